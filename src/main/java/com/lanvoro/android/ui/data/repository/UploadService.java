/*
 * Gets upload tokens from the API and uploads local files to Qiniu storage, turning each upload
 * into an RxJava 1 observable of the resulting URL or response. Each upload method builds a new
 * UploadManager from ApiClient's upload configuration on subscription. It emits from the
 * completion handler a URL made by joining a fixed CDN prefix with the key in the response.
 * uploadFileWithResponse also posts progress events and checks the cancelled flag, which
 * setCancelled changes on the single shared instance. Among the upload methods, only uploadFile
 * switches schedulers and deletes the local file.
 */
package com.lanvoro.android.ui.data.repository;

import android.util.Log;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.lanvoro.android.util.FileUtils;
import com.lanvoro.android.entity.QiniuResponse;
import com.lanvoro.android.api.ApiClient;
import com.lanvoro.android.rx.ResultFunc;
import com.lanvoro.android.tool.event.EventBus;
import com.lanvoro.android.tool.event.ProgressEvent;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 文件上传服务类
 */
public class UploadService {
    
    private static UploadService instance;
    /**
     * Shared by every upload of this instance and read from the upload library's cancellation
     * check, hence volatile. It is never reset automatically, so after setCancelled(true) every
     * uploadFileWithResponse run sees itself as cancelled until setCancelled(false) is called.
     */
    private volatile boolean cancelled = false;
    
    public static synchronized UploadService getInstance() {
        if (instance == null) {
            instance = new UploadService();
        }
        return instance;
    }
    
