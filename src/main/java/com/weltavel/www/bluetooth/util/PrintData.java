/*
 * Carries one order for the receipt: the order fields plus a list of goods lines, each one a
 * GoodsInfoBean. Every value is a String, amounts and counts included, so any sum or comparison
 * must first parse the text and handle null or non-numeric values. The class has getters only and
 * nothing in it sets a field, so any field left unset stays null.
 */
package com.weltavel.www.bluetooth.util;

import java.util.List;

/**
 * One order as the printer receives it; Gson fills the fields from the order JSON.
 */
public class PrintData {
    private String dish_name;
    private String order_haoma;
    private String order_type;
    private String is_ziqu;
    private String table_name;
    private String post_info;
    /**
     * waimai_time, ziqu_time and add_time are kept as the text received; nothing here parses them
     * as dates.
     */
    private String waimai_time;
    private String ziqu_time;
    private String shipping_fee;
    private String dabao_fee;
    private String huodong_shou_jiner;
    private String yongcan_renshu;
    private String huodong_quan_jiner;
    private String huodong_manjin_jiner;
    /**
     * order_amount is text like the fee and discount fields above it, so adding any of them
     * together needs parsing first; concatenating them would join the strings.
     */
    private String order_amount;
    private String pay_name;
    private String order_sn;
    private String add_time;
    private String ziqu_username;
    private String consignee;
    private String address;
    private String ziqu_userphone;
    private String mobile;
    /**
     * This list is null, not empty, when it was never filled, so a loop over it must check for
     * null first.
     */
    private List<GoodsInfoBean> goods_info;

    public String getDish_name() {
        return dish_name;
    }

    public String getOrder_haoma() {
        return order_haoma;
    }

    public String getOrder_type() {
        return order_type;
    }

    public String getIs_ziqu() {
        return is_ziqu;
    }

    public String getTable_name() {
        return table_name;
    }

    public String getPost_info() {
        return post_info;
    }

    public String getWaimai_time() {
        return waimai_time;
    }

    public String getZiqu_time() {
        return ziqu_time;
    }

    public String getShipping_fee() {
        return shipping_fee;
    }

    public String getDabao_fee() {
        return dabao_fee;
    }

    public String getHuodong_shou_jiner() {
        return huodong_shou_jiner;
    }

    public String getYongcan_renshu() {
        return yongcan_renshu;
    }

    public String getHuodong_quan_jiner() {
        return huodong_quan_jiner;
    }

    public String getHuodong_manjin_jiner() {
        return huodong_manjin_jiner;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public String getPay_name() {
        return pay_name;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getZiqu_username() {
        return ziqu_username;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getAddress() {
        return address;
    }

    public String getZiqu_userphone() {
        return ziqu_userphone;
    }

    public String getMobile() {
        return mobile;
    }

    public List<GoodsInfoBean> getGoods_info() {
        return goods_info;
    }

    /**
     * The class is static, so an item can be created without an outer PrintData instance; each
     * item is one goods line of the order.
     */
    public static class GoodsInfoBean {
        private String goods_name;
        private String goods_attr;
        private String jiacai_time;
        private String discount_count;
        private String discount_price;
        private String goods_price;
        private String goods_number;
        /**
         * goods_price, goods_number and goods_amount are separate strings, and nothing here
         * derives one of them from the others.
         */
        private String goods_amount;

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_attr() {
            return goods_attr;
        }

        public String getJiacai_time() {
            return jiacai_time;
        }

        public String getDiscount_count() {
            return discount_count;
        }

        public String getDiscount_price() {
            return discount_price;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public String getGoods_number() {
            return goods_number;
        }

        public String getGoods_amount() {
            return goods_amount;
        }
    }
}
