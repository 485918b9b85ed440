package com.lanvoro.android.share;

import android.text.TextUtils;

import com.lanvoro.android.entity.WeblinkEntity;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.g;
import org.jsoup.select.Elements;

import rx.b_2;
import rx.h;

public class LinkParser {

    public static b_2<String> fetchHtmlAsync(final String url){
        return b_2.a(new b_2.a<String>() {
            @Override
            public void a(h<? super String> subscriber) {
                subscriber.a_(fetchHtml(url));
            }
        }).b(rx.e.a.a()).a(rx.a.b.a.a());
    }

    public static void fetchWeblink(final String url, final LinkCallback linkCallback){

        final String link = !TextUtils.isEmpty(url) && !url.startsWith("http://") && !url.startsWith("https://")
                ? "http://" + url : url;

        final WeblinkEntity params = new WeblinkEntity();

        b_2.a(new b_2.a<WeblinkEntity>() {
            @Override
            public void a(h<? super WeblinkEntity> subscriber) {

                try {
                    Document document = org.jsoup.a.a(link).a();

                    Elements head = document.b("title");


                    // This test uses the raw url, not link, so a WeChat article address entered
                    // without its scheme falls through to the generic branch.
                    if (!TextUtils.isEmpty(url) && url.contains("http://mp.weixin.qq.com/")) {
                        params.setTitle(head.a("title").b());
                        String pattern = "var\\smsg_cdn_url\\s=\\s\"(.*)\"";
                        Pattern r = Pattern.compile(pattern);
                        // This fetches the page a second time, so the regex runs on raw HTML
                        // rather than the parsed document.
                        Matcher matcher = r.matcher(fetchHtml(url));
                        // Each match overwrites the previous one, so the last msg_cdn_url found
                        // wins.
                        while (matcher.find()) {
                            params.setImageUrl(matcher.group(1));
                        }
                    } else {
                        g body = document.b();

                        // Picks the first img whose src ends in png, jpg or jpeg, ignoring case.
                        g mediaUrl = body.a("img[src~=(?i)\\.(png|jpe?g)]").d();

                        params.setTitle(head.a("title").b());
                        params.setImageUrl(mediaUrl.d("src"));
                    }

                    subscriber.a_(params);

                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.a(e);
                }
            }
        }).b(rx.e.a.a()).a(rx.a.b.a.a()).b(new h<WeblinkEntity>() {
            @Override
            public void a(Throwable e) {
                // Failure still calls back, using the normalized link as the title along with any
                // fields set before the error.
                params.setTitle(link);
                linkCallback.onLinkParsed(params);
            }

            @Override
            public void a_(WeblinkEntity weblinkEntity) {
                linkCallback.onLinkParsed(weblinkEntity);
            }

            @Override
            public void s_() {

            }
        });
    }

    /**
     * Removes every "amp;", so "&amp;" becomes "&".
     */
    private static String fetchHtml(String url){
        String html = null;
        try {
            html = org.jsoup.a.a(url).a().u();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return html.replace("amp;","");
    }

    public interface LinkCallback{
        void onLinkParsed(WeblinkEntity params);
    }
}
