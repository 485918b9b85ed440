package com.duanqu.qupai.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtil {

    public static String generateEncodedUrl(String url, Map<String, String> params) throws AssertionError{
        assert url == null;
    	if (params != null) {
            String encodedUrl = url;
            StringBuilder temUrl = new StringBuilder(String.valueOf(url)).append("?");

            StringBuilder paramSb = new StringBuilder("");
            for (String key : params.keySet()) {
                String value = params.get(key);
                paramSb.append(key).append("=").append(value).append("&");
            }

            String temParam = paramSb.toString();
            if (temParam.endsWith("&")) {
                temParam = temParam.substring(0, temParam.length() - 1);
            }

            try {
                temUrl.append(URLEncoder.encode(temParam, "UTF-8"));
                encodedUrl = temUrl.toString();
            } catch (UnsupportedEncodingException e) {
                temUrl.append(temParam);
                encodedUrl = temUrl.toString();
            }

            return encodedUrl;
        } else {
            return url;
        }
    }
}
