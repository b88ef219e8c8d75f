package com.weltavel.www.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.weltavel.www.R;
import com.weltavel.www.utils.interfaces.ViewClickListener;

/**
 * Asks to turn on the notification access; tv_cancel and tv_right ("设置") go to the listener.
 */
public class PermissionDialog extends Dialog implements View.OnClickListener {
    private ViewClickListener listener;

    public PermissionDialog(Context context) {
        this(context, R.layout.dialog_permission);
    }

    /** A dialog of the same two buttons on another layout. */
    protected PermissionDialog(Context context, int layoutResId) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutResId);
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
