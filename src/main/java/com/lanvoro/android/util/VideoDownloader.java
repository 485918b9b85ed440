/*
 * Downloads a feed entity's video through the system DownloadManager. checkAndDownload refuses
 * entities that carry an out_url. Otherwise it calls downloadVideo at once on Wi-Fi, or after the
 * confirmation dialog's callback on other connections. downloadVideo builds a file name from the
 * uid, topic id and mod id, skips files that already exist, and passes the rest to
 * enqueueDownload.
 */
package com.lanvoro.android.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.lanvoro.android.App;
import com.lanvoro.android.entity.CircleListEntity;
import com.lanvoro.android.ui.callback.ActionCallback;
import com.lanvoro.android.ui.dialog.ComfirmDialogFragment;

import java.io.File;

public class VideoDownloader {
    /**
     * 加入下载
     *
     * @param downloadManager 下载器
     * @param url             下载地址
     * @param name            名字
     */
    private static long enqueueDownload(DownloadManager downloadManager, String url, String name) {
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // This relative directory matches the path downloadVideo checks under external storage, so
        // an earlier download of the same file is detected before it is queued again.
        request.setDestinationInExternalPublicDir("/highya/video download/", name);
        return downloadManager.enqueue(request);
    }

    /**
     * 下载视频
     *
     * @param downloadManager 下载器
     * @param entity          实体
     */
    public static void downloadVideo(DownloadManager downloadManager,
                                     CircleListEntity entity) {

        // All four fields must be non-null; if any is missing, only an error toast is shown.
        if (entity != null && entity.getUid() != null && entity.getTopic_id() != null
                && entity.getMod_id() != null && entity.getVideo_url() != null) {
            // For uid 7, topic 3 and mod 5 the name is "HighYa-7-3-5.mp4", so the same entity
            // always maps to the same file.
            String fileName = "HighYa-" + entity.getUid()
                    + "-" + entity.getTopic_id() + "-" + entity.getMod_id() + ".mp4";
            String path = Environment.getExternalStorageDirectory() + "/highya/video download/" + fileName;
            System.out.println(path);
            File file = new File(path);
            // 判断本地文件
            if (file.exists()) {
                ToastUtils.showToast(App.getInstance().getApplicationContext(),
                        "请在/highya/video download/路径中查看");
            } else {
                enqueueDownload(downloadManager, entity.getVideo_url(), fileName);
            }
        } else {
            ToastUtils.showToast(App.getInstance().getApplicationContext(),
                    "视频数据不正确");
        }
    }

    /**
     * 检查视频数据并下载视频
     *
     * @param context         上下文
     * @param downloadManager 下载器
     * @param entity          实体
     */
    public static void checkAndDownload(final Context context, final DownloadManager downloadManager,
                                        final CircleListEntity entity) {
        // A non-empty out_url refuses the download with a toast, and a null entity reaches that
        // same toast.
        if (entity != null && TextUtils.isEmpty(entity.getOut_url())) {
            if (NetworkUtils.isWifiConnected(context)) {
                downloadVideo(downloadManager, entity);
            } else {
                ComfirmDialogFragment fragment = ComfirmDialogFragment.newInstance("当前网络为3G/4G数据连接，确定使用手机流量数据下载视频吗?", "继续下载");
                // The context is cast to FragmentActivity to get its fragment manager, so callers
                // must pass one.
                fragment.show(((FragmentActivity) context).getSupportFragmentManager(), null);
                fragment.setActionCallback(new ActionCallback() {
                    @Override
                    public void onAction() {
                        downloadVideo(downloadManager, entity);
                    }
                });
            }
        } else {
            ToastUtils.showToast(App.getInstance().getApplicationContext(), "该视频来自第三方网站，不支持下载");
        }
    }
}
