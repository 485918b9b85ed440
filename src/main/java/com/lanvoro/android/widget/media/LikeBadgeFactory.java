/*
 * Builds danmaku text with a rounded like badge, and supplies a renderer for such items.
 * createBadge appends three spaces after the content, then a "+count" run covered by a
 * LikeBadgeSpan in the given colour, so the badge stands apart from the text.
 * RectBackgroundRenderer extends the library's spanned cache stuffer: it fixes padding at 10,
 * draws a rectangle inset 2 px on every side, and draws no stroke.
 */
package com.lanvoro.android.widget.media;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;

class LikeBadgeFactory {
    public static SpannableStringBuilder createBadge(String content, String text, String color) {
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        spannable.append(content + "   ");
        SpannableString badge = new SpannableString("+" + text);
        // 25 is added to the badge width as horizontal padding, and 0 adds no extra height.
        LikeBadgeSpan span = new LikeBadgeSpan(25, 0, color);
        badge.setSpan(span, 0, badge.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.append(badge);

        return spannable;
    }

    // 自定义渲染器
    public static class RectBackgroundRenderer extends master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer {

        final Paint paint = new Paint();    // 绘画样式

        // 绘画弹幕背景，这里是绘画矩形背景(边与边之间都留两个像素为父间隙)
        @Override
        public void drawBackground(master.flame.danmaku.danmaku.model.BaseDanmaku danmaku, Canvas canvas, float left, float top) {
            paint.setColor(0x00000000);
            canvas.drawRect(left + 2, top + 2, left + danmaku.paintWidth - 2, top + danmaku.paintHeight - 2, paint);
        }

        // 弹幕背景绘制区域大小
        @Override
        public void measure(master.flame.danmaku.danmaku.model.BaseDanmaku danmaku, TextPaint textPaint, boolean fromWorkerThread) {
            // Set before super.measure so the padding enters the measured size. This replaces the
            // 5 the parser assigned.
            danmaku.padding = 10;
            super.measure(danmaku, textPaint, fromWorkerThread);
        }

        // 不绘制额外的文字效果
        @Override
        public void drawStroke(master.flame.danmaku.danmaku.model.BaseDanmaku danmaku, String lineText, Canvas canvas, float startX, float startTop, Paint textPaint) {
        }
    }
}
