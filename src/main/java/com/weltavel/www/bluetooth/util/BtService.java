/*
 * Runs each print request on the IntentService worker thread, one request at a time. It checks
 * that a default printer is stored, builds the receipt bytes for the intent's action, hands them
 * to PrintQueue, and posts the outcome as a PrintMsgEvent of type 2 for EventBus subscribers.
 */
package com.weltavel.www.bluetooth.util;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.weltavel.www.bluetooth.print.PrintMsgEvent;
import com.weltavel.www.bluetooth.print.PrintQueue;
import com.weltavel.www.bluetooth.print.PrintUtil;
import com.weltavel.www.bluetooth.printutil.PrintOrderDataMaker;
import com.weltavel.www.bluetooth.printutil.PrinterWriter;
import com.weltavel.www.bluetooth.printutil.PrinterWriter58mm;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Prints on the default Bluetooth printer: "action_print_test" an order receipt from the JSON in
 * "print", "action_print_test_two" a test page. The result is posted as PrintMsgEvent type 2.
 */
public class BtService extends IntentService {

    public BtService() {
        super("BtService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // This check comes before any bytes are built, so when no printer is stored nothing
        // connects and only this message is posted.
        if (TextUtils.isEmpty(PrintUtil.getDefaultBluethoothDeviceAddress(this))) {
            EventBus.getDefault().post(new PrintMsgEvent(2, "未设置蓝牙打印机"));
            return;
        }
        try {
            List<byte[]> data;
            if ("action_print_test".equals(intent.getAction())) {
                // Builds the order receipt for the 58mm type from the "print" extra; the result is
                // a list of byte chunks.
                data = new PrintOrderDataMaker(this, "", 384, 255)
                        .getPrintData(PrinterWriter58mm.TYPE_58, intent.getStringExtra("print"));
            } else if ("action_print_test_two".equals(intent.getAction())) {
                data = getTestData();
            } else {
                // An unknown action returns without posting any event, so a waiting screen hears
                // nothing.
                return;
            }
            // An empty chunk list is reported with its own message, and nothing is sent to the
            // printer.
            if (data.isEmpty()) {
                EventBus.getDefault().post(new PrintMsgEvent(2, "订单数据有误，无法打印"));
                return;
            }
            // Blocks the worker thread until the connect, if one is needed, and the write both
            // finish; it throws on failure.
            PrintQueue.getQueue(this).add(data);
            EventBus.getDefault().post(new PrintMsgEvent(2, "打印成功"));
        } catch (Exception e) {
            EventBus.getDefault().post(new PrintMsgEvent(2, "打印失败，请检查打印机"));
        }
    }

    private List<byte[]> getTestData() throws Exception {
        // Builds a single chunk: a centered title at size 1, then at normal size a 32-column
        // dashed rule, the stored printer name and a fixed status line, another rule, three line
        // feeds and a partial cut. getDataAndClose is used because this writer is not used again.
        PrinterWriter printer = new PrinterWriter58mm(255, 384);
        printer.setAlignCenter();
        printer.setFontSize(1);
        printer.print("打印测试");
        printer.printLineFeed();
        printer.setFontSize(0);
        printer.printLine();
        printer.setAlignLeft();
        printer.print("打印机：" + PrintUtil.getDefaultBluetoothDeviceName(this));
        printer.printLineFeed();
        printer.print("打印机连接正常");
        printer.printLineFeed();
        printer.printLine();
        printer.printLineFeed();
        printer.printLineFeed();
        printer.printLineFeed();
        printer.feedPaperCutPartial();
        List<byte[]> data = new ArrayList<>();
        data.add(printer.getDataAndClose());
        return data;
    }
}
