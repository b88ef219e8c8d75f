package com.weltavel.www.utils;

public class Config {
    /** Local broadcast of a new order, sent by NotificationListener to the screen in front. */
    public static final String action = "com.weltavel.www.action.NEW_ORDER";
}
