/*
 * Routes an incoming intent to an order screen. In onResume the intent is turned into an
 * intent-scheme URI, and the JSON between its first "?" and last "#" is parsed into an
 * OrderIdEntity. Its type picks AcceptActivity or AcceptTwoActivity. A "stop" MessageEvent is
 * posted, and the target starts with orderId, type and path extras before this activity finishes.
 */
package com.weltavel.www.activity;

import com.weltavel.www.base.BaseActivity;
import android.content.Intent;
import android.os.Bundle;

import com.weltavel.www.R;
import com.weltavel.www.entity.OrderIdEntity;
import com.weltavel.www.jigoon.AcceptActivity;
import com.weltavel.www.jigoon.AcceptTwoActivity;
import com.weltavel.www.utils.MessageEvent;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

public class HWBridgeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hwbirdge);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String uri = intent.toUri(Intent.URI_INTENT_SCHEME);

        // The intent-scheme URI ends in a "#Intent;...;end" fragment, so this takes the text after
        // "?" up to that fragment. For example, "x?{\"id\":\"7\",\"type\":\"1\"}#Intent;end"
        // yields the JSON object.
        String json = uri.substring(uri.indexOf("?") + 1, uri.lastIndexOf("#"));
        OrderIdEntity orderIdEntity = new Gson().fromJson(json, OrderIdEntity.class);

        Intent acceptIntent = new Intent();
        // These are substring checks tested in order, so a type such as "12" takes the first
        // branch.
        if (orderIdEntity.getType().contains("1")) {
            acceptIntent.setClass(HWBridgeActivity.this, AcceptActivity.class);
        }else if (orderIdEntity.getType().contains("3")||orderIdEntity.getType().contains("2")){
            acceptIntent.setClass(HWBridgeActivity.this, AcceptTwoActivity.class);
        }
        // Notifies EventBus subscribers before the accept screen opens.
        EventBus.getDefault().post(new MessageEvent("stop"));
        acceptIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        acceptIntent.putExtra("orderId", orderIdEntity.getId());
        acceptIntent.putExtra("type", orderIdEntity.getType());
        acceptIntent.putExtra("path", orderIdEntity.getPath());
        startActivity(acceptIntent);
        finish();
    }
}
