/*
 * Stand-in for the Qupai SDK's HttpCallback (com.duanqu.qupai.http, not served by any registry
 * here), which HttpClient in src/main/java/com/duanqu/qupai/http reports to.
 */
package com.duanqu.qupai.http;

public interface HttpCallback {

    void onSuccess(String body);

    void onFailed(int statusCode, Throwable e);
}
