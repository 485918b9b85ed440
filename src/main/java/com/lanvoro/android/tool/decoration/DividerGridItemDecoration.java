/*
 * Reserves divider space at each cell's right and bottom in getItemOffsets; onDraw then paints the
 * divider into that space beneath the items. Thickness comes from the divider's intrinsic size, or
 * 1 px when it has none, so a plain ColorDrawable still shows.
 */
package com.lanvoro.android.tool.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid lines for a RecyclerView grid: the theme's list divider (android:listDivider; a 1 px grey
 * line when the theme has none) at the right and the bottom of every cell.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;

    public DividerGridItemDecoration(Context context) {
        TypedArray typedArray = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        Drawable themeDivider = typedArray.getDrawable(0);
        // The TypedArray must be recycled once the drawable has been read.
        typedArray.recycle();
        divider = themeDivider != null ? themeDivider : new ColorDrawable(0xFFDFDFDF);
    }

    private int size(boolean horizontal) {
        int size = horizontal ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth();
        // A ColorDrawable reports -1 for both intrinsic sizes, so the fallback colour always draws
        // 1 px lines.
        return size > 0 ? size : 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every cell, including those in the last column and row, gets right and bottom space, so
        // the grid also has a line along those outer edges.
        outRect.set(0, 0, size(false), size(true));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - params.leftMargin;
            // The horizontal line runs one divider width past the cell, so it meets the vertical
            // line and fills the corner.
            int right = child.getRight() + params.rightMargin + size(false);
            int top = child.getBottom() + params.bottomMargin;
            divider.setBounds(left, top, right, top + size(true));
            divider.draw(c);

            int vTop = child.getTop() - params.topMargin;
            int vBottom = child.getBottom() + params.bottomMargin;
            int vLeft = child.getRight() + params.rightMargin;
            divider.setBounds(vLeft, vTop, vLeft + size(false), vBottom);
            divider.draw(c);
        }
    }
}
