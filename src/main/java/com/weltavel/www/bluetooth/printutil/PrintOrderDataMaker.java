/*
 * Turns an order JSON string into printer command byte chunks for a receipt. Gson parses the
 * string into PrintData. A PrinterWriter chosen by paper width accumulates the layout, and the
 * method returns the collected chunks. The order type and pickup flag decide the receipt title and
 * which table, time and contact lines appear, and most flags are compared as exact strings. Any
 * exception during parsing or layout is logged and gives an empty list, so callers never get a
 * partial receipt.
 */
package com.weltavel.www.bluetooth.printutil;

import android.content.Context;
import android.text.TextUtils;

import com.activeandroid.util.Log;
import com.weltavel.www.bluetooth.util.PrintData;
import com.weltavel.www.utils.SystemUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Description: 订单打印指令生成器
 */
public class PrintOrderDataMaker implements PrintDataMaker {
	private String qr;
	private int  width;
	private int  height;
	Context btService;
	/**
	 * 构造函数
	 */
	public PrintOrderDataMaker(Context btService,String qr, int width, int height) {
		// The width and height stored here are handed to the printer writer on every getPrintData
		// call; the other constructor arguments are only kept in fields.
		this.qr = qr;
		this.width = width;
		this.height = height;
		this.btService = btService;
	}

	/**
	 * 获取打印指令数据
	 *
	 * @param printerWidth 打印纸宽度，单位mm
	 */

