/*
 * Reads and writes the default printer's address and name in the private "bluetooth_printer"
 * preferences; each returns "" until it is set. The address methods also update AppInfo.btAddress:
 * the setter updates it at once while apply() writes in the background, and the getter copies in
 * whatever it read.
 */
package com.weltavel.www.bluetooth.print;

import android.content.Context;
import android.content.SharedPreferences;

import com.weltavel.www.bluetooth.util.AppInfo;

/**
 * Stores the default Bluetooth printer's address and name.
 */
public class PrintUtil {
    private static final String FILENAME = "bluetooth_printer";
    private static final String KEY_ADDRESS = "default_bluetooth_device_address";
    private static final String KEY_NAME = "default_bluetooth_device_name";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
    }

    public static void setDefaultBluetoothDeviceAddress(Context context, String address) {
        getPreferences(context).edit().putString(KEY_ADDRESS, address).apply();
        // Updated right away so that readers of AppInfo see the new address before the background
        // write finishes.
        AppInfo.btAddress = address;
    }

    public static String getDefaultBluethoothDeviceAddress(Context context) {
        AppInfo.btAddress = getPreferences(context).getString(KEY_ADDRESS, "");
        return AppInfo.btAddress;
    }

    public static void setDefaultBluetoothDeviceName(Context context, String name) {
        getPreferences(context).edit().putString(KEY_NAME, name).apply();
    }

    public static String getDefaultBluetoothDeviceName(Context context) {
        return getPreferences(context).getString(KEY_NAME, "");
    }
}
