/*
 * Builds thumbnail URLs and loads images into views through Glide. The displayImage and
 * displayAvatar overloads fill in default drawables and each end in one five-argument method.
 * Plain images are decoded as bitmaps, fit-centred and loaded at low priority. Avatars pass
 * through CircleTransformation instead. Both paths keep the transformed result in Glide's disk
 * cache.
 */
package com.lanvoro.android.util;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanvoro.android.R;
import com.lanvoro.android.tool.transformation.CircleTransformation;

import java.lang.ref.WeakReference;

public class ImageLoader {

    /**
     * 获取裁剪图片URL
     *
     * @param uri 原生图片uri
     * @return 如果是图片服务器的uri，返回裁剪图片URL，否则直接返回
     */
    public static String getThumbnailUrl(String uri) {
        // Requests mode 1 inside a 200 by 200 box.
        return buildThumbnailUrl(uri, 1, 200, 200);
    }

    /**
     * Only URLs under the image server prefix gain an "?imageView/mode/w/width/h/height" query;
     * mode 1 with 200 and 200 appends "?imageView/1/w/200/h/200". Empty input, the literal "null"
     * and any other URL come back unchanged.
     */
    public static String buildThumbnailUrl(String uri, int mode, int width, int height) {
        //如果不是图片服务器的uri，直接返回
        if (TextUtils.isEmpty(uri)
                || "null".equals(uri)
                || !(uri.startsWith("http://static.images.example/") || uri.startsWith("http://static.images.example/"))) {
            return uri;
        }
        return uri + "?imageView/" + mode + "/w/" + width + "/h/" + height;
    }

    /**
     * Off the main thread nothing is cleared, and any exception from Glide is only printed.
     */
    public static void clearImageMemory(Context context) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {//只能在主线程执行
                com.bumptech.glide.Glide.get(context).clearMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void displayImage(Context context, Object uri,
                                    ImageView view) {
        displayImage(context, uri, view, R.drawable.default_square_image);
    }

    /**
     * The default square image serves as placeholder and the caller's drawable as error image. The
     * three-argument form passes the default square image for both.
     */
    public static void displayImage(Context context, Object uri, ImageView view, int error) {
        displayImage(context, uri, view, R.drawable.default_square_image, error);
    }

    public static void displayImage(Context context, Object uri,
                                    ImageView view, int placeHolder, int error) {
        WeakReference<ImageView> viewReference = new WeakReference<ImageView>(view);
        ImageView imageView = viewReference.get();
        // A null view means no request is made.
        if (imageView != null) {
            com.bumptech.glide.Glide.with(context)
                    .load(uri)
                    .asBitmap().placeholder(placeHolder)
                    .error(error)
                    .fitCenter().priority(Priority.LOW).diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(imageView);
        }
    }

    public static void displayAvatar(Context context, Object uri,
                                     ImageView view) {
        // The avatar drawable is both placeholder and error image unless the caller supplies an
        // error drawable.
        displayAvatar(context, uri, view, R.drawable.ic_avater, R.drawable.ic_avater);
    }

    public static void displayAvatar(Context context, Object uri, ImageView view, int error) {
        displayAvatar(context, uri, view, R.drawable.ic_avater, error);
    }

    public static void displayAvatar(Context context, Object uri,
                                     ImageView view, int placeHolder, int error) {
        WeakReference<ImageView> viewReference = new WeakReference<ImageView>(view);
        ImageView imageView = viewReference.get();
        if (imageView != null) {

            com.bumptech.glide.Glide.with(context)
                    .load(uri)
                    .placeholder(placeHolder)
                    .error(error)
                    .transform(new CircleTransformation(context))
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(imageView);

        }
    }

}
