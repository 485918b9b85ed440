/*
 * Holds one domain from the HTTP DNS reply: its host, the IPs it resolves to, a port and a ttl.
 * Jackson fills these fields through the setters when HttpDNSResolve parses the reply.
 */
package com.duanqu.qupai;

import java.io.Serializable;
import java.util.List;

/**
 * 域名信息
 *
 *
 */
public class DomainInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private String host;
    /**
     * Stored as passed to setIps, without copying.
     */
    private List<IpInfo> ips;
    private int port;
    private int ttl;

    public String getHost() {
        return host;
    }

    public List<IpInfo> getIps() {
        return ips;
    }

    public int getPort() {
        return port;
    }

    public int getTtl() {
        return ttl;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setIps(List<IpInfo> ips) {
        this.ips = ips;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }
}
