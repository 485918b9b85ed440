/*
 * Stand-in for DanmakuFlameMaster's master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer
 * (not served by any registry). Written from the callers: LikeBadgeFactory.RectBackgroundRenderer
 * overrides drawBackground, measure (calling super.measure) and drawStroke; DanmakuView measures
 * and draws each item through drawDanmaku. Spanned text (the like badges) is laid out with a
 * StaticLayout so its spans draw; plain text is drawn as one line with a stroke under it.
 */
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class SpannedCacheStuffer {

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint();

    /**
     * Sets paintWidth and paintHeight: the text's size plus the padding on every side.
     */
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        float width;
        float height;
        if (danmaku.text instanceof Spanned) {
            int textWidth = (int) Math.ceil(StaticLayout.getDesiredWidth(danmaku.text, paint));
            StaticLayout layout = new StaticLayout(danmaku.text, paint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            danmaku.textLayout = layout;
            width = layout.getWidth();
            height = layout.getHeight();
        } else {
            danmaku.textLayout = null;
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // Newlines are not split here, while DanmakuFlameMaster measures and draws each line
            // of a multi-line item separately.
            width = paint.measureText(danmaku.text.toString());
            height = fontMetrics.descent - fontMetrics.ascent;
        }
        danmaku.paintWidth = width + 2 * danmaku.padding;
        danmaku.paintHeight = height + 2 * danmaku.padding;
    }

    /**
     * Draws behind the item; nothing by default.
     */
    public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
    }

    /**
     * Draws the outline of a plain text line with the given stroke paint.
     */
    public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
        canvas.drawText(lineText, left, top, paint);
    }

    /**
     * Draws a measured item with its top left corner at left, top, using paint for the text.
     */
    public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, TextPaint paint) {
        drawBackground(danmaku, canvas, left, top);
        float x = left + danmaku.padding;
        float y = top + danmaku.padding;
        if (danmaku.textLayout instanceof StaticLayout) {
            canvas.save();
            canvas.translate(x, y);
            ((StaticLayout) danmaku.textLayout).draw(canvas);
            canvas.restore();
        } else {
            String line = danmaku.text.toString();
            float baseline = y - paint.ascent();
            // The stroke is always black and 3 px wide here, while DanmakuFlameMaster takes its
            // width and colour from the display settings and the item.
            strokePaint.setTextSize(paint.getTextSize());
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(3);
            strokePaint.setColor(Color.BLACK);
            drawStroke(danmaku, line, canvas, x, baseline, strokePaint);
            canvas.drawText(line, x, baseline, paint);
        }
        if (danmaku.borderColor != 0) {
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(danmaku.borderColor);
            canvas.drawRect(left, top, left + danmaku.paintWidth, top + danmaku.paintHeight, borderPaint);
        }
    }
}
