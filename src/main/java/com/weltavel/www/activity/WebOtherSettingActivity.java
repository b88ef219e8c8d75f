/*
 * Settings screen with one switch for looped announcement. The flag is read from the "long"
 * preferences under "isChecked" plus the "type" extra, defaulting to true. Each toggle posts the
 * new Boolean on EventBus, saves it and shows a toast. The back key and the back button both
 * finish with RESULT_OK and the current flag in the "check" extra.
 */
package com.weltavel.www.activity;

import com.weltavel.www.base.BaseActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.weltavel.www.R;

import org.greenrobot.eventbus.EventBus;

public class WebOtherSettingActivity extends BaseActivity implements
        CompoundButton.OnCheckedChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_other_setting);
        type = getIntent().getStringExtra("type");
        toggleButton = findViewById(R.id.toggleButton);
        //读取long在本地
        shareIsCheck = getSharedPreferences("long",
                Context.MODE_PRIVATE);
        // With no "type" extra, type is null and string concatenation makes the key
        // "isCheckednull".
        Checked = shareIsCheck.getBoolean("isChecked" + type,
                true);
        toggleButton.setChecked(Checked);

        // Attached after setChecked, so restoring the saved value posts no event and shows no
        // toast.
        toggleButton.setOnCheckedChangeListener(this);

        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("check", Checked);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("check", Checked);
            setResult(RESULT_OK, intent);
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    private boolean Checked; // 是否开启循环播报
    private CheckBox toggleButton; // 循环播报开关
    private SharedPreferences shareIsCheck;
    private String type;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The Boolean is posted before the new value is saved.
        EventBus.getDefault().post(isChecked);
        SharedPreferences.Editor editor = shareIsCheck.edit();
        editor.putBoolean("isChecked" + type, isChecked);
        Checked = isChecked;

        editor.apply();
        if (Checked) {
            Toast.makeText(WebOtherSettingActivity.this,
                    "循环播报已开启！", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(WebOtherSettingActivity.this,
                    "循环播报已关闭！", Toast.LENGTH_SHORT).show();
        }

    }
}
