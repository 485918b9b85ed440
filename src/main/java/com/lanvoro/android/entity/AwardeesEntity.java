/*
 * Adds three string fields to those inherited from UserEntity and exposes them through plain
 * accessors. Values are stored exactly as given, without parsing or checks.
 */
package com.lanvoro.android.entity;

/**
 * 中奖用户实体类
 */
public class AwardeesEntity extends UserEntity {

    private String num;
    private String bet_date;
    private String bet_num;

    public String getBet_date() {
        return bet_date;
    }

    public String getBet_num() {
        return bet_num;
    }

    public String getNum() {
        return num;
    }

    public void setBet_date(String bet_date) {
        this.bet_date = bet_date;
    }

    public void setBet_num(String bet_num) {
        this.bet_num = bet_num;
    }

    public void setNum(String num) {
        this.num = num;
    }


}
