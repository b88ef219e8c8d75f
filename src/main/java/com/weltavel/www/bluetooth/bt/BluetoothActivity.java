/*
 * Turns six Bluetooth adapter and device broadcasts into calls on overridable hooks, one hook per
 * action. The receiver is registered in onStart and removed in onStop. The hooks therefore fire
 * only while the activity is started, and broadcasts sent while it is stopped are lost. Every hook
 * is empty here, so a subclass overrides only the ones it needs and reads the details from the
 * Intent it is given.
 */
package com.weltavel.www.bluetooth.bt;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Receives the Bluetooth broadcasts while started and hands each to its bt* method.
 */
public abstract class BluetoothActivity extends Activity {

    private BroadcastReceiver mBtReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Each action maps to exactly one hook. An action outside the six would be dropped,
            // but the filter in onStart lets none of them through.
            if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                btStartDiscovery(intent);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                btFinishDiscovery(intent);
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                btStatusChanged(intent);
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                btFoundDevice(intent);
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                btBondStatusChange(intent);
            } else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
                btPairingRequest(intent);
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        // This registration is paired with the unregisterReceiver in onStop, so each start adds
        // the receiver once and each stop removes it.
        registerReceiver(mBtReceiver, filter);
    }

    @Override
    protected void onStop() {
        unregisterReceiver(mBtReceiver);
        super.onStop();
    }

    /**
     * The hooks run on the main thread, because the receiver is registered without a handler, so a
     * subclass must keep them short.
     */
    public void btStartDiscovery(Intent intent) {
    }

    public void btFinishDiscovery(Intent intent) {
    }

    public void btStatusChanged(Intent intent) {
    }

    public void btFoundDevice(Intent intent) {
    }

    public void btBondStatusChange(Intent intent) {
    }

    public void btPairingRequest(Intent intent) {
    }
}
