package com.weltavel.www.bluetooth;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weltavel.www.bluetooth.printutil.PrintOrderDataMaker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PrintOrderDataMakerTest {

    /** The receipt of BtServiceTest.ORDER with the given fields changed ("g." for its one goods item), as GBK text. */
    private static String receipt(int paper, String... fields) throws Exception {
        JsonObject order = JsonParser.parseString(BtServiceTest.ORDER).getAsJsonObject();
        for (int i = 0; i < fields.length; i += 2) {
            JsonObject target = fields[i].startsWith("g.")
                    ? order.getAsJsonArray("goods_info").get(0).getAsJsonObject() : order;
            target.addProperty(fields[i].replace("g.", ""), fields[i + 1]);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (byte[] chunk : new PrintOrderDataMaker(RuntimeEnvironment.getApplication(), "", 384, 255)
                .getPrintData(paper, order.toString())) {
            bytes.write(chunk);
        }
        return bytes.toString("GBK");
    }

    /** The number of rules exactly the given number of dashes wide. */
    private static int rules(String text, int width) {
        return text.split("(?<!-)-{" + width + "}\n", -1).length - 1;
    }

    @Test
    public void dineInOn58mm() throws Exception {
        String r = receipt(58, "post_info", "少辣", "g.goods_attr", "大份 ");
        assertTrue(r, r.startsWith("\u001b@\u001ba\u0001\u001ba\u0000"));
        assertTrue(r, r.contains("\u001d!\u0011\u001bE\u000112\n"));
        assertTrue(r, r.contains("店内订单") && r.contains("桌号：A1") && r.contains("备注:\u001d!\u0011\u001bE\u0001少辣"));
        assertFalse(r, r.contains("时间:") || r.contains("提货人") || r.contains("收货人") || r.contains("打包费"));
        assertTrue(r, r.contains("名称          " + "  单价  数量  金额\n"));
        assertTrue(r, r.contains("面\u001bE\u0000(大份)\u001bE\u0001\n" + "              " + "    10     2    20\n"));
        assertEquals(5, rules(r, 32));
        assertTrue(r, r.contains("合计:20元(微信)\n订单号：SN1\n下单时间："));
        assertTrue(r, r.endsWith("\n\n\u001dVB\u0000"));
    }

    @Test
    public void pickupWithFeesOn58mm() throws Exception {
        String r = receipt(58, "is_ziqu", "1", "ziqu_time", "12:00", "ziqu_username", "王", "ziqu_userphone", "138",
                "dabao_fee", "2", "g.jiacai_time", "1", "g.discount_count", "1", "g.discount_price", "8");
        assertTrue(r, r.contains("自提订单") && r.contains("自提时间:12:00") && !r.contains("桌号"));
        assertTrue(r, r.contains("第1次加菜\n包含折扣商品1件,折扣价:8\n"));
        assertTrue(r, r.contains("打包费" + new String(new char[25]).replace('\0', ' ') + "2\n"));
        assertEquals(6, rules(r, 32));
        assertTrue(r, r.contains("提货人：\u001d!\u0011\u001bE\u0001王") && r.contains("联系电话：\u001d!\u0011\u001bE\u0001138"));
    }

    @Test
    public void deliveryWithDiscountsOn80mm() throws Exception {
        String r = receipt(80, "order_type", "2", "waimai_time", "18:30", "shipping_fee", "5.00",
                "huodong_shou_jiner", "3", "huodong_quan_jiner", "2", "huodong_manjin_jiner", "1", "yongcan_renshu", "2",
                "consignee", "李", "address", "一路1号", "mobile", "139");
        assertTrue(r, r.contains("外卖订单") && r.contains("送达时间:18:30") && !r.contains("桌号"));
        assertTrue(r, r.contains("名称        " + "        单价        数量        金额\n"));
        assertTrue(r, r.contains("配送费：" + new String(new char[36]).replace('\0', ' ') + "5.00\n"));
        assertTrue(r, r.contains("新用户立减") && r.contains("-3\n") && r.contains("优惠券") && r.contains("-2\n")
                && r.contains("满减") && r.contains("-1\n") && r.contains("用餐人数：2"));
        assertEquals(6, rules(r, 48));
        assertTrue(r, r.contains("收货人：\u001d!\u0011\u001bE\u0001李\u001bE\u0000") && r.contains("收货地址：\u001d!\u0011\u001bE\u0001一路1号")
                && r.contains("联系电话：\u001d!\u0011\u001bE\u0001139"));
    }
}
