package com.lanvoro.android.util;

import android.graphics.BitmapFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Names for saved files, and the "long image" test used for upload keys.
 */
public class FileNameUtils {

    /**
     * An image counts as long when it is more than this many times as tall as it is wide.
     */
    private static final int LONG_RATIO = 3;

    private static final Random RANDOM = new Random();

    /**
     * A time stamp plus a random suffix, e.g. "20240131_235959_0427", without an extension.
     */
    public static String createName() {
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return time + "_" + String.format(Locale.US, "%04d", RANDOM.nextInt(10000));
    }

    /**
     * True when the image file at path is more than three times as tall as it is wide (read from
     * its header only, without decoding the pixels). A file that is not an image gives false.
     */
    public static boolean isLong(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > options.outWidth * LONG_RATIO;
    }
}
