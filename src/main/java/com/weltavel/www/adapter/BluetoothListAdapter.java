/*
 * Binds one BluetoothDevice per row: its name, or a fixed placeholder when the device reports
 * none, its address, and one of three state labels. The caller marks one address as connected
 * through setConnectedDeviceAddress, and that mark outranks the bond state.
 */
package com.weltavel.www.adapter;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.weltavel.www.R;

import java.util.List;

/**
 * Bluetooth devices with their name, address and state; the default printer's row says so.
 */
public class BluetoothListAdapter extends BaseQuickAdapter<BluetoothDevice, BaseViewHolder> {
    private String connectedDeviceAddress;

    public BluetoothListAdapter(int layoutResId, List<BluetoothDevice> data) {
        super(layoutResId, data);
    }

    /**
     * Every row is redrawn, because any row may gain or lose the connected label; a null address
     * marks no row.
     */
    public void setConnectedDeviceAddress(String address) {
        connectedDeviceAddress = address;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, BluetoothDevice item) {
        helper.setText(R.id.tv_name, TextUtils.isEmpty(item.getName()) ? "未知设备" : item.getName());
        helper.setText(R.id.tv_address, item.getAddress());
        String state;
        // This check runs before the bond state, so a bonded device at this address still shows
        // the connected label. equals(null) is false, so with no address set each row falls
        // through to bonded or not bonded.
        if (item.getAddress().equals(connectedDeviceAddress)) {
            state = "已连接";
        } else if (item.getBondState() == BluetoothDevice.BOND_BONDED) {
            state = "已配对";
        } else {
            state = "未配对";
        }
        helper.setText(R.id.tv_state, state);
    }
}
