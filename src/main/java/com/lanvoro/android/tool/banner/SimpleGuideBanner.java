/*
 * Shows the guide pages through the banner base class with auto-scroll turned off. A click on the
 * last page and an empty page list at startScroll both go through finishGuide, which tells the
 * listener if one is set.
 */
package com.lanvoro.android.tool.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.flyco.banner.widget.Banner.BaseIndicatorBanner;

/**
 * The first-run guide: one full-screen image per page (drawable resource ids), turned by hand and
 * not looping. Tapping the last page ends the guide; a guide with no pages ends at once.
 */
public class SimpleGuideBanner extends BaseIndicatorBanner<Integer, SimpleGuideBanner> {

    private GuideBannerListener guideBannerListener;

    public SimpleGuideBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAutoScrollEnable(false);
        setOnItemClickL(new OnItemClickL() {
            @Override
            public void onItemClick(int position) {
                // Clicks on any other page are ignored.
                if (position == mDatas.size() - 1) {
                    finishGuide();
                }
            }
        });
    }

    public void setBannerGuiderListener(GuideBannerListener listener) {
        this.guideBannerListener = listener;
    }

    @Override
    public void startScroll() {
        // An empty list calls the listener instead of starting the base scroll.
        if (mDatas.isEmpty()) {
            finishGuide();
            return;
        }
        super.startScroll();
    }

    @Override
    public View onCreateItemView(int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Each data item is a drawable resource id.
        imageView.setImageResource(mDatas.get(position));
        return imageView;
    }

    private void finishGuide() {
        // The listener is optional; without one, finishing the guide has no effect.
        if (guideBannerListener != null) {
            guideBannerListener.onGuideFinished();
        }
    }

    public interface GuideBannerListener {
        void onGuideFinished();
    }
}
