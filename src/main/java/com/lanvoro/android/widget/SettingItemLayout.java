/*
 * Builds a clickable settings row in code, laid out horizontally. A title TextView on the left
 * takes all spare width (width 0, weight 1), and a 14 dp chevron drawn from a vector path sits on
 * the right. The title is read from the android:text attribute of the XML tag. Default padding is
 * applied only when the layout set no horizontal padding.
 */
package com.lanvoro.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tappable row of a settings list: the title given as android:text in the layout, and an
 * arrow on the right. Its child views are built here, so it needs no layout file.
 */
public class SettingItemLayout extends LinearLayout {

    public SettingItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        float density = getResources().getDisplayMetrics().density;
        // Padding given in XML on either side is kept as it is. Only when both left and right are
        // 0 does the row get 15 dp horizontal and 14 dp vertical padding, truncated to whole
        // pixels: for example 45 and 42 px at density 3.
        if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
            setPadding((int) (15 * density), (int) (14 * density), (int) (15 * density), (int) (14 * density));
        }

        TextView titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleView.setTextColor(0xFF333333);
        // Only android:text is read, from the same attrs the LinearLayout received. Index 0 refers
        // to this one-entry array, and getText yields null when the attribute is absent, which
        // leaves the title empty.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        titleView.setText(typedArray.getText(0));
        typedArray.recycle();
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        // The points are fractions of a 1×1 box, because the PathShape's standard size is 1 by 1
        // and it is scaled to the drawable's bounds. They draw an open '>' from upper left to
        // middle right and back down.
        Path path = new Path();
        path.moveTo(0.35f, 0.15f);
        path.lineTo(0.7f, 0.5f);
        path.lineTo(0.35f, 0.85f);
        ShapeDrawable arrow = new ShapeDrawable(new PathShape(path, 1f, 1f));
        Paint paint = arrow.getPaint();
        paint.setStyle(Paint.Style.STROKE);
        // The stroke width is in the same unit space, so 0.1 becomes a tenth of the drawn side,
        // about 1.4 dp at the 14 dp intrinsic size.
        paint.setStrokeWidth(0.1f);
        paint.setAntiAlias(true);
        paint.setColor(0xFFBBBBBB);
        arrow.setIntrinsicWidth((int) (14 * density));
        arrow.setIntrinsicHeight((int) (14 * density));
        ImageView arrowView = new ImageView(context);
        arrowView.setImageDrawable(arrow);
        addView(arrowView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
