/*
 * Lists nearby Bluetooth devices with bonded ones first, and lets the user pick one as the stored
 * default device. onCreate first tries to switch the adapter on through initBlueTooth. It then
 * builds the list in initView, starts a search and marks the saved default address. Discovery
 * broadcasts handled by the BluetoothActivity base arrive in btFoundDevice, which adds each new
 * device and re-sorts the list. A tap goes to connectBlueTooth, which either saves a bonded device
 * through PrintUtil or starts pairing, and then disconnects the shared PrintQueue. onStop cancels
 * discovery.
 */
package com.weltavel.www.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.weltavel.www.R;
import com.weltavel.www.adapter.BluetoothListAdapter;
import com.weltavel.www.bluetooth.bt.BluetoothActivity;
import com.weltavel.www.bluetooth.bt.BtUtil;
import com.weltavel.www.bluetooth.print.PrintQueue;
import com.weltavel.www.bluetooth.print.PrintUtil;
import com.weltavel.www.bluetooth.util.ToastUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class BluetoothSettingActivity extends BluetoothActivity implements BaseQuickAdapter.OnItemClickListener {

    private RecyclerView rv_list;
    private BluetoothListAdapter mBluetoothListAdapter;
    /**
     * The adapter is built around this exact instance, and sortByBond reorders it in place, so the
     * field and the adapter always share one list.
     */
    private ArrayList<BluetoothDevice> mBluetoothDeviceList;
    private BluetoothAdapter mBluetoothAdapter;
    private int PERMISSION_REQUEST_COARSE_LOCATION = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_setting);
        // Enabling comes before initView so the search there can start at once; if the adapter is
        // still turning on, btStatusChanged starts the search once the state reaches ON.
        initBlueTooth();
        initView();
    }

    private void initView() {
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mBluetoothDeviceList = new ArrayList<>();
        rv_list = findViewById(R.id.rv_list);
        rv_list.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mBluetoothListAdapter = new BluetoothListAdapter(R.layout.item_bluetooth, mBluetoothDeviceList);
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        rv_list.setAdapter(mBluetoothListAdapter);

        // initBlueTooth already fetched this; the search starts here only if BtUtil reports the
        // adapter open.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (BtUtil.isOpen(mBluetoothAdapter)) {
            BtUtil.searchDevices(mBluetoothAdapter);
        }

        // Passing the saved address lets the list show the previously chosen device as connected.
        String defaultBluethoothDeviceAddress = PrintUtil.getDefaultBluethoothDeviceAddress(this);
        mBluetoothListAdapter.setConnectedDeviceAddress(defaultBluethoothDeviceAddress);


        mBluetoothListAdapter.setOnItemClickListener(this);
        // From API 23, discovery results need location permission, so it is requested here with
        // PERMISSION_REQUEST_COARSE_LOCATION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    PERMISSION_REQUEST_COARSE_LOCATION);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops scanning while the screen is not visible.
        BtUtil.cancelDiscovery(mBluetoothAdapter);
    }


    @Override
    public void btStartDiscovery(Intent intent) {
        super.btStartDiscovery(intent);
    }

    @Override
    public void btFinishDiscovery(Intent intent) {
        super.btFinishDiscovery(intent);
    }

    @Override
    public void btStatusChanged(Intent intent) {
        super.btStatusChanged(intent);

        // Bluetooth switched off while this screen is open is switched back on, and a new search
        // starts once the state is ON.
        if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
            mBluetoothAdapter.enable();
        }
        if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON && BtUtil.isOpen(mBluetoothAdapter)) {
            BtUtil.searchDevices(mBluetoothAdapter);
        }
    }

    @Override
    public void btFoundDevice(Intent intent) {
        super.btFoundDevice(intent);

        BluetoothDevice remoteDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (mBluetoothAdapter == null || remoteDevice == null) {
            return;
        }

        // BluetoothDevice equality compares hardware addresses, so repeated found broadcasts for
        // one device add it only once.
        if (mBluetoothDeviceList.contains(remoteDevice)) {
            return;
        }

        mBluetoothDeviceList.add(remoteDevice);
        // Re-sorting after each add keeps bonded devices on top. For example, [A unbonded] plus
        // bonded B becomes [B, A].
        mBluetoothDeviceList = sortByBond(mBluetoothDeviceList);
        mBluetoothListAdapter.setNewData(mBluetoothDeviceList);
    }

    @Override
    public void btBondStatusChange(Intent intent) {
        super.btBondStatusChange(intent);
    }

    @Override
    public void btPairingRequest(Intent intent) {
        super.btPairingRequest(intent);
    }


    /**
     * Splits the list into bonded and other devices, keeping the order within each group, and
     * rewrites the same list with bonded ones first. For example, [A, B bonded, C, D bonded]
     * becomes [B, D, A, C]. A null list returns null, and a list of fewer than two is returned
     * untouched.
     */
    private ArrayList<BluetoothDevice> sortByBond(ArrayList<BluetoothDevice> devices) {
        if (devices == null) {
            return null;
        }
        if (devices.size() < 2) {
            return devices;
        }
        ArrayList<BluetoothDevice> bondedDevices = new ArrayList<>();
        ArrayList<BluetoothDevice> normalDevices = new ArrayList<>();
        int deviceSize = devices.size();
        for (int i = 0; i < deviceSize; i++) {
            BluetoothDevice device = devices.get(i);
            if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                bondedDevices.add(device);
            } else {
                normalDevices.add(device);
            }
        }

        devices.clear();
        devices.addAll(bondedDevices);
        devices.addAll(normalDevices);

        // The lists are only temporary holders; devices already keeps the references.
        bondedDevices.clear();
        normalDevices.clear();

        return devices;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position is valid for mBluetoothDeviceList because it is the list the adapter
        // displays.
        connectBlueTooth(mBluetoothDeviceList.get(position));
    }

    private void connectBlueTooth(final BluetoothDevice device) {
        try {
            // An active scan slows bonding and connecting, so it is stopped first.
            BtUtil.cancelDiscovery(mBluetoothAdapter);
            if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                connectBlt(device);
            } else {
                // createBond is called by reflection and only starts pairing. The device is not
                // saved as default here, so a later tap once it is bonded takes the connectBlt
                // path.
                Class deviceClass = Class.forName("android.bluetooth.BluetoothDevice");
                Method createBondMethod = deviceClass.getMethod("createBond");
                createBondMethod.invoke(device);
            }


            // Once the selection changes, any connection held by the shared print queue is
            // dropped.
            PrintQueue printQueue = PrintQueue.getQueue(getApplicationContext());
            printQueue.disconnect();
        } catch (Exception e) {
            // Any failure, such as in the reflective call, clears the saved default address and
            // name to empty strings and shows a toast saying binding failed and asking the user to
            // retry.
            e.printStackTrace();
            PrintUtil.setDefaultBluetoothDeviceAddress(getApplicationContext(), "");
            PrintUtil.setDefaultBluetoothDeviceName(getApplicationContext(), "");
            ToastUtil.showToast(this, "蓝牙绑定失败,请重试");
        }
    }

    /**
     * Only records the choice: it updates the connected marker in the list and persists the
     * address and name. It opens no connection itself.
     */
    private void connectBlt(BluetoothDevice device) {
        if (mBluetoothListAdapter != null) {
            mBluetoothListAdapter.setConnectedDeviceAddress(device.getAddress());
        }
        mBluetoothListAdapter.notifyDataSetChanged();
        PrintUtil.setDefaultBluetoothDeviceAddress(getApplicationContext(),
                device.getAddress());
        PrintUtil.setDefaultBluetoothDeviceName(getApplicationContext(), device.getName());
    }


    private void initBlueTooth() {
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        if (mBluetoothAdapter == null) {
            // 设备不支持蓝牙
            return;
        }

        if (!mBluetoothAdapter.isEnabled()) {
            if (mBluetoothAdapter.getState() != BluetoothAdapter.STATE_OFF) {
                // 软件开了，硬件忙，就不处理
                return;
            }

            // 硬件开后，会对所有加载起来的客户端作出广播
            mBluetoothAdapter.enable();
        }

        String bluethoothDeviceAddress = PrintUtil.getDefaultBluethoothDeviceAddress(getApplicationContext());
        if (TextUtils.isEmpty(bluethoothDeviceAddress)) {
            // 没有连接过打印机
            return;
        }
    }
}
