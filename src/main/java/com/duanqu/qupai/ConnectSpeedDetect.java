/*
 * Measures upload time to each server IP in a list by posting a block of zero bytes to each IP in
 * turn on one background thread. detectSpeed checks the size, starts the thread and calls
 * executeDetect for every IP. Timings are gathered into a map and reported once, together with the
 * fastest and slowest IP. A failure on one IP goes to onError without stopping the loop.
 */
package com.duanqu.qupai;

import com.duanqu.qupai.http.HttpCallback;
import com.duanqu.qupai.http.HttpClient;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class ConnectSpeedDetect extends Thread {

    /**
     *  探测数据发送包,默认为PACKET_SIZE
     */
    public static final int MAX_PACKET_SIZE = 10 * 1024 * 1024;
    public static final int PACKET_SIZE = 2 * 1024 * 1024;
    /**
     * Sent as the Host header on every probe, so a server reached by bare IP still sees this host
     * name.
     */
    public static final String HOST = "uploadtest.cdnpe.com";
    public static final String DETECT_URL = "/";
    
    /**
     * 测速
     * @param ips ip列表
     * @param packetSize 发送给服务器的测试数据大小 (最大值{@link #MAX_PACKET_SIZE 10 * 1024 * 1024})
     * @param callback 当每一个结果回调
     */
    public static void detectSpeed(String[] ips, int packetSize, SpeedDetectCallback callback) {
    	// Checked on the calling thread, so an oversize packet throws before any thread starts; a
    	// size equal to MAX_PACKET_SIZE passes.
    	if(packetSize > MAX_PACKET_SIZE) {
    		throw new IllegalArgumentException("Data packet size cannot be largger than " + MAX_PACKET_SIZE);
    	}
        
        // With a null callback nothing is measured.
        if (callback != null) {
            new Thread() {
                @Override
                public void run() {
                    if (ips != null) {
                        Map<String, Long> result = new HashMap<String, Long>();
                        int length = ips.length;

                        String slowestIp = "";
                        // Zero means no result yet. Any positive time beats the slowest, and the
                        // test for fastestTime == 0 lets the first success set the fastest.
                        // Example: times 120 then 80 make the first IP both slowest and fastest,
                        // then the second IP fastest.
                        long slowestTime = 0L;
                        String fastestIp = "";
                        long fastestTime = 0L;
                        for (int i = 0; i < length; i++) {
                            String ip = ips[i];
                            String url = "http://" + ip;
                            try {
                                long time = executeDetect(packetSize, url);
                                if (slowestTime < time) {
                                    slowestIp = ip;
                                    slowestTime = time;
                                }

                                if (fastestTime > time || fastestTime == 0) {
                                    fastestIp = ip;
                                    fastestTime = time;
                                }
                                // Only successful probes are stored; a duplicate IP keeps its last
                                // time.
                                result.put(ip, time);
                            } catch (IOException | IllegalArgumentException | IllegalStateException e) {
                                callback.onError(e);
                            }
                        }
                        // Runs even when every probe failed; the map is then empty and both IPs
                        // keep their initial values.
                        callback.onDetectResult(result, fastestIp, slowestIp);
                    } else {
                        callback.onError(null);
                    }
                }

            }
            .start();
        }
    }
    
    /**
     * 测速
     * @param ips ip列表
     * @param callback 当每一个结果回调
     */
    public static void detectSpeed(String[] ips, SpeedDetectCallback callback) {
    	detectSpeed(ips, PACKET_SIZE, callback);
    }

    /**
     * Returns wall-clock milliseconds until doPost returns, covering connect, upload and reading
     * the reply.
     */
    private static long executeDetect(int packetSize, String url) throws IOException {
        byte[] data = new byte[packetSize];
        long startTime = System.currentTimeMillis();
        Map<String, String> header = new HashMap<String, String>();
        header.put("HOST", HOST);
        HttpClient.doPost(url, data, new HttpCallback() {

            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onFailed(int code, Throwable e) {
            	// doPost calls this synchronously, so these throws reach the catch in detectSpeed;
            	// status 413 becomes IllegalArgumentException and any other non-200 status becomes
            	// IllegalStateException.
            	if(code == HttpURLConnection.HTTP_ENTITY_TOO_LARGE) {
            		throw new IllegalArgumentException("Data packet size is too large");
            	}
            	throw new IllegalStateException("Speed test failed with status " + code);
            }
        }, header);
        long endTime = System.currentTimeMillis();
        return endTime - startTime;
    }

}
