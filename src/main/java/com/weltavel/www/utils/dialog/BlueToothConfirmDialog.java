package com.weltavel.www.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.weltavel.www.R;
import com.weltavel.www.utils.interfaces.ViewClickListener;

/**
 * Asks to confirm Bluetooth printing; tv_cancel and tv_right go to the listener.
 */
public class BlueToothConfirmDialog extends Dialog implements View.OnClickListener {
    private ViewClickListener listener;

    public BlueToothConfirmDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_bluetooth_confirm);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_right).setOnClickListener(this);
    }

    public void setListener(ViewClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        dismiss();
        listener.clickViewListener(view);
    }
}
