package com.weltavel.www.bean;

/**
 * A queued alert: type 1 speaks message, type 0 plays the order tone.
 */
public class PushModel {
    private int type;
    private String message;

    public PushModel(int type, String message) {
        this.type = type;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