    /**
     * 加载上传token
     */
    public Observable<String> loadUploadToken(String key) {
        // key is forwarded to getUploadToken, and the emitted String is what ResultFunc unwraps
        // from the reply.
        return ApiClient.getApiService().getUploadToken(key)
                .map(new ResultFunc<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    
    /**
     * 上传文件到七牛云
     */
    public Observable<String> uploadFile(String token ,String filePath) {
        // Nothing starts until subscription; each subscriber triggers its own upload, and
        // subscribeOn below means put is called from an IO thread.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> emitter) {
                UploadManager uploadManager = new UploadManager(ApiClient.getUploadConfiguration());
                // The storage key is a fixed prefix plus the current time in milliseconds, so two
                // uploads started in the same millisecond share a key; passing null means no
                // UploadOptions, so there is no progress reporting or cancellation here.
                uploadManager.put(new File(filePath), "Acme_" + System.currentTimeMillis(), token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        // On any non-OK result the error is emitted and the local file is kept.
                        if (!info.isOK()) {
                            emitter.onError(new Throwable("上传失败"));
                            return;
                        }
                        String resKey = null;
                        if (response.has("key")) {
                            try {
                                resKey = response.getString("key");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Only a successful upload deletes the local file, before the URL is emitted.
                        FileUtils.deleteFile(filePath);
                        // For example a returned key "abc.jpg" yields the CDN prefix followed by
                        // abc.jpg.
                        String fileUrl = "http://files.cdn.example/" + resKey;
                        //通知上传结果
                        emitter.onNext(fileUrl);
                        emitter.onCompleted();
                    }
                }, null);
                
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    
    /**
     * 上传文件并获取详细响应
     */
    public Observable<QiniuResponse> uploadFileWithResponse(final String token,final String filePath,final String key) {
        // Unlike uploadFile, the caller chooses the storage key and no scheduler is applied, so
        // put starts on the subscribing thread and results arrive on whatever thread the library
        // runs the completion handler.
        return Observable.create(new Observable.OnSubscribe<QiniuResponse>() {
            @Override
            public void call(final Subscriber<? super QiniuResponse> emitter) {
                final File file = new File(filePath);
                UploadManager uploadManager = new UploadManager(ApiClient.getUploadConfiguration());
                
                uploadManager.put(file, key, token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        // Outcomes are tested in order (network broken, then server error, then a
                        // non-null response is parsed); info.isOK is not consulted, so success
                        // depends on the response holding key and hash.
                        if (info.isNetworkBroken()) {
                            emitter.onError(new Throwable("网络连接错误"));
                        } else if (info.isServerError()) {
                            emitter.onError(new Throwable("服务器连接错误"));
                        } else if (response != null) {
                            QiniuResponse qiniuResponse = null;
                            if (response.has("key")) {
                                // If "hash" or "key" is missing, getString throws, and the upload
                                // ends with an error instead of a partial object.
                                try {
                                    qiniuResponse = new QiniuResponse();
                                    qiniuResponse.setHash(response.getString("hash"));
                                    // The callback's key parameter hides the method's key
                                    // argument; the stored URL is built from the response's key
                                    // field, and imageUrl appends a vframe/png query to that same
                                    // URL.
                                    qiniuResponse.setKey("http://files.cdn.example/" + response.getString("key"));
                                    qiniuResponse.setImageUrl("http://files.cdn.example/" + response.getString("key") + "?vframe/png/offset/3");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    qiniuResponse = null;
                                }
                            }
                            // Reached with null when the response lacks a key or parsing failed;
                            // both end as an upload-failed error.
                            if (qiniuResponse == null) {
                                emitter.onError(new Throwable("上传失败"));
                                return;
                            }
                            emitter.onNext(qiniuResponse);
                            emitter.onCompleted();
                        } else {
                            // A null response with neither a network nor a server error is
                            // reported with the cancelled message.
                            emitter.onError(new Throwable("上传已取消"));
                        }
                    }
                }, new UploadOptions(null, null, false, new UpProgressHandler() {
                    // percent is scaled by 100 and truncated by the int cast, so 0.456 posts
                    // ProgressEvent(45); every callback is logged and posted, with no throttling.
                    @Override
                    public void progress(String key, double percent) {
                        //percent 上传进度
                        Log.i("qiniu", key + ": " + percent);
                        //发送进度事件
                        EventBus.getInstance().post(new ProgressEvent((int) (percent * 100)));
                    }
                }, new UpCancellationSignal() {
                    @Override
                    public boolean isCancelled() {
                        // Polled by the upload library; it reads the shared volatile flag, so a
                        // setCancelled from another thread is seen at the next check.
                        return cancelled;
                    }
                }));
            }
        });
    }
    
    /**
     * 设置上传取消状态
     */
    public void setCancelled(boolean cancelled) {
        // Applies to every uploadFileWithResponse in progress or started later, because the flag
        // belongs to the shared instance rather than to one upload.
        this.cancelled = cancelled;
    }
    
    /**
     * 加载默认token
     */
    public Observable<String> loadDefaultToken() {
        // Takes no key, unlike loadUploadToken; the reply is unwrapped to a String and delivered
        // on the main thread.
        return ApiClient.getApiService().getDefaultToken()
                .map(new ResultFunc<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    
    /**
     * 上传文件 (简化回调模式)
     */
    public Observable<String> uploadFileSimple(final String token,final String filePath) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> emitter) {
                final File file = new File(filePath);
                UploadManager uploadManager = new UploadManager(ApiClient.getUploadConfiguration());
                // The key is the file's bare name, so "/data/x/photo.jpg" is stored as "photo.jpg"
                // and same-named files get the same key; there is no progress, cancellation, local
                // deletion or scheduler switch here.
                uploadManager.put(file, file.getName(), token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        // Unlike uploadFileWithResponse, this checks info.isOK after the network
                        // and server cases, so any other failure becomes an upload-failed error
                        // before the response is read.
                        if (info.isNetworkBroken()) {
                            emitter.onError(new Throwable("网络连接错误"));
                        } else if (info.isServerError()) {
                            emitter.onError(new Throwable("服务器连接错误"));
                        } else if (!info.isOK()) {
                            emitter.onError(new Throwable("上传失败"));
                        } else {
                            String resKey = null;
                            if (response.has("key")) {
                                try {
                                    resKey = response.getString("key");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            String fileUrl = "http://files.cdn.example/" + resKey;
                            //上传成功结果通知
                            emitter.onNext(fileUrl);
                            emitter.onCompleted();
                        }
                    }
                }, null);
            }
        });
    }
}
