/*
 * Draggable handle for a circular crop frame. It draws a white anti-aliased circle at its centre
 * and answers hit tests with a square that reaches twice its radius on each side.
 */
package com.telterix.imagecropper.cropbox.circle;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * This class makes handle of crop frame for circle crop frame.
 */
@SuppressWarnings("unused")
public class CircleHandle {
    private int id;
    protected float x;
    protected float y;
    protected float radius;
    protected Paint paint;
    private float touchRange;

    public CircleHandle(int id, float x, float y, float radius) {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);

        this.id = id;
        this.x = x;
        this.y = y;
        this.radius = radius;

        // Computed once here, so later setRadius calls change the drawn size but not the hit area.
        touchRange = radius * 2;
    }

    public CircleHandle(int id, int radius) {
        // The centre starts at the origin until setCenter is called.
        this(id, 0, 0, radius);
    }

    public int getId() {
        return id;
    }

    public void setCenter(double x, double y) {
        this.x = (float) x;
        this.y = (float) y;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void draw(Canvas canvas){
        canvas.drawCircle(x, y, radius, paint);
    }

    public boolean isTouched(float x, float y){
        // A square test, not a circle: with centre (100,100) and radius 10, touchRange is 20, so
        // (118,85) counts as touched and (121,100) does not.
        return  (x >= this.x - touchRange && x <= this.x + touchRange) && (y >= this.y - touchRange && y <= this.y + touchRange);
    }
}
