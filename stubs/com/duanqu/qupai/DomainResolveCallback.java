/*
 * Stand-in for the Qupai SDK's DomainResolveCallback (com.duanqu.qupai, not served by any registry
 * here), which the HttpDNS copy in src/main/java/com/duanqu/qupai reports to.
 */
package com.duanqu.qupai;

public interface DomainResolveCallback {

    void onSuccess(DomainResolveResponse response);

    void onFailed(Throwable e);
}
