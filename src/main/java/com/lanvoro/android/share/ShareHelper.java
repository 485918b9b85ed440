/*
 * Opens the ShareSDK one-key share sheet for a piece of content and reports shares to the backend
 * through SettingService. shareToPlatform builds a link from the content type and id, falls back
 * to a default image, fills in the share fields and registers two hooks. The customize hook
 * records the share with status "0" when a platform's content is prepared. The completion listener
 * records status "1" and posts a ShareCountEvent. Both hooks map the platform name to the same
 * channel strings.
 */
package com.lanvoro.android.share;

import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lanvoro.android.App;
import com.lanvoro.android.R;
import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.util.LogUtils;
import com.lanvoro.android.rx.CallbackSubscriber;
import com.lanvoro.android.rx.RequestCallback;
import com.lanvoro.android.tool.event.EventBus;
import com.lanvoro.android.tool.event.ShareCountEvent;
import com.lanvoro.android.ui.data.repository.ServiceProvider;
import com.lanvoro.android.ui.data.repository.SettingService;

import java.util.HashMap;

public class ShareHelper {

    private SettingService settingService;

    /**
     * Initializes ShareSDK with the application context and fetches the settings service used for
     * the statistics calls.
     */
    public ShareHelper() {

        ShareSDK.initSDK(App.getInstance());
        settingService = ServiceProvider.getSettingService();
    }

    /**
     * Same as shareToPlatform, with no fixed platform.
     */
    public void share(String type, final String id, String title, String content, String image){
        shareToPlatform(null, type, id, title, content, image);
    }

    public void shareToPlatform(String platform, final String type, final String id, String title, String content, String image) {
        String url;
        // Types 8, 9 and 12 link to the topic page with the type as mod_id, and type 20 links to
        // the news page. Any other type, including null, links to the app download page. For
        // example, type "9" with id "55" gives topic_id=55&mod_id=9.
        if ("8".equals(type) || "9".equals(type) || "12".equals(type)){
            url = "http://m.demo.example/tiezi.html?topic_id=" + id + "&mod_id=" + type;
        } else if ("20".equals(type)){
            url = "http://m.demo.example/share_news.html?news_id=" + id;
        } else {
            url = "http://a.app.qq.com/o/simple.jsp?pkgname=com.lanvoro.android";
        }

        // Null, empty and .gif image URLs are all replaced by the fixed app icon; isEmpty runs
        // first, so a null image never reaches endsWith.
        if (TextUtils.isEmpty(image) || image.endsWith(".gif")){

            image = "http://static.demo.example/app_icon.jpg";
        }

        OnekeyShare oks = new OnekeyShare();

        // The platform is set only when the caller names one; share always passes null.
        if (platform != null) {
            oks.setPlatform(platform);
        }
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setTitle(title);
        oks.setTitleUrl(url);
        oks.setText("这是我最喜欢的APP,不是好基友我都不舍得...");
        oks.setImageUrl(image);
        oks.setUrl(url);
        oks.setComment("这是我最喜欢的APP,不是好基友我都不舍得...");
        oks.setSite(App.getInstance().getString(R.string.app_name));
        oks.setSiteUrl(url);
        oks.setVenueName(App.getInstance().getString(R.string.app_name));
        oks.setVenueDescription(title);

        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            // This hook records the share with status "0", while onComplete below records it with
            // "1".
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // For platforms not listed below, channel stays null and is still sent to
                // recordShare.
                String channel = null;

                if (platform.getName().equals(SinaWeibo.NAME)) {
                    channel = "share_sina";
                } else if (platform.getName().equals(Wechat.NAME)) {

                    channel = "share_web_chat";
                } else if (platform.getName().equals(QQ.NAME)) {
                    channel = "share_qq";
                } else if (platform.getName().equals(QZone.NAME)) {
                    channel = "share_qq_spec";
                } else if (platform.getName().equals(WechatMoments.NAME)) {
                    channel = "share_firends";
                }

                // The statistics request's result is only logged; its failure is ignored and does
                // not affect the share.
                settingService.recordShare(UserSession.getUserId(), type, id, "3", "0", channel).subscribe(new CallbackSubscriber<>(new RequestCallback<String>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String data) {
                        LogUtils.logDebug("分享统计");
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                }));
            }
        });

        // Error and cancel do nothing, so only completed shares are recorded with status "1" and
        // counted.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {

                String channel = null;

                if (platform.getName().equals(SinaWeibo.NAME)) {
                    channel = "share_sina";
                } else if (platform.getName().equals(Wechat.NAME)) {

                    channel = "share_web_chat";
                } else if (platform.getName().equals(QQ.NAME)) {
                    channel = "share_qq";
                } else if (platform.getName().equals(QZone.NAME)) {
                    channel = "share_qq_spec";
                } else if (platform.getName().equals(WechatMoments.NAME)) {
                    channel = "share_firends";
                }

                settingService.recordShare(UserSession.getUserId(), type, id, "3", "1", channel).subscribe(new CallbackSubscriber<>(new RequestCallback<String>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String data) {
                        LogUtils.logDebug("分享成功统计");
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                }));

                // Posted right after the success record is requested, without waiting for it to
                // return, so listeners update counts even if the request fails.
                EventBus.getInstance().post(new ShareCountEvent(type, id));

            }

            @Override
            public void onCancel(Platform platform, int action) {

            }
        });

        // 启动分享GUI
        oks.show(App.getInstance());
    }


}