	@Override
	public List<byte[]> getPrintData(int printerWidth, String data) {
		// On success this ends with exactly two chunks: the centering command from the first
		// flush, then the whole receipt from the final close.
		List<byte[]> list = new ArrayList<>();
		try {
			PrintData printData = new Gson().fromJson(data, PrintData.class);
			// 按纸宽创建打印机指令生成器
			PrinterWriter printer;
			// Only exactly 58 selects the narrow writer; any other value, including 0 or 76, falls
			// through to the 80mm layout.
			if (printerWidth == 58) {
				printer = new PrinterWriter58mm(height, width);
			} else {
				printer = new PrinterWriter80mm(height, width);
			}
			printer.setAlignCenter();
			// 在需要变换格式的地方调用getDataAndReset()获取当前排版数据，并清空内置缓存
			list.add(printer.getDataAndReset());
			printer.setAlignLeft();
			printer.printLine();
			printer.printLineFeed();
			printer.printLineFeed();
			printer.setAlignCenter();
			printer.setFontSize(0);
			printer.print(printData.getDish_name());
			printer.printLineFeed();
			printer.printLineFeed();
			printer.printLineFeed();
			printer.setAlignCenter();
			printer.setFontSize(1);
			printer.setEmphasizedOn();
			printer.print(printData.getOrder_haoma());
			printer.printLineFeed();
			printer.printLineFeed();
			printer.printLineFeed();
			printer.setAlignCenter();
			// Type "1" with is_ziqu "0" is dine-in, type "1" with any other is_ziqu is pickup, and
			// every other type, including null, is takeout.
			if ("1".equals(printData.getOrder_type())) {
				if ("0".equals(printData.getIs_ziqu())) {
					printer.print("店内订单");
				} else {
					printer.print("自提订单");
				}
			} else {
				printer.print("外卖订单");
			}
			printer.printLineFeed();
			printer.printLineFeed();
			printer.printLineFeed();
			printer.setAlignLeft();
			if ("1".equals(printData.getOrder_type()) && "0".equals(printData.getIs_ziqu())) {
				printer.print("桌号：" + printData.getTable_name());
				printer.printLineFeed();
				printer.printLineFeed();
				printer.printLineFeed();
				printer.setEmphasizedOff();
			}
			if(!TextUtils.isEmpty(printData.getPost_info())){
				printer.setFontSize(0);
				printer.print("备注:");
				printer.setFontSize(1);
				printer.setEmphasizedOn();
				printer.print(printData.getPost_info());
				printer.setEmphasizedOff();
				printer.printLineFeed();
				printer.printLineFeed();
			}
			printer.setEmphasizedOff();
			if ("2".equals(printData.getOrder_type())) {
				printer.setFontSize(0);
				printer.print("送达时间:" + printData.getWaimai_time());
				printer.setFontSize(1);
				printer.printLineFeed();
				printer.printLineFeed();
			} else if ("1".equals(printData.getIs_ziqu())) {
				printer.setFontSize(0);
				printer.print("自提时间:" + printData.getZiqu_time());
				printer.setFontSize(1);
				printer.printLineFeed();
				printer.printLineFeed();
			}
			printer.setFontSize(0);
			printer.printLine();
			printer.printInOneLine("名称        ", "单价", "数量", "金额", 0);
			printer.printLineFeed();
			printer.printLine();
			printer.printLineFeed();
			printer.setEmphasizedOn();
			List<PrintData.GoodsInfoBean> goods_info = printData.getGoods_info();
			// A missing goods_info array gives a null list, which throws here and is turned into
			// an empty result by the catch.
			for (int i = 0; i < goods_info.size(); i++) {
				printer.print(goods_info.get(i).getGoods_name());
				if (!TextUtils.isEmpty(goods_info.get(i).getGoods_attr())) {
					printer.setEmphasizedOff();
					String goodsAttr =  goods_info.get(i).getGoods_attr();
					// The attribute is known to be non-empty here, so taking the last character is
					// in range; only one trailing space is dropped, e.g. "微辣 " becomes "微辣".
					if(" ".equals(goodsAttr.substring(goodsAttr.length()-1,goodsAttr.length()))){
						goodsAttr = goodsAttr.substring(0,goodsAttr.length()-1);
					}
					printer.print("(" + goodsAttr + ")");
					printer.setEmphasizedOn();
				}
				printer.printLineFeed();
				// A null jiacai_time is not equal to "0", so the reorder line prints for it too.
				if (!"0".equals(goods_info.get(i).getJiacai_time())) {
					printer.print("第" + goods_info.get(i).getJiacai_time() + "次加菜");
					printer.printLineFeed();
				}
				if (!"0".equals(goods_info.get(i).getDiscount_count())) {
					printer.print("包含折扣商品" + goods_info.get(i).getDiscount_count() + "件,折扣价:"
							+ goods_info.get(i).getDiscount_price());
					printer.printLineFeed();
				}
				printer.printInOneLine("            ", goods_info.get(i).getGoods_price(), goods_info.get(i).getGoods_number(), goods_info.get(i).getGoods_amount(), 0);
				printer.printLineFeed();
			}
			printer.setEmphasizedOff();
			printer.printLineFeed();
			printer.printLine();
			printer.printLineFeed();
			printer.setAlignLeft();
			boolean hasMinus = false;
			// The fee is compared as text, so "0.00" hides the line but "0" or "0.0" would still
			// print it.
			if ("2".equals(printData.getOrder_type()) && !"0.00".equals(printData.getShipping_fee())) {
				printer.printInOneLine("配送费：", printData.getShipping_fee(), 0);
				printer.printLineFeed();
				hasMinus = true;
			}
			// The fee is parsed as a number; a non-numeric value throws NumberFormatException and
			// the whole receipt becomes an empty list.
			if (!TextUtils.isEmpty(printData.getDabao_fee()) && Double.valueOf(printData.getDabao_fee()) > 0) {
				printer.printInOneLine("打包费", printData.getDabao_fee(), 0);
				printer.printLineFeed();
				hasMinus = true;
			}
			if (!"0".equals(printData.getHuodong_shou_jiner())) {
				printer.printInOneLine("新用户立减", "-" + printData.getHuodong_shou_jiner(), 0);
				printer.printLineFeed();
				printer.printLineFeed();
				printer.printLineFeed();
				hasMinus = true;
			}
			// The diner count prints for any value except exactly "1", including null or "0", and
			// it also counts toward drawing the divider below.
			if (!"1".equals(printData.getYongcan_renshu())) {
				printer.setFontSize(1);
				printer.setEmphasizedOn();
				printer.print("用餐人数：" + printData.getYongcan_renshu());
				printer.setEmphasizedOff();
				printer.printLineFeed();
				printer.printLineFeed();
				hasMinus = true;
			}
			printer.setFontSize(0);
			if (!"0".equals(printData.getHuodong_quan_jiner())) {
				printer.printInOneLine("优惠券", "-" + printData.getHuodong_quan_jiner(), 0);
				printer.printLineFeed();
				printer.printLineFeed();
				printer.printLineFeed();
				hasMinus = true;
			}
			if (!"0".equals(printData.getHuodong_manjin_jiner())) {
				printer.printInOneLine("满减", "-" + printData.getHuodong_manjin_jiner(), 0);
				printer.printLineFeed();
				printer.printLineFeed();
				printer.printLineFeed();
				hasMinus = true;
			}
			// The divider closes the adjustments block only if at least one fee, discount or diner
			// line above was printed.
			if(hasMinus){
				printer.printLine();
			}
			printer.printLineFeed();
			printer.print("合计:" + printData.getOrder_amount() + "元(" + printData.getPay_name()+")");
			printer.printLineFeed();
			printer.print("订单号：" + printData.getOrder_sn());
			printer.printLineFeed();
			// add_time is read as seconds and scaled to milliseconds for Date, e.g. "1500" gives
			// 1500000 ms; a non-numeric or null value throws and yields the empty list.
			printer.print("下单时间：" + SystemUtils.getTime(new Date(Long.parseLong(printData.getAdd_time()) * 1000)));
			printer.printLineFeed();
			printer.printLine();
			printer.printLineFeed();
			if ("1".equals(printData.getOrder_type()) && "1".equals(printData.getIs_ziqu())) {
				printer.print("提货人：");
				printer.setFontSize(1);
				printer.setEmphasizedOn();
				printer.print(printData.getZiqu_username());
				printer.setEmphasizedOff();
				printer.printLineFeed();
			} else if ("2".equals(printData.getOrder_type())) {
				printer.print("收货人：");
				printer.setFontSize(1);
				printer.setEmphasizedOn();
				printer.print(printData.getConsignee());
				printer.setEmphasizedOff();
				printer.printLineFeed();
				printer.setFontSize(0);
				printer.print("收货地址：");
				printer.setFontSize(1);
				printer.setEmphasizedOn();
				printer.print(printData.getAddress());
				printer.setEmphasizedOff();
				printer.printLineFeed();
				printer.printLineFeed();
			}

			if ("1".equals(printData.getOrder_type()) && "1".equals(printData.getIs_ziqu())) {
				printer.setFontSize(0);
				printer.print("联系电话：");
				printer.setFontSize(1);
				printer.setEmphasizedOn();
				printer.print(printData.getZiqu_userphone());
				printer.setEmphasizedOff();
				printer.printLineFeed();
			} else if ("2".equals(printData.getOrder_type())) {
				printer.setFontSize(0);
				printer.print("联系电话：");
				printer.setFontSize(1);
				printer.setEmphasizedOn();
				printer.print(printData.getMobile());
				printer.setEmphasizedOff();
				printer.printLineFeed();
			}
			// The blank feeds push the last printed line past the cutter before the partial cut.
			printer.printLineFeed();
			printer.printLineFeed();
			printer.printLineFeed();
			printer.printLineFeed();
			printer.printLineFeed();
			printer.printLineFeed();
			printer.printLineFeed();
			printer.printLineFeed();
			printer.printLineFeed();
			printer.feedPaperCutPartial();
			list.add(printer.getDataAndClose());
		} catch (Exception e) {
			// Returning a fresh empty list rather than the local list discards the first chunk
			// that may already have been added.
			Log.e("logzz", "出现异常" + e.toString());
			return new ArrayList<>();
		}

		return list;
	}
}
