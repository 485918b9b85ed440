/*
 * Serializable holder for an IP address string and an int spdy value, set and read without any
 * checks.
 */
package com.duanqu.qupai;

import java.io.Serializable;

/**
 * IP 信息
 *
 *
 */
public class IpInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ip;
    /**
     * Stays 0, and ip stays null, until set.
     */
    private int spdy;

    public String getIp() {
        return ip;
    }

    public int getSpdy() {
        return spdy;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setSpdy(int spdy) {
        this.spdy = spdy;
    }
}
