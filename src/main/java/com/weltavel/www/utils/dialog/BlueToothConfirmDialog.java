package com.weltavel.www.utils.dialog;

import android.content.Context;

import com.weltavel.www.R;

/**
 * Asks to confirm Bluetooth printing; tv_cancel and tv_right go to the listener.
 */
public class BlueToothConfirmDialog extends PermissionDialog {

    public BlueToothConfirmDialog(Context context) {
        super(context, R.layout.dialog_bluetooth_confirm);
    }
}
