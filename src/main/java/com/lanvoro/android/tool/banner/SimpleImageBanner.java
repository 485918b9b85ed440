/*
 * Feeds EventEntity items to the banner base class, which calls onCreateItemView for each page.
 * Each page's picture URL goes to ImageLoader to fill a new ImageView.
 */
package com.lanvoro.android.tool.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.flyco.banner.widget.Banner.BaseIndicatorBanner;
import com.lanvoro.android.entity.EventEntity;
import com.lanvoro.android.util.ImageLoader;

/**
 * The events carousel: each page shows an event's picture (event_pic), cropped to fill.
 */
public class SimpleImageBanner extends BaseIndicatorBanner<EventEntity, SimpleImageBanner> {

    public SimpleImageBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View onCreateItemView(int position) {
        ImageView imageView = new ImageView(mContext);
        // CENTER_CROP fills the page and trims whichever side overflows, so pictures of any ratio
        // keep their proportions.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.displayImage(mContext, mDatas.get(position).getEvent_pic(), imageView);
        return imageView;
    }
}
