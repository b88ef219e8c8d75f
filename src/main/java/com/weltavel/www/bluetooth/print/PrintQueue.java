/*
 * Keeps one process-wide Bluetooth socket to the default printer and writes each list of byte
 * chunks to it in order. Each add reads the stored printer address and reconnects when there is no
 * socket or the address has changed, then writes and flushes. add and disconnect both lock the
 * instance, so one receipt's chunks never interleave with another's and a disconnect never closes
 * the socket in the middle of a write.
 */
package com.weltavel.www.bluetooth.print;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.UUID;

/**
 * Writes receipts, in the order added, to the default printer over one RFCOMM connection.
 */
public class PrintQueue {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static PrintQueue mInstance;
    private Context mContext;
    private BluetoothSocket mSocket;
    private String mAddress;

    private PrintQueue(Context context) {
        mContext = context;
    }

    /**
     * The instance is built with the application context, so the singleton never holds on to the
     * activity or service that first asked for it.
     */
    public static synchronized PrintQueue getQueue(Context context) {
        if (mInstance == null) {
            mInstance = new PrintQueue(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Connects to the default printer if not yet connected to it, then writes the chunks.
     */
    public synchronized void add(List<byte[]> data) throws IOException {
        // The address is read from storage on every call, so choosing another default printer
        // takes effect at the next receipt.
        String address = PrintUtil.getDefaultBluethoothDeviceAddress(mContext);
        try {
            if (mSocket == null || !address.equals(mAddress)) {
                disconnect();
                mSocket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
                        .createRfcommSocketToServiceRecord(SPP_UUID);
                mSocket.connect();
                // mAddress is set only after connect returns. If it were set earlier, a failed
                // connect could leave an address that makes the next call skip reconnecting.
                mAddress = address;
            }
            OutputStream out = mSocket.getOutputStream();
            for (byte[] bytes : data) {
                out.write(bytes);
            }
            out.flush();
        } catch (IOException e) {
            // Any connect or write failure drops the socket, so the next add starts with a fresh
            // connection; the error is still passed on to the caller.
            disconnect();
            throw e;
        }
    }

    /**
     * Closes the connection; the next receipt connects again.
     */
    public synchronized void disconnect() {
        // Calling this with no socket does nothing, so it is safe to call twice.
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException ignored) {
            }
            mSocket = null;
            mAddress = null;
        }
    }
}
