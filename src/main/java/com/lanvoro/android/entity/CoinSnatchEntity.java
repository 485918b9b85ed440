/*
 * Carries one coin treasure-draw item, with every value kept as the string received; Serializable
 * so it can be put in an Intent or Bundle.
 */
package com.lanvoro.android.entity;

import java.io.Serializable;

/**
 * 金币夺宝：per_price 每份价格，bet_num 总份数，already_bet_num 已下注份数（均为整数字符串），
 * nick_name 为上期中奖者
 */
public class CoinSnatchEntity implements Serializable {
    private String gbid;
    private String num;
    private String price;
    private String per_price;
    private String bet_num;
    private String already_bet_num;
    private String nick_name;
    private String pic_url;

    public String getGbid() {
        return gbid;
    }

    public String getNum() {
        return num;
    }

    public String getPrice() {
        return price;
    }

    public String getPer_price() {
        return per_price;
    }

    public String getBet_num() {
        return bet_num;
    }

    public String getAlready_bet_num() {
        return already_bet_num;
    }

    /**
     * already_bet_num is the only writable field, so the bet count can change on this object while
     * the other values stay as received.
     */
    public void setAlready_bet_num(String already_bet_num) {
        this.already_bet_num = already_bet_num;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getPic_url() {
        return pic_url;
    }
}
