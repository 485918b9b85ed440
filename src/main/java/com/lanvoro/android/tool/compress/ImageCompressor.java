/*
 * Builder that captures an application context, a source file and a level (default 2), then
 * compresses when the Observable is subscribed. compressNow first reads only the image bounds and
 * decodes at a power-of-two sample size. If the image is still too large it scales exactly to the
 * short-side limit, then writes a JPEG named by the current milliseconds.
 */
package com.lanvoro.android.tool.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import rx.Observable;
import rx.Subscriber;

/**
 * Shrinks a photo before upload: with(context).load(file).quality(level).compress() emits a new
 * JPEG file in the app's cache. Level 1 keeps the most (short side up to 1440 px, JPEG quality
 * 90), level 2 up to 1080 px at 80, level 3 up to 720 px at 70. Only the short side is limited,
 * so a long image keeps its full length readable. The work runs on the subscribing thread.
 */
public class ImageCompressor {

    /**
     * Both tables are indexed by level - 1, so only levels 1 to 3 work; any other level throws
     * ArrayIndexOutOfBoundsException in compressNow.
     */
    private static final int[] MAX_SHORT_SIDE = {1440, 1080, 720};
    private static final int[] JPEG_QUALITY = {90, 80, 70};

    private final Context context;
    private File source;
    private int level = 2;

    private ImageCompressor(Context context) {
        // Keeps the application context so an Activity passed in is not retained.
        this.context = context.getApplicationContext();
    }

    public static ImageCompressor with(Context context) {
        return new ImageCompressor(context);
    }

    public ImageCompressor load(File file) {
        this.source = file;
        return this;
    }

    /**
     * 1 (light) to 3 (strong).
     */
    public ImageCompressor quality(int level) {
        this.level = level;
        return this;
    }

    public Observable<File> compress() {
        return Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {
                try {
                    File result = compressNow();
                    // Skips delivery if the subscriber left while compressing; the file is still
                    // written.
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(result);
                        subscriber.onCompleted();
                    }
                } catch (IOException e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    private File compressNow() throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getPath(), options);
        // A bounds-only decode allocates no pixels; a file it cannot read leaves non-positive
        // sizes.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + source);
        }
        int maxShort = MAX_SHORT_SIDE[level - 1];
        int shortSide = Math.min(options.outWidth, options.outHeight);

        // Decode at the largest power-of-two reduction that stays at or above the target size.
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Example: 4000x3000 at level 2 (1080): 3000/2 = 1500 passes and 3000/4 = 750 does not, so
        // inSampleSize is 2 and about 2000x1500 is decoded.
        while (shortSide / (options.inSampleSize * 2) >= maxShort) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + source);
        }
        int decodedShort = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // Continuing the example: 1500 > 1080 gives scale 0.72 and a 1440x1080 result; images
        // already at or below the limit are never enlarged.
        if (decodedShort > maxShort) {
            float scale = (float) maxShort / decodedShort;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            // createScaledBitmap can return the same bitmap when the size is unchanged, and
            // recycling it then would destroy the result.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }

        File dir = new File(context.getCacheDir(), "compress");
        dir.mkdirs();
        File target = new File(dir, "img_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = new FileOutputStream(target);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY[level - 1], out);
        } finally {
            // Runs even when compress throws, so the stream is closed and the bitmap's memory is
            // freed.
            out.close();
            bitmap.recycle();
        }
        return target;
    }
}
