/*
 * Fetches the text at a URL over HttpURLConnection and wraps it in an Observable, and also offers
 * service calls for analysis URLs. getVideoUrl calls fetchText, which opens a GET connection and
 * reads the whole body through readAllBytes into a UTF-8 string. The three analysis methods map
 * the reply with ResultFunc, run on the io scheduler and deliver on the Android main thread.
 */
package com.lanvoro.android.ui.data.repository;

import com.lanvoro.android.entity.AnalysisUrl;
import com.lanvoro.android.api.ApiClient;
import com.lanvoro.android.rx.ResultFunc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import rx.Observable;

public class VideoRepository {
    private static VideoRepository instance;

    public static synchronized VideoRepository getInstance() {
        if (instance == null) {
            instance = new VideoRepository();
        }
        return instance;
    }

    /**
     * 转换字节流
     * */
    public static byte[] readAllBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[100];
        while (true) {
            int read = inputStream.read(buffer, 0, 100);
            if(read <= 0)
                break;
            byteArrayOutputStream.write(buffer, 0, read);
        }
        return byteArrayOutputStream.toByteArray();//转换字节码
    }

    /**
     * Any IOException is printed and swallowed, including a malformed URL or a connection that
     * takes more than 5000 ms, so the method returns an empty string instead of throwing.
     */
    public static String fetchText(String path) {
        HttpURLConnection conn;
        String content = "";

        try {
            System.out.println("路径" + path);
            URL url = new URL(path);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5*1000);
            conn.setRequestMethod("GET");
            byte[] data = readAllBytes(conn.getInputStream());
            // Decodes the whole body as UTF-8, whatever charset the response declares.
            content = new String(data, "UTF-8");
            System.out.println(content);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return content;
    }

    /**
     * The empty string that fetchText returns on failure is reported through onError, and
     * otherwise the text is emitted once. This chain has no observeOn, so onNext and onError run
     * on the io thread.
     */
    public Observable<String> getVideoUrl(final String videoUrl) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(rx.Subscriber<? super String> subscriber) {
                String content = fetchText(videoUrl);
                if(content == null || content.equals("")){
                    subscriber.onError(new Exception("请求videoUrl"));
                }else{
                    subscriber.onNext(content);
                }
            }
        }).subscribeOn(rx.schedulers.Schedulers.io());
    }

    public Observable<AnalysisUrl> getAnalysisUrl(String topicId, String body) {
        return ApiClient.getApiService().getAnalysisUrl(topicId, body)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * outUrl and real follow topicId unchanged, while getAnalysisUrl sends a single body string
     * instead.
     */
    public Observable<AnalysisUrl> getAnalysisUrlByKey(String topicId, String outUrl, String real) {
        return ApiClient.getApiService().getAnalysisUrlByKey(topicId, outUrl, real)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Takes no arguments and emits a single AnalysisUrl.
     */
    public Observable<AnalysisUrl> getAnalysisList() {
        return ApiClient.getApiService().getAnalysisList()
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }
}
