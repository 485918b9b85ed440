/*
 * Shows a full-screen pager of images whose URLs and starting index come from the intent, with a
 * counter such as 2/5 and a download action. Each page inflates a PhotoView and loads its image
 * through Glide with a ProgressModelLoader, whose ImageLoadHandler updates that page's round
 * progress view on the main thread. The position field tracks the selected page and decides what
 * the download button saves. Saving reloads the image through Glide, writes it to
 * MessageCounter.IMAGE_SAVE_PATH on an Rx io thread, and reports success or failure by toast on
 * the main thread. Tapping an image closes the screen.
 */
package com.lanvoro.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lanvoro.android.R;
import com.lanvoro.android.common.config.MessageCounter;
import com.lanvoro.android.base.BaseActivity;
import com.lanvoro.android.tool.glide.ProgressModelLoader;
import com.lanvoro.android.util.FileNameUtils;
import com.lanvoro.android.util.FileUtils;
import com.lanvoro.android.util.ScreenUtils;
import com.lanvoro.android.util.ToastUtils;
import com.lanvoro.android.widget.CircleProgressView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import rx.Subscriber;

public class ImageShowBigActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager  pager;
    private TextView   numberText;
    private ImageView  downloadButton;

    private ArrayList<String> images;
    /**
     * Index of the page on screen; set from the extras and then by onPageSelected, and read by
     * onClick to pick the image to save.
     */
    private int               position;

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // Assumes the intent has extras. Only a blank last entry is dropped, so a list of a.jpg,
        // b.jpg and a blank becomes two images, while a blank entry elsewhere is kept.
        images   = getIntent().getExtras().getStringArrayList("images");
        position = getIntent().getExtras().getInt("position", 0);
        if (images!=null && images.size()>0 && TextUtils.isEmpty(images.get(images.size()-1)))
            images.remove(images.size()-1);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_show_image_big;
    }

    @Override
    protected void initDataRequest() {
        super.initDataRequest();
        // position is zero-based, so the counter adds one: starting at index 0 of 3 images shows
        // 1/3.
        numberText.setText((position+1) + "/" +images.size());
        // Converts 15 dp to pixels, truncated by the cast: at density 1.5 that is 22.5, giving 22
        // px between pages.
        pager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
        pager.setAdapter(new PagerAdapter() {

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Inflated without a parent and added to the container by hand below. The returned
                // view is the page key, which is why isViewFromObject compares by identity and
                // destroyItem removes it.
                View view = LayoutInflater.from(ImageShowBigActivity.this).inflate(R.layout.view_show_image, null);
                final PhotoView photoView         = view.findViewById(R.id.photoview);
                CircleProgressView numberProgress = view.findViewById(R.id.tv_progress);
                // Enables the PhotoView before its image is requested.
                photoView.enable();
                loadImage(images.get(position), photoView, numberProgress);

                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

                container.addView(view);
                return view;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });

        // The starting page is selected before the listener is attached, so this first selection
        // does not go through onPageSelected; the counter already shows it from above.
        pager.setCurrentItem(position);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
               // The parameter shadows the field, hence the qualified assignment that keeps
               // onClick saving the page actually shown.
               ImageShowBigActivity.this.position = position;
                numberText.setText((position+1) + "/" + images.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }



    @Override
    protected void initTitleWidget() {
        super.initTitleWidget();
        pager = findViewById(R.id.preview_pager);
        numberText = findViewById(R.id.tv_number);
        downloadButton = findViewById(R.id.iv_download);
        downloadButton.setOnClickListener(this);
    }

    @Override
    protected void setStatusBar() {
        // Makes the status bar transparent for the full-screen viewer and turns off the swipe-back
        // gesture on this screen.
        com.jaeger.library.StatusBarUtil.setTransparent(this);
        mSwipeBackLayout.setEnableGesture(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_download) {
            // A URL ending in gif is fetched as a GifDrawable so its original bytes can be
            // written; anything else is decoded to a Bitmap and later re-encoded as JPEG.
            if (images.get(position).endsWith("gif")) {
                    Glide.with(this).load(images.get(position)).asGif().into(new SimpleTarget<GifDrawable>() {
                        @Override
                        public void onResourceReady(GifDrawable resource, GlideAnimation<? super GifDrawable> glideAnimation) {
                            saveImageInBackground(true, resource, null);
                        }
                    });
                } else {
                    Glide.with(this).load(images.get(position)).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                          saveImageInBackground(false, null, resource);
                        }
                    });
                }
            }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getString(R.string.image_show));

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getString(R.string.image_show));
    }

    private void loadImage(final String path, final PhotoView photoView, CircleProgressView numberProgress) {
        final WeakReference<PhotoView> photoViewRef = new WeakReference<>(photoView);
        // The weak reference is created and read at once, so referencedView is the photoView just
        // passed in.
        PhotoView referencedView = photoViewRef.get();
        if (referencedView == null) {
            return;
        }

        // GIFs go straight into the view with animation off and the source bytes cached on disk.
        // This check wants .gif with the dot, while onClick matches any URL ending in gif.
        if (path.endsWith(".gif")) {
            referencedView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(this).using(new ProgressModelLoader(new ImageLoadHandler(ImageShowBigActivity.this, numberProgress)))
                    .load(path).dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(referencedView);
        } else {
            Glide.with(this).using(new ProgressModelLoader(new ImageLoadHandler(ImageShowBigActivity.this, numberProgress))).load(path).asBitmap()
                    .into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap resource,
                                                    GlideAnimation glideAnimation) {
                            // Bitmaps taller than the screen height minus 100 px are pinned to the
                            // top: on a 1920 px screen, a 1900 px tall image gets FIT_START and a
                            // 1500 px one gets FIT_CENTER.
                            if (resource.getHeight() > (ScreenUtils.getScreenHeight(ImageShowBigActivity.this) - 100)) {
                                photoView.setScaleType(ImageView.ScaleType.FIT_START);
                            } else {
                                photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            }
                            photoView.setImageBitmap(resource);
                        }
                    });
        }
    }

    /**
     * Runs on the main looper so that progress updates touch the view on the UI thread, and
     * ignores messages once the activity can no longer be obtained from activityRef.
     */
    private static class ImageLoadHandler extends Handler {

        private final WeakReference<Activity> activityRef;
        private final CircleProgressView progressView;

        public ImageLoadHandler(Activity activity, CircleProgressView progressView) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
            this.progressView = new WeakReference<>(progressView).get();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Activity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 1:
                        // Message 1 carries arg1 out of arg2 in integer math: 512 of 2048 gives 25
                        // and shows the view, and 2047 of 2048 gives 99. Only a complete load
                        // reaches 100 and hides the view.
                        int progress = msg.arg1 * 100 / msg.arg2;
                        if (progress < 100) {
                            progressView.setVisibility(View.VISIBLE);
                            progressView.setProgress(progress);
                        } else {
                            progressView.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void saveImageInBackground(boolean isGif, GifDrawable resource, Bitmap bitmapResource) {

        // The file write runs on the io scheduler and results are observed on the main thread,
        // where the toasts are shown.
        rx.Observable.create(new rx.Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
               if (isGif) {
                   writeImageFile(resource, FileNameUtils.createName() + ".gif");
                } else {
                   writeImageFile(bitmapResource, FileNameUtils.createName() + ".jpg");
                }
                // onNext carries null, so onSaved gets no path and only shows the success toast.
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showToast(ImageShowBigActivity.this, "保存失败");
            }

            @Override
            public void onNext(Object result) {
                onSaved((String) result);
            }

            public void onSaved(String result) {
                ToastUtils.showToast(ImageShowBigActivity.this, "保存成功");
            }
        });
    }

    /**
     * 将图片写入存储卡
     *
     * @param img     可为Bitmap,可为GifDrawable
     * @param picName 图片名字
     */
    private void writeImageFile(Object img, String picName) {
        // Creates the save folder first, then names the file from FileNameUtils.createName plus
        // the extension the caller chose.
        File dir = new File(MessageCounter.IMAGE_SAVE_PATH);
        FileUtils.makeDirs(dir);
        File file = new File(dir, picName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            if (img instanceof GifDrawable) {

                // A GIF is written as its raw data bytes and a Bitmap is compressed to JPEG at
                // quality 80; any other object leaves an empty file.
                fos.write(((GifDrawable) img).getData());
            } else if (img instanceof Bitmap) {
                ((Bitmap) img).compress(Bitmap.CompressFormat.JPEG, 80, fos);
            }
            fos.flush();
        } catch (IOException e) {
            // reaches the subscriber's onError, which says the save failed
            throw new RuntimeException(e);
        } finally {
            // A failure while closing is only printed, so it does not turn a written file into a
            // reported failure.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Asks the media scanner to index the new file so it appears in gallery apps; this
        // broadcast is skipped when the write threw.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.parse("file://" + file.getAbsolutePath()));
        ImageShowBigActivity.this.sendBroadcast(intent);
    }
}
