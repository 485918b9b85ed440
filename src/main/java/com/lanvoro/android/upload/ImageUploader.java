package com.lanvoro.android.upload;

import com.qiniu.android.b.g;
import com.qiniu.android.b.j;
import com.lanvoro.android.App;
import com.lanvoro.android.util.FileNameUtils;
import com.lanvoro.android.tool.compress.ImageCompressor;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.b_2;
import rx.h;

/**
 * Uploads the listed files one after another with one shared token and joins the resulting URLs
 * with commas. The upload methods never reset index or urls, so each batch needs a new instance.
 */
public class ImageUploader {

    private List<String> filePaths;

    private StringBuffer urls;

    private int index = 0;

    public ImageUploader(List<String> filePaths){
        this.filePaths = filePaths;
        urls = new StringBuffer();
        index = 0;
    }


    /**
     * GIF files are uploaded unchanged under a ".gif" key. Other files are compressed first and
     * stored under a ".jpg" key, with "_islong" added when FileNameUtils.isLong is true for the
     * path.
     */
    private void uploadFile(final String token, final String filePath, final h<? super String> subscriber){
        final j uploadManager = new j();
        if (filePath.endsWith(".gif")){
            uploadManager.a(new File(filePath), "HighYa_" + System.currentTimeMillis() + ".gif", token, new g() {
                @Override
                public void a(String key, com.qiniu.android.http.g info, JSONObject response) {
                    if (info.e()) {

                        subscriber.a(new Throwable("网络连接错误"));
                    }
                    else if (info.f()) {
                        subscriber.a(new Throwable("服务器连接错误"));
                    } else {
                        // If the response has no "key", or reading it fails, uploadKey stays null
                        // and the URL contains the text "null".
                        String uploadKey = null;
                        if (response.has("key")) {
                            try {
                                uploadKey = response.getString("key");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        String url = "http://static.demo.example/" + uploadKey + "?watermark/1/image/aHR0cDovL3N0YXRpYy5sb2xmdW4uY24vODg4LnBuZw==/dissolve/50/gravity/SouthEast/dx/20/dy/20";

                        // Only a finished upload moves on to the next file. A network or server
                        // error ends the chain, so the remaining files are not uploaded.
                        uploadNext(token, url, subscriber);
                    }
                }
            },null);
        } else {
            ImageCompressor.with(App.a()).load(new File(filePath)).quality(3).compress().b(rx.e.a.c()).b(new h() {
                @Override
                public void a(Throwable e) {

                }

                @Override
                public void a_(Object o) {
                    uploadManager.a((File) o, "HighYa_" + System.currentTimeMillis() +(FileNameUtils.isLong(filePath) ? "_islong" : "") + ".jpg", token, new g() {
                        @Override
                        public void a(String key, com.qiniu.android.http.g info, JSONObject response) {
                            if (info.e()) {

                                subscriber.a(new Throwable("网络连接错误"));
                            }
                            else if (info.f()) {
                                subscriber.a(new Throwable("服务器连接错误"));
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
                public void s_() {

                }
            });
        }
    }


    /**
     * Always starts from the first path, so an empty list makes filePaths.get(0) throw.
     */
    public b_2<String> upload(final String token){
        return b_2.a(new b_2.a<String>() {
            @Override
            public void a(h<? super String> subscriber) {
                uploadFile(token, filePaths.get(0), subscriber);
            }
        }).b(rx.e.a.c()).a(rx.a.b.a.a());
    }

    /**
     * index counts finished uploads. Every URL except the last gets a trailing comma, so three
     * files give "u1,u2,u3", which is emitted once when index reaches the list size.
     */
    private void uploadNext(String token, String url, h<? super String> subscriber) {
        index++;
        if (index == filePaths.size()){
            urls.append(url);
            subscriber.a_(urls.toString());
            subscriber.s_();
        } else {
            urls.append(url + ",");
            uploadFile(token, filePaths.get(index), subscriber);
        }
    }

}
