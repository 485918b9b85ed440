/*
 * Fetches web pages with jsoup on a new thread and delivers the results on the Android main
 * thread. fetchWeblink turns a URL into a WeblinkEntity preview holding a title and a cover image.
 * For URLs containing the checked article host, the image comes from a script variable matched in
 * the raw HTML; for any other page it comes from the first png or jpeg img. The caller hears back
 * only through LinkCallback, including after an IOException.
 */
package com.lanvoro.android.share;

import android.text.TextUtils;

import com.lanvoro.android.entity.WeblinkEntity;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import rx.Observable;
import rx.Subscriber;

public class LinkParser {

    /**
     * Runs fetchHtml on a new thread and delivers the HTML string, or its IOException, on the main
     * thread.
     */
    public static Observable<String> fetchHtmlAsync(final String url){
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    subscriber.onNext(fetchHtml(url));
                } catch (IOException e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(rx.schedulers.Schedulers.newThread()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    public static void fetchWeblink(final String url, final LinkCallback linkCallback){

        final String link = !TextUtils.isEmpty(url) && !url.startsWith("http://") && !url.startsWith("https://")
                ? "http://" + url : url;

        // Created outside the observable so that the error handler below can fill it and still
        // return it.
        final WeblinkEntity weblink = new WeblinkEntity();

        Observable.create(new Observable.OnSubscribe<WeblinkEntity>() {
            @Override
            public void call(Subscriber<? super WeblinkEntity> subscriber) {

                try {
                    Document document = org.jsoup.Jsoup.connect(link).get();

                    Elements titles = document.getElementsByTag("title");


                    // Tests the caller's url rather than link, so the host match needs the scheme
                    // as the caller wrote it.
                    if (!TextUtils.isEmpty(url) && url.contains("http://mp.weixin.qq.com/")) {
                        weblink.setTitle(titles.select("title").text());
                        // Since .* is greedy, the capture runs to the last quote on the line; if
                        // there are several matches, the loop keeps the last one.
                        String pattern = "var\\smsg_cdn_url\\s=\\s\"(.*)\"";
                        Pattern r = Pattern.compile(pattern);
                        // Downloads the page again as a string, with amp; removed, because the
                        // pattern has to run on the raw script text.
                        Matcher matcher = r.matcher(fetchHtml(url));
                        while (matcher.find()) {
                            weblink.setImageUrl(matcher.group(1));
                        }
                    } else {
                        Element body = document.body();

                        // Picks the first img whose src ends in png, jpg or jpeg, ignoring case; a
                        // page without one has no cover.
                        Element image = body.select("img[src~=(?i)\\.(png|jpe?g)]").first();

                        weblink.setTitle(titles.select("title").text());
                        weblink.setImageUrl(image == null ? null : image.attr("src"));
                    }

                    subscriber.onNext(weblink);

                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(rx.schedulers.Schedulers.newThread()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<WeblinkEntity>() {
            @Override
            public void onError(Throwable e) {
                // On failure the preview uses the normalized link as its title, and the callback
                // still runs.
                weblink.setTitle(link);
                linkCallback.onLinkParsed(weblink);
            }

            @Override
            public void onNext(WeblinkEntity weblinkEntity) {
                linkCallback.onLinkParsed(weblinkEntity);
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    /**
     * Removes every "amp;", so "&amp;" becomes "&".
     */
    private static String fetchHtml(String url) throws IOException {
        String html = null;
        try {
            html = org.jsoup.Jsoup.connect(url).get().html();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        return html.replace("amp;","");
    }

    public interface LinkCallback{
        void onLinkParsed(WeblinkEntity weblink);
    }
}
