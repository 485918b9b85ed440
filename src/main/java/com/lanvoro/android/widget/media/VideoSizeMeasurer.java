/*
 * Computes the size a video view should take inside its parent's MeasureSpecs, following the
 * pattern of onMeasure. Callers set the video size, rotation, sample aspect ratio and aspect mode,
 * call measure with the parent specs, then read getMeasuredWidth and getMeasuredHeight. The
 * setters only store values, so they must come before measure. The view is held through a weak
 * reference, so the measurer does not keep it alive.
 */
package com.lanvoro.android.widget.media;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * 根据视频尺寸、旋转角度和显示模式测量视频渲染视图的大小
 */
public final class VideoSizeMeasurer {

    private int videoWidth;
    private int videoHeight;
    private int videoRotation;
    private int sarNum;// 采样长宽比
    private int sarDen;
    private int measuredWidth;
    private int measuredHeight;
    /**
     * Modes as measure uses them: 0 fits inside the box, 1 fills it, 3 copies the specs, 4 and 5
     * fit a fixed 16:9 or 4:3 ratio, and any other value fits without going beyond the video's own
     * pixel size.
     */
    private int aspectMode = 0;  // 默认是按比例显示

    private WeakReference<View> viewRef;

    public int getMeasuredWidth() {
        return measuredWidth;
    }

    public int getMeasuredHeight() {
        return measuredHeight;
    }

    public VideoSizeMeasurer(View view) {
        viewRef = new WeakReference<>(view);
    }

    public void setVideoRotation(int videoRotation) {
        this.videoRotation = videoRotation;
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }


    public void setAspectMode(int aspectMode) {
        this.aspectMode = aspectMode;
    }


    public void setSampleAspectRatio(int sarNum, int sarDen) {
        this.sarNum = sarNum;
        this.sarDen = sarDen;
    }


