/*
 * Stand-in for the Qupai SDK's SpeedDetectCallback (com.duanqu.qupai, not served by any registry
 * here), which ConnectSpeedDetect in src/main/java/com/duanqu/qupai reports to: the time per ip,
 * the fastest ip and the slowest ip.
 */
package com.duanqu.qupai;

import java.util.Map;

public interface SpeedDetectCallback {

    void onDetectResult(Map<String, Long> result, String fastest, String slowest);

    void onError(Throwable e);
}
