/*
 * Starts activities and the video player. Each open method builds an explicit Intent, and starts
 * it only when AppConfig.isNetOpen() returns true; otherwise the call does nothing.
 * showVideoPlayer copies an entity's fields into a Bundle. It opens VideoPlayActivity at once on
 * Wi-Fi, and otherwise only after the confirmation dialog's callback fires.
 */
package com.lanvoro.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.lanvoro.android.common.config.AppConfig;
import com.lanvoro.android.entity.CircleListEntity;
import com.lanvoro.android.ui.activity.VideoPlayActivity;
import com.lanvoro.android.ui.callback.ActionCallback;
import com.lanvoro.android.ui.dialog.ComfirmDialogFragment;

public class Navigator {
    public static void openActivity(Activity sourceActivity, Class<?> activityClass) {
        if (AppConfig.isNetOpen()) {
            final Intent intent = new Intent(sourceActivity, activityClass);
            sourceActivity.startActivity(intent);
        }

    }

    public static void openActivityForResult(Activity sourceActivity
            , Class<?> activityClass, int requestCode) {
        if (AppConfig.isNetOpen()) {
            final Intent intent = new Intent(sourceActivity, activityClass);
            sourceActivity.startActivityForResult(intent, requestCode);
        }
    }

    public static void openActivityWithBundle(Activity sourceActivity
            , Class<?> activityClass, Bundle bundle) {
        if (AppConfig.isNetOpen()) {
            final Intent intent = new Intent(sourceActivity, activityClass);
            // putExtras copies the bundle's entries into the intent, so the callee reads them as
            // extras.
            intent.putExtras(bundle);
            sourceActivity.startActivity(intent);

        }
    }

    public static void openActivityWithBundleForResult(Activity sourceActivity,
                                                       Class<?> activityClass, Bundle bundle, int requestCode) {
        if (AppConfig.isNetOpen()) {
            final Intent intent = new Intent(sourceActivity, activityClass);
            intent.putExtras(bundle);
            sourceActivity.startActivityForResult(intent, requestCode);

        }
    }

    /**
     * The context is cast to Activity for both launch paths, so callers must pass an Activity.
     */
    public static void showVideoPlayer(final Context context, FragmentManager fragmentManager, CircleListEntity entity) {
        final Bundle bundle = new Bundle();
        // The entity's values go in exactly as its getters return them, including nulls.
        bundle.putString("mod_id", entity.getMod_id());
        bundle.putString("tag_id", entity.getTopic_id());
        bundle.putString("to_uid", entity.getUid());
        bundle.putString("media_url", entity.getVideo_url());
        bundle.putString("media_title", entity.getTopic_content());
        bundle.putString("media_image", entity.getVideo_pic());
        bundle.putString("isLike", entity.getIs_likes());
        bundle.putString("isTread", entity.getIs_tread());
        bundle.putString("likeCount", entity.getLikes_count());
        bundle.putString("out_url", entity.getOut_url());
        bundle.putString("isFavorite", entity.getIs_collection());
        bundle.putInt("type", 2);
        if (NetworkUtils.isWifiConnected(context)) {
            Navigator.openActivityWithBundle((Activity) context, VideoPlayActivity.class, bundle);
        } else {
            // The dialog is shown before its callback is attached. The same bundle is reused when
            // onAction runs, so the player gets identical extras either way.
            ComfirmDialogFragment fragment = ComfirmDialogFragment.newInstance("无可用Wi-Fi，使用移动网络继续播放", "继续播放");
            fragment.show(fragmentManager, null);
            fragment.setActionCallback(new ActionCallback() {
                @Override
                public void onAction() {
                    Navigator.openActivityWithBundle((Activity) context, VideoPlayActivity.class, bundle);
                }
            });
        }
    }

}
