package com.weltavel.www.utils.dialog;

public interface UpdateListener {
    /** "update" was chosen. */
    void onClick();

    /** "cancel" was chosen. */
    void cancel();
}