    public void measure(int widthMeasureSpec, int heightMeasureSpec) {
        // For 90 or 270 degrees the specs are swapped, so the size is computed in the video's
        // unrotated frame. The rotated view then covers the parent's real space.
        if (videoRotation == 90 || videoRotation == 270) {
            int tempSpec = widthMeasureSpec;
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = tempSpec;
        }
        // 获取确定模式和对应的size来测量
        int width = View.getDefaultSize(videoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(videoHeight, heightMeasureSpec);

        if (aspectMode == 3) {//相对于父容器撑满
            width = widthMeasureSpec;
            height = heightMeasureSpec;
        } else if (videoWidth > 0 && videoHeight > 0) {


            int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
            int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);
            int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);

            if (widthSpecMode == View.MeasureSpec.AT_MOST && heightSpecMode == View.MeasureSpec.AT_MOST) {
                // For example, a 1080x1920 AT_MOST parent gives 0.5625.
                float specAspectRatio = (float) widthSpecSize / (float) heightSpecSize;
                float displayAspectRatio;
                switch (aspectMode) {
                    case 4:
                        displayAspectRatio = 16.0f / 9.0f;//Aspect ratio
                        if (videoRotation == 90 || videoRotation == 270)
                            displayAspectRatio = 1.0f / displayAspectRatio;
                        break;
                    case 5:
                        displayAspectRatio = 4.0f / 3.0f;
                        if (videoRotation == 90 || videoRotation == 270)
                            displayAspectRatio = 1.0f / displayAspectRatio;
                        break;
                    default:
                        // For example, a 720x576 video with a SAR of 16:15 gives 1.25 * 16 / 15 ≈
                        // 1.333.
                        displayAspectRatio = (float) videoWidth / (float) videoHeight;
                        //如果sar有效的话，则采样率长宽比 = videoWidth/videoHeight * sar_num / sar_den;
                        if (sarNum > 0 && sarDen > 0)
                            displayAspectRatio = displayAspectRatio * sarNum / sarDen;
                        break;
                }
                // True when the video is relatively wider than the available box, which decides
                // whether width or height is pinned to the spec.
                boolean shouldBeWider = displayAspectRatio > specAspectRatio;
                switch (aspectMode) {
                    case 0:
                    case 4:
                    case 5:
                        // Fit: a 1920x1080 video (≈1.778) in a 1080x1920 box is wider, so width
                        // becomes 1080 and height becomes (int)(1080 / 1.778) = 607.
                        if (shouldBeWider) {//按照视频宽高比确定视频高宽
                            // too wide, fix width
                            width = widthSpecSize;
                            height = (int) (width / displayAspectRatio);
                        } else {
                            // too high, fix height
                            height = heightSpecSize;
                            width = (int) (height * displayAspectRatio);
                        }
                        break;
                    case 1://可以看作是填充父容器
                        // Fill pins the opposite side. The same inputs give height 1920 and width
                        // (int)(1920 * 1.778) = 3413, which exceeds the box.
                        if (shouldBeWider) {
                            // not high enough, fix height
                            height = heightSpecSize;
                            width = (int) (height * displayAspectRatio);
                        } else {
                            // not wide enough, fix width
                            width = widthSpecSize;
                            height = (int) (width / displayAspectRatio);
                        }
                        break;
                    default:
                        // Capping at the video's own dimension means the video is never enlarged.
                        // For example, 1280x720 in a 1000x1000 box gives width 1000 and height
                        // 562.
                        if (shouldBeWider) {
                            // too wide, fix width
                            width = Math.min(videoWidth, widthSpecSize);
                            height = (int) (width / displayAspectRatio);
                        } else {
                            // too high, fix height
                            height = Math.min(videoHeight, heightSpecSize);
                            width = (int) (height * displayAspectRatio);
                        }
                        break;
                }
            } else if (widthSpecMode == View.MeasureSpec.EXACTLY && heightSpecMode == View.MeasureSpec.EXACTLY) {
                // the size is fixed //父容器已经给出了确定的大小，我们就不用管了
                width = widthSpecSize;
                height = heightSpecSize;

                // for compatibility, we adjust size based on aspect ratio
                if (videoWidth * height < width * videoHeight) {
                    width = height * videoWidth / videoHeight;
                } else if (videoWidth * height > width * videoHeight) {
                    height = width * videoHeight / videoWidth;
                }
            } else if (widthSpecMode == View.MeasureSpec.EXACTLY) {//宽度精确模式，确定高度
                // only the width is fixed, adjust the height to match aspect ratio if possible
                width = widthSpecSize;//宽度就不用做处理了
                // When the AT_MOST cap below applies, the width stays at the spec, so the aspect
                // ratio is no longer kept.
                height = width * videoHeight / videoWidth; //宽高比确定高度
                if (heightSpecMode == View.MeasureSpec.AT_MOST && height > heightSpecSize) {
                    // couldn't match aspect ratio within the constraints
                    height = heightSpecSize;
                }
            } else if (heightSpecMode == View.MeasureSpec.EXACTLY) {//高度精确模式，确定宽度
                // only the height is fixed, adjust the width to match aspect ratio if possible
                height = heightSpecSize;
                width = height * videoWidth / videoHeight;
                if (widthSpecMode == View.MeasureSpec.AT_MOST && width > widthSpecSize) {
                    // couldn't match aspect ratio within the constraints
                    width = widthSpecSize;
                }
            } else {
                // neither the width nor the height are fixed, try to use actual video size
                width = videoWidth;
                height = videoHeight;
                if (heightSpecMode == View.MeasureSpec.AT_MOST && height > heightSpecSize) {
                    // too tall, decrease both width and height
                    height = heightSpecSize;
                    width = height * videoWidth / videoHeight;
                }
                if (widthSpecMode == View.MeasureSpec.AT_MOST && width > widthSpecSize) {
                    // too wide, decrease both width and height
                    width = widthSpecSize;
                    height = width * videoHeight / videoWidth;
                }
            }
        }// else no size yet

        // When the video size is still 0 and the mode is not 3, the getDefaultSize values computed
        // above are stored.
        measuredWidth = width;
        measuredHeight = height;
    }
}
