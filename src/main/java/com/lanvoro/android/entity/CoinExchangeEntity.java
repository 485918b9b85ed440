/*
 * Carries one coin-exchange item as received, with every field a string; it is Serializable so it
 * can be put in an Intent or Bundle.
 */
package com.lanvoro.android.entity;

import java.io.Serializable;

/**
 * 金币兑换商品：price 单价，num 总数，s_num 已兑换数（均为整数字符串）
 */
public class CoinExchangeEntity implements Serializable {
    private String id;
    private String name;
    private String detail;
    private String pic_url;
    private String price;
    private String num;
    private String s_num;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDetail() {
        return detail;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getPrice() {
        return price;
    }

    public String getNum() {
        return num;
    }

    public String getS_num() {
        return s_num;
    }

    /**
     * s_num is the only field with a setter, so the exchanged count can change on this object
     * while the rest stays as received.
     */
    public void setS_num(String s_num) {
        this.s_num = s_num;
    }
}
