/*
 * Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare; social share can't run here):
 * shares to the stand-in platform set by setPlatform, or, without one, opens SharePanelActivity to
 * pick the platform. The platform reports to the callback. Nothing leaves this machine, so the
 * content setters keep nothing.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {

    private String platform;
    private ShareContentCustomizeCallback customizeCallback;
    private PlatformActionListener callback;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /** The stand-in panel has a single look. */
    public void setTheme(OnekeyShareTheme theme) {
    }

    /** The stand-in platforms have no single sign-on to turn off. */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setUrl(String url) {
    }

    public void setComment(String comment) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void setVenueName(String venueName) {
    }

    public void setVenueDescription(String venueDescription) {
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        if (platform != null) {
            shareTo(platform);
        } else {
            SharePanelActivity.pending = this;
            // The caller hands the application context.
            context.startActivity(new Intent(context, SharePanelActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    void shareTo(String platformName) {
        Platform target = ShareSDK.getPlatform(platformName);
        // The params reach the customize callback empty, unlike OnekeyShare, which fills them from
        // the content setters first, so the callback sees no title, text or url.
        Platform.ShareParams shareParams = new Platform.ShareParams();
        if (customizeCallback != null) {
            customizeCallback.onShare(target, shareParams);
        }
        target.setPlatformActionListener(callback);
        target.share(shareParams);
    }
}
