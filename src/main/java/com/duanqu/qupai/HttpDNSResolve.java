/*
 * Resolves host names through an HTTP DNS service without blocking the caller. Every overload
 * leads into the four-argument domainResolve. That method adds the client IP as a query parameter
 * when one is given and posts a tab-separated host list through HttpTask. It then parses the JSON
 * reply into DomainResolveResponse. Success and failure reach the DomainResolveCallback on
 * HttpTask's background thread.
 */
package com.duanqu.qupai;

import com.duanqu.qupai.http.HttpCallback;
import com.duanqu.qupai.http.HttpTask;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 阿里Http DNS解析工具类
 */
public class HttpDNSResolve {

    private static final String RESOLVE_URL = "http://umc.danuoyi.alicdn.com/multi_dns_resolve";
    /**
     * Query parameter name that HttpUtil appends when a client IP is supplied.
     */
    private static final String KEY_CLIENT_IP = "clientIp";
    

	/**
     * Http DNS 解析
     *
     * @param host
     * @param callback
     */
    public static void domainResolve(String host, DomainResolveCallback callback) {
        domainResolve(null, new String[] {
            host
        }, RESOLVE_URL, callback);
    }

    /**
     * Http DNS 解析
     *
     * @param clientIp
     * @param host
     * @param callback
     */
    public static void domainResolve(String clientIp, String host, DomainResolveCallback callback) {
        domainResolve(clientIp, new String[] {
            host
        }, RESOLVE_URL, callback);
    }

    /**
     * Http DNS 解析
     *
     * @param clientIp
     * @param host
     * @param url
     * @param callback
     */
    public static void domainResolve(String clientIp, String host, String url,
            DomainResolveCallback callback) {
        domainResolve(clientIp, new String[] {
            host
        }, url, callback);
    }

    /**
     * Http DNS 解析
     * @param clientIp 客户端ip
     * @param hosts 所需要解析的域名
     * @param callback
     */
    public static void domainResolve(String clientIp, String[] hosts, DomainResolveCallback callback) {
        domainResolve(clientIp, hosts, RESOLVE_URL, callback);
    }

    public static void domainResolve(String clientIp, String[] hosts, String url, final DomainResolveCallback callback) {
        Map<String, String> params = null;
        // Without a client IP params stays null, and HttpUtil then returns the URL unchanged.
        if (clientIp != null) {
            params = new HashMap<String, String>();
            params.put(KEY_CLIENT_IP, clientIp);
        }

        HttpTask.post(url, params, generateBody(hosts), new HttpCallback() {

            @Override
            public void onSuccess(String body) {
                // Prints the raw reply to standard output before parsing.
                System.out.println(body);
                // A null or empty body calls neither onSuccess nor onFailed, so the caller gets no
                // answer in that case.
                if (callback != null && body != null && !"".equals(body)) {
                    ObjectMapper mapper = new ObjectMapper();

                    try {
                        // Jackson maps the JSON fields by name onto the setters. All three catches
                        // below pass the exception to onFailed the same way, since both Jackson
                        // exceptions are subclasses of IOException.
                        DomainResolveResponse domainResolveResponse = mapper.readValue(body,
                                DomainResolveResponse.class);
                        callback.onSuccess(domainResolveResponse);
                    } catch (JsonParseException e) {
                        callback.onFailed(e);
                    } catch (JsonMappingException e) {
                        callback.onFailed(e);
                    } catch (IOException e) {
                        callback.onFailed(e);
                    }
                }
            }

            @Override
            public void onFailed(int statusCode, Throwable e) {
                // The status code is dropped. For a non-200 reply HttpClient passes a null
                // Throwable, so the callback then receives null. A network error or URL failure
                // arrives with its exception.
                if (callback != null) {
                    callback.onFailed(e);
                }
            }
        }, null);
    }
    
    /**
     * Http DNS 解析
     * @param hosts 所需要解析的域名
     * @param callback
     */
    public static void domainResolve(final String[] hosts, DomainResolveCallback callback) {
        domainResolve(null, hosts, RESOLVE_URL, callback);
    }

    /**
     * Puts a tab after each host, so {"a.com","b.com"} gives "a.com\tb.com\t". A null or empty
     * array gives a null body. Bytes use the platform default charset.
     */
    private static byte[] generateBody(String[] hosts) {
        if (hosts != null) {
            StringBuilder sbBody = new StringBuilder("");
            for (String host : hosts) {
                sbBody.append(host).append("\t");
            }

            if (!"".equals(sbBody.toString())) {
                return sbBody.toString().getBytes();
            }
        }

        return null;
    }

}
