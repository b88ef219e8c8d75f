package com.weltavel.www.bluetooth.util;

/**
 * The default printer's address, kept equal to the stored one by PrintUtil.
 */
public class AppInfo {
    public static String btAddress;
}
