/*
 * Bus event carrying a bet's share count and its gbid, both kept as strings and exposed through
 * getters.
 */
package com.lanvoro.android.tool.event;

/**
 * 夺宝下注：betCount 为本次下注份数
 */
public class BetEvent {
    private String betCount;
    private String gbid;

    public BetEvent(String betCount, String gbid) {
        this.betCount = betCount;
        this.gbid = gbid;
    }

    public String getBetCount() {
        return betCount;
    }

    public String getGbid() {
        return gbid;
    }
}
