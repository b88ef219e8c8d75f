/*
 * The listener is fixed in the constructor. setHintMessage both fills tv_version and shows the
 * dialog. Each button first dismisses the dialog, then calls the matching UpdateListener method.
 */
package com.weltavel.www.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.weltavel.www.R;

/**
 * Offers a newer version: "update" and "cancel" close it and tell the UpdateListener.
 */
public class DialogUpdateApp extends Dialog implements View.OnClickListener {
    private UpdateListener listener;
    private TextView tv_version;

    public DialogUpdateApp(Context context, UpdateListener listener) {
        super(context);
        this.listener = listener;
        // requestWindowFeature must come before setContentView; called after it, Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_update_app);
        // Back presses and outside touches do not close the dialog, so the user must pick a
        // button.
        setCancelable(false);
        tv_version = findViewById(R.id.tv_version);
        findViewById(R.id.tv_update).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    /** Shows the dialog with the new version's name. */
    public void setHintMessage(String message) {
        tv_version.setText(message);
        show();
    }

    @Override
    public void onClick(View view) {
        // Dismissing first means the listener runs with the dialog already closed.
        dismiss();
        if (view.getId() == R.id.tv_update) {
            listener.onClick();
        } else {
            listener.cancel();
        }
    }
}
