/*
 * Stand-in for OnekeyShare's ShareContentCustomizeCallback (cn.sharesdk.onekeyshare; social share
 * can't run here): called with the chosen platform just before it shares.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
