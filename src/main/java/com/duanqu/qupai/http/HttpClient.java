/*
 * Sends one blocking POST and hands the result to a callback on the calling thread. doPost writes
 * the whole byte array and reads the status. On 200 it reads the body as UTF-8 text, trims it and
 * passes it to onSuccess. Any other status goes to onFailed with that code and no exception.
 */
package com.duanqu.qupai.http;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpClient {

    public static void doPost(String url, byte[] data, HttpCallback callback, Map<String, String> headers)
            throws IOException {
        URL targetUrl = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) targetUrl.openConnection();

        // Enabling output makes HttpURLConnection send a POST, since no method is set explicitly.
        connection.setDoOutput(true);
        connection.addRequestProperty("cache-control", "no-cache");
        connection.setUseCaches(false);

        if (headers != null) {
            for (String key : headers.keySet()) {
                String value = headers.get(key);
                connection.addRequestProperty(key, value);
            }
        }

        BufferedOutputStream bos = new BufferedOutputStream(connection.getOutputStream());
        bos.write(data);
        bos.flush();

        // IOExceptions and exceptions thrown inside either callback propagate to the caller;
        // ConnectSpeedDetect detects failed probes this way.
        int resCode = connection.getResponseCode();
        if (resCode == HttpURLConnection.HTTP_OK) {
            BufferedInputStream bis = new BufferedInputStream(connection.getInputStream());
            byte[] buffer = new byte[1024];
            StringBuilder resultSb = new StringBuilder("");

            int readCount;
            while ((readCount = bis.read(buffer)) > 0) {
                resultSb.append(new String(buffer, 0, readCount, "UTF-8"));
            }

            bis.close();
            bos.close();

            if (callback != null) {
                callback.onSuccess(resultSb.toString().trim());
            }
        } else {
            callback.onFailed(resCode, null);
        }
    }
}
