/*
 * Top-level shape of the HTTP DNS reply that HttpDNSResolve parses. It holds the per-domain
 * entries and a port, which Jackson fills through these setters.
 */
package com.duanqu.qupai;

import java.io.Serializable;
import java.util.List;

/**
 * 解析请求响应返回结果
 *
 *
 */
public class DomainResolveResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<DomainInfo> dns;
    private int port;

    public List<DomainInfo> getDns() {
        return dns;
    }

    public int getPort() {
        return port;
    }

    public void setDns(List<DomainInfo> dns) {
        this.dns = dns;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
