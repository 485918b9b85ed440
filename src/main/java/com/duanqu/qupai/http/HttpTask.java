/*
 * Runs HttpClient.doPost on a new thread so the caller returns at once, after HttpUtil has
 * appended params to the URL.
 */
package com.duanqu.qupai.http;

import java.io.IOException;
import java.util.Map;

/**
 * Http请求类
 *
 *
 */
public class HttpTask {

    /**
     * Post请求
     *
     * @param url
     * @param params
     * @param body
     * @param callback
     * @param headers
     */
    public static void post(final String url, final Map<String, String> params, final byte[] body,
            final HttpCallback callback,
            final Map<String, String> headers) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // IO errors and a failed null-url assertion both reach onFailed with code -1
                    // and the exception. Other runtime exceptions are not caught here.
                    HttpClient.doPost(HttpUtil.generateEncodedUrl(url, params), body, callback, headers);
                } catch (IOException e) {
                    callback.onFailed(-1, e);
                } catch (AssertionError e) {
                    callback.onFailed(-1, e);
                }
            }
        }.start();

    }
}
