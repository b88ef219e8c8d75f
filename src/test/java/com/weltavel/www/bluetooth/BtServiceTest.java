/*
 * Runs BtService under Robolectric with a printer chosen by TestSupport.choosePrinter, whose
 * output lands in the written buffer, and checks both the bytes sent and the PrintMsgEvent posted
 * on the default EventBus. print starts the service with an action and a JSON extra, then polls
 * until onEvent has stored an event, so setUp must register the test with EventBus before any
 * print call. tearDown unregisters it and clears the static AppInfo.btAddress, which would
 * otherwise outlive the test. The receipt check compares the service output with
 * PrintOrderDataMaker's own bytes for the same order.
 */
package com.weltavel.www.bluetooth;

import android.app.Application;
import android.content.Intent;

import com.weltavel.www.TestSupport;
import com.weltavel.www.bluetooth.print.PrintMsgEvent;
import com.weltavel.www.bluetooth.print.PrintUtil;
import com.weltavel.www.bluetooth.util.AppInfo;
import com.weltavel.www.bluetooth.printutil.PrintOrderDataMaker;
import com.weltavel.www.bluetooth.util.BtService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BtServiceTest {
    /**
     * A dine-in order (order_type 1, is_ziqu 0) with one goods item at 10 times 2 for 20.
     * PrintOrderDataMakerTest edits copies of it, so changing a field here changes the
     * expectations there too.
     */
    static final String ORDER = "{\"dish_name\":\"小馆\",\"order_haoma\":\"12\",\"order_type\":\"1\",\"is_ziqu\":\"0\","
            + "\"table_name\":\"A1\",\"shipping_fee\":\"0.00\",\"dabao_fee\":\"0\",\"huodong_shou_jiner\":\"0\","
            + "\"yongcan_renshu\":\"1\",\"huodong_quan_jiner\":\"0\",\"huodong_manjin_jiner\":\"0\",\"order_amount\":\"20\","
            + "\"pay_name\":\"微信\",\"order_sn\":\"SN1\",\"add_time\":\"1500000000\",\"goods_info\":[{\"goods_name\":\"面\","
            + "\"jiacai_time\":\"0\",\"discount_count\":\"0\",\"goods_price\":\"10\",\"goods_number\":\"2\",\"goods_amount\":\"20\"}]}";
    private final Application app = RuntimeEnvironment.getApplication();
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    /**
     * Volatile so that the poll in print sees a write made on whichever thread EventBus delivers
     * on.
     */
    private volatile PrintMsgEvent event;

    @Subscribe
    public void onEvent(PrintMsgEvent e) {
        event = e;
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.choosePrinter(written);
        PrintUtil.setDefaultBluetoothDeviceName(app, "P58");
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        AppInfo.btAddress = null;
    }

    private String print(String action, String json) {
        // Cleared first, so the wait below passes only for the event of this call and not for one
        // left by an earlier print.
        event = null;
        written.reset();
        Intent intent = new Intent(app, BtService.class).setAction(action).putExtra("print", json);
        // The result arrives as an event, so this call is followed by a wait rather than by an
        // assertion on written.
        Robolectric.buildService(BtService.class, intent).create().startCommand(0, 1);
        assertTrue(TestSupport.waitFor(() -> event != null));
        // Type 2 is the only type these tests see, for success and failure alike, so the outcome
        // is told apart by msg.
        assertEquals(2, event.type);
        return event.msg;
    }

    @Test
    public void printsOrderAndTestPage() throws Exception {
        assertEquals("打印成功", print("action_print_test", ORDER));
        ByteArrayOutputStream receipt = new ByteArrayOutputStream();
        // The maker gets the same arguments the service must use, or the byte-for-byte comparison
        // below fails.
        for (byte[] chunk : new PrintOrderDataMaker(app, "", 384, 255).getPrintData(58, ORDER)) {
            receipt.write(chunk);
        }
        assertTrue(receipt.size() > 0);
        assertArrayEquals(receipt.toByteArray(), written.toByteArray());

        // The second test action needs no order. The page is decoded as GBK and must name the
        // device set in setUp, P58.
        assertEquals("打印成功", print("action_print_test_two", null));
        String page = new String(written.toByteArray(), Charset.forName("GBK"));
        assertTrue(page, page.startsWith("\u001b@") && page.contains("打印测试") && page.contains("打印机：P58")
                && page.endsWith("\u001dVB\0"));
    }

    @Test
    public void noPrinterOrBadOrderWritesNothing() {
        // Malformed JSON yields an error message, and not a single byte reaches the printer.
        assertEquals("订单数据有误，无法打印", print("action_print_test", "{not json"));
        assertEquals(0, written.size());
        // With the stored device address cleared, the service reports that no printer is set even
        // though a valid order follows.
        PrintUtil.setDefaultBluetoothDeviceAddress(app, "");
        assertEquals("未设置蓝牙打印机", print("action_print_test", ORDER));
        assertEquals(0, written.size());
    }
}
