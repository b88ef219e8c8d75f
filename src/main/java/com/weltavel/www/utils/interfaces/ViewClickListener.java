/*
 * Receives the view that was clicked.
 */
package com.weltavel.www.utils.interfaces;

import android.view.View;

public interface ViewClickListener {
    void clickViewListener(View view);
}
