/*
 * Draws a run of text on a rounded, solid-colour pill. The constructor turns the colour string
 * into a GradientDrawable with corner radius 25, which ImageSpan holds as its drawable; an
 * unparsable colour makes Color.parseColor throw. getSize reports the text width plus
 * horizontalPadding, so layout reserves room for the pill. draw sizes the drawable to that width
 * and to the font height plus verticalPadding, lets ImageSpan paint it, then draws the text on
 * top.
 */
package com.lanvoro.android.widget.media;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.style.ImageSpan;

/**
 * 继承ImageSpan，实现自定圆角徽章样式生成
 */
class LikeBadgeSpan extends ImageSpan {

    public int horizontalPadding = 0;       // 水平填充
    public int verticalPadding = 0;         // 垂直填充

    // 使用无参构造 new LikeBadgeSpan() 时，使用默认样式 d8d8d8
    public LikeBadgeSpan() {
        this(0,0,"#d8d8d8");        // 灰色背景
    }

    // 直接new LikeBadgeSpan使用下面的自定义样式
    public LikeBadgeSpan(int horizontalPadding, int verticalPadding, String color) {
        super(createBackground(color));
        this.horizontalPadding = horizontalPadding;
        this.verticalPadding = verticalPadding;
    }


    private int measureHeight(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // For example, an ascent of -30 and a descent of 8 give ceil(38) = 38, plus
        // verticalPadding.
        return (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent) + verticalPadding;
    }

    private int measureWidth(CharSequence text, int start, int end, Paint paint) {
        return Math.round(paint.measureText(text, start, end)) + horizontalPadding;
    }

    // 设置圆角背景
    private static GradientDrawable createBackground(String color) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(25);
        background.setColor(Color.parseColor(color));
        return background;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {

        int width = measureWidth(text, start, end, paint);
        int height = measureHeight(paint);

        // The white colour is left set on the caller's paint after drawing.
        paint.setColor(Color.WHITE);    // 弹幕文字标识颜色
        getDrawable().setBounds(0, 0, width, height);    // 设置背景大小
        // Moving x left by half the padding centres the text in the wider pill. With padding 25,
        // the pill starts 12.5 px before the text and ends 12.5 px after it.
        super.draw(canvas, text, start, end, x - (horizontalPadding * 0.5f), top, y, bottom + verticalPadding / 2, paint);

        // 在背景上绘制文字
        canvas.drawText(text.subSequence(start, end).toString(), x, y, paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        return measureWidth(text, start, end, paint);
    }
}
