/*
 * Draws a divider after every list item except the last. getItemOffsets reserves dividerSize px of
 * space at each item's bottom or right edge, and onDraw paints a rectangle of that size into the
 * gap for each visible child. Both methods share isLast, which compares the child's adapter
 * position with the item count, so the last item gets neither space nor line.
 */
package com.lanvoro.android.tool.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A solid divider line between the items of a list. With LinearLayoutManager.HORIZONTAL the lines
 * run across, below each item (a list that scrolls up and down); with VERTICAL they stand at the
 * right of each item. No line follows the last item.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    /**
     * Only compared with LinearLayoutManager.HORIZONTAL; every other value takes the right-edge
     * branch.
     */
    private final int orientation;
    private final int dividerSize;
    /**
     * Anti-aliased paint whose colour is set once in the constructor and reused for every
     * rectangle.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * @param dividerSize thickness of the line in px
     * @param color       colour of the line
     */
    public RecycleViewDivider(Context context, int orientation, int dividerSize, int color) {
        this.orientation = orientation;
        this.dividerSize = dividerSize;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Must match the skip in onDraw, or an item would get a blank gap with no line painted in
        // it.
        if (isLast(view, parent, state)) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent, state)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                // Starts past the child's bottom margin, so the line fills exactly the space
                // getItemOffsets reserved; it spans the parent's width less its padding.
                int top = child.getBottom() + params.bottomMargin;
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + dividerSize, paint);
            } else {
                // Same idea sideways: the line starts after the right margin and runs the parent's
                // height less top and bottom padding.
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, parent.getPaddingTop(), left + dividerSize, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }

    private boolean isLast(View view, RecyclerView parent, RecyclerView.State state) {
        // With 5 items only adapter position 4 matches; a child with no adapter position gets
        // NO_POSITION (-1), which equals itemCount - 1 only when the count is 0.
        return parent.getChildAdapterPosition(view) == state.getItemCount() - 1;
    }
}
