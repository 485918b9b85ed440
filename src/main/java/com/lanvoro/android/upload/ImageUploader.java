/*
 * Uploads a list of local images one at a time with the Qiniu UploadManager and emits their public
 * URLs joined by commas. upload starts the chain at the first path. Each successful upload calls
 * uploadNext, which advances the shared index and either uploads the next path or emits the joined
 * string and completes. GIFs are sent as they are, while other files are compressed first and
 * stored under a .jpg key. A failed step reports onError and uploads no further files.
 */
package com.lanvoro.android.upload;

import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.lanvoro.android.App;
import com.lanvoro.android.api.ApiClient;
import com.lanvoro.android.util.FileNameUtils;
import com.lanvoro.android.tool.compress.ImageCompressor;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class ImageUploader {

    /**
     * Paths to upload, in order; the list must not be empty, since upload reads element 0.
     */
    private List<String> filePaths;

    /**
     * Collects the URLs, with a comma after every entry except the last.
     */
    private StringBuffer urls;

    /**
     * Position of the file being uploaded. It is shared by the whole chain and is not reset when
     * upload is called.
     */
    private int index = 0;

    public ImageUploader(List<String> filePaths){
        this.filePaths = filePaths;
        urls = new StringBuffer();
        index = 0;
    }


    private void uploadFile(final String token, final String filePath, final Subscriber<? super String> subscriber){
        final UploadManager uploadManager = new UploadManager(ApiClient.getUploadConfiguration());
        if (filePath.endsWith(".gif")){
            // The key is a fixed prefix, the current time in milliseconds and the .gif extension.
            uploadManager.put(new File(filePath), "HighYa_" + System.currentTimeMillis() + ".gif", token, new UpCompletionHandler() {
                @Override
                public void complete(String key, com.qiniu.android.http.ResponseInfo info, JSONObject response) {
                    // Network, server and other failures are checked in that order, each with its
                    // own message, and none of them moves on to the next file.
                    if (info.isNetworkBroken()) {

                        subscriber.onError(new Throwable("网络连接错误"));
                    }
                    else if (info.isServerError()) {
                        subscriber.onError(new Throwable("服务器连接错误"));
                    } else if (!info.isOK()) {
                        subscriber.onError(new Throwable("上传失败"));
                    } else {
                        String uploadKey = null;
                        if (response.has("key")) {
                            try {
                                uploadKey = response.getString("key");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Builds the public URL from the returned key plus fixed image-processing
                        // query parameters that apply a watermark.
                        String url = "http://static.demo.example/" + uploadKey + "?watermark/1/image/aHR0cDovL3N0YXRpYy5sb2xmdW4uY24vODg4LnBuZw==/dissolve/50/gravity/SouthEast/dx/20/dy/20";

                        uploadNext(token, url, subscriber);
                    }
                }
            },null);
        } else {
            // Non-GIF files are compressed on the io scheduler first; the compressed File that
            // arrives in onNext is what gets uploaded.
            ImageCompressor.with(App.getInstance()).load(new File(filePath)).quality(3).compress().subscribeOn(rx.schedulers.Schedulers.io()).subscribe(new Subscriber() {
                @Override
                public void onError(Throwable e) {
                    subscriber.onError(e);
                }

                @Override
                public void onNext(Object o) {
                    // Inserts "_islong" before .jpg when FileNameUtils.isLong reports it for the
                    // original path, giving a key like HighYa_<millis>_islong.jpg.
                    uploadManager.put((File) o, "HighYa_" + System.currentTimeMillis() +(FileNameUtils.isLong(filePath) ? "_islong" : "") + ".jpg", token, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, com.qiniu.android.http.ResponseInfo info, JSONObject response) {
                            if (info.isNetworkBroken()) {

                                subscriber.onError(new Throwable("网络连接错误"));
                            }
                            else if (info.isServerError()) {
                                subscriber.onError(new Throwable("服务器连接错误"));
                            } else if (!info.isOK()) {
                                subscriber.onError(new Throwable("上传失败"));
                            } else {
                                String uploadKey = null;
                                if (response.has("key")) {
                                    try {
                                        uploadKey = response.getString("key");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                String url = "http://static.demo.example/" + uploadKey + "?watermark/1/image/aHR0cDovL3N0YXRpYy5sb2xmdW4uY24vODg4LnBuZw==/dissolve/50/gravity/SouthEast/dx/20/dy/20";

                                uploadNext(token, url, subscriber);
                            }
                        }
                    },null);
                }

                @Override
                public void onCompleted() {

                }
            });
        }
    }


    /**
     * Starts the chain on the io scheduler and delivers the single joined string on the main
     * thread.
     */
    public Observable<String> upload(final String token){
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                uploadFile(token, filePaths.get(0), subscriber);
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    private void uploadNext(String token, String url, Subscriber<? super String> subscriber) {
        index++;
        // With three paths, index goes to 1 and then 2 while urls becomes "u1,u2,". The third
        // upload raises index to 3, which equals the size, so "u1,u2,u3" is emitted and the stream
        // completes.
        if (index == filePaths.size()){
            urls.append(url);
            subscriber.onNext(urls.toString());
            subscriber.onCompleted();
        } else {
            urls.append(url + ",");
            uploadFile(token, filePaths.get(index), subscriber);
        }
    }

}
