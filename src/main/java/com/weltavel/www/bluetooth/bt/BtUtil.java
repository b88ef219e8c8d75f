package com.weltavel.www.bluetooth.bt;

import android.bluetooth.BluetoothAdapter;

/**
 * Bluetooth adapter helpers; a null adapter means the device has no Bluetooth.
 */
public class BtUtil {

    public static boolean isOpen(BluetoothAdapter adapter) {
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Starts a new search; the devices found arrive as ACTION_FOUND broadcasts.
     */
    public static void searchDevices(BluetoothAdapter adapter) {
        if (adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
        adapter.startDiscovery();
    }

    public static void cancelDiscovery(BluetoothAdapter adapter) {
        if (adapter != null && adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
    }
}
