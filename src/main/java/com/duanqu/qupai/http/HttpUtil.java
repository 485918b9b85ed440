/*
 * Appends a URL-encoded query string, built from a parameter map, to a base URL.
 */
package com.duanqu.qupai.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtil {

    public static String generateEncodedUrl(String url, Map<String, String> params) throws AssertionError, UnsupportedEncodingException {
        // Checked only when JVM assertions are enabled; otherwise a null url passes through.
        assert url != null;
    	if (params != null) {
            String encodedUrl = url;
            StringBuilder temUrl = new StringBuilder(String.valueOf(url)).append("?");

            StringBuilder paramSb = new StringBuilder("");
            for (String key : params.keySet()) {
                String value = params.get(key);
                paramSb.append(URLEncoder.encode(key, "UTF-8")).append("=").append(URLEncoder.encode(value, "UTF-8")).append("&");
            }

            String temParam = paramSb.toString();
            if (temParam.endsWith("&")) {
                temParam = temParam.substring(0, temParam.length() - 1);
            }

            temUrl.append(temParam);
            encodedUrl = temUrl.toString();

            return encodedUrl;
        } else {
            return url;
        }
    }
}
