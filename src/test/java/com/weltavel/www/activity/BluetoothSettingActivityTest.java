/*
 * Drives BluetoothSettingActivity on Robolectric's Bluetooth shadows. Opening it turns on a
 * disabled adapter and starts discovery. Found-device broadcasts fill the list, a tap on a bonded
 * device makes it the default printer, a tap on an unbonded one bonds it, and an adapter switched
 * off while the screen is open is switched on again. AppInfo.btAddress is static, so tearDown
 * clears it for later tests in the same JVM.
 */
package com.weltavel.www.activity;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.weltavel.www.R;
import com.weltavel.www.TestSupport;
import com.weltavel.www.bluetooth.print.PrintUtil;
import com.weltavel.www.bluetooth.util.AppInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BluetoothSettingActivityTest {
    @After
    public void tearDown() {
        AppInfo.btAddress = null;
    }

    @Test
    public void searchesListsAndChoosesPrinter() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Starts disabled, so the assertions below show that the screen turned the adapter on.
        shadowOf(adapter).setEnabled(false);
        // The saved default is C, so C's row carries "已连接".
        PrintUtil.setDefaultBluetoothDeviceAddress(app, "00:00:00:00:00:03");
        BluetoothSettingActivity screen = Robolectric.buildActivity(BluetoothSettingActivity.class).setup().get();
        assertTrue(adapter.isEnabled());
        assertTrue(adapter.isDiscovering());

        BluetoothDevice a = device(adapter, "00:00:00:00:00:01", "A", BluetoothDevice.BOND_NONE);
        BluetoothDevice b = device(adapter, "00:00:00:00:00:02", "B", BluetoothDevice.BOND_BONDED);
        BluetoothDevice c = device(adapter, "00:00:00:00:00:03", "C", BluetoothDevice.BOND_BONDED);
        // A and B are each announced twice, yet the list shows three rows, so repeats are dropped;
        // the bonded B and C come before the unbonded A.
        for (BluetoothDevice d : new BluetoothDevice[]{a, b, a, c, b}) {
            app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, d));
        }
        RecyclerView list = screen.findViewById(R.id.rv_list);
        assertEquals("[B] [00:00:00:00:00:02] [已配对] [C] [00:00:00:00:00:03] [已连接] "
                + "[A] [00:00:00:00:00:01] [未配对] ", rows(list));

        // Row 0 is B; choosing it saves B's address and name as the default and sets
        // AppInfo.btAddress.
        list.getChildAt(0).performClick();
        assertEquals("00:00:00:00:00:02", PrintUtil.getDefaultBluethoothDeviceAddress(app));
        assertEquals("B", PrintUtil.getDefaultBluetoothDeviceName(app));
        assertEquals("00:00:00:00:00:02", AppInfo.btAddress);
        // The "已连接" label has moved from C to B.
        assertEquals("[B] [00:00:00:00:00:02] [已连接] [C] [00:00:00:00:00:03] [已配对] "
                + "[A] [00:00:00:00:00:01] [未配对] ", rows(list));

        // The shadow lets bonding succeed, so tapping A (row 2) bonds it while B stays the
        // default.
        shadowOf(a).setCreatedBond(true);
        list.getChildAt(2).performClick();
        assertEquals(BluetoothDevice.BOND_BONDED, a.getBondState());
        assertEquals("00:00:00:00:00:02", PrintUtil.getDefaultBluethoothDeviceAddress(app));

        // Switched off while the screen is open: it is switched on again and searches.
        shadowOf(adapter).setEnabled(false);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
        // A condition that always holds makes waitFor idle the main looper once, so the posted
        // broadcast is handled.
        TestSupport.waitFor(() -> true);
        assertTrue(adapter.isEnabled() && adapter.isDiscovering());

        screen.findViewById(R.id.rl_back).performClick();
        assertTrue(screen.isFinishing());
    }

    private static BluetoothDevice device(BluetoothAdapter adapter, String address, String name, int bond) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(bond);
        return device;
    }

    private static String rows(RecyclerView list) {
        TestSupport.waitFor(() -> true);
        // Zero specs measure without limits and the fixed layout makes the RecyclerView create its
        // rows as children before their text is read.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return TestSupport.screenText(list);
    }
}
