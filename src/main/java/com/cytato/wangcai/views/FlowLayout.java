/*
 * Lays children out left to right and wraps to a new row when the next child would pass the
 * available width. arrange walks the children once during measure to compute the height, and again
 * during layout to place them. Children marked GONE take no space.
 */
package com.cytato.wangcai.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子 View 按行排列，一行放不下时换行
 */
public class FlowLayout extends ViewGroup {

    private static final int SPACING = 10;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // An unspecified width means no limit, so all children stay on one row.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : width - getPaddingLeft() - getPaddingRight();
        int height = arrange(maxWidth, false) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout uses the width actually assigned, minus padding, which can differ from the width
        // in the measure spec.
        arrange(r - l - getPaddingLeft() - getPaddingRight(), true);
    }

    /**
     * 逐行摆放子 View，返回所占高度
     */
    private int arrange(int maxWidth, boolean layout) {
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The x > 0 check keeps the first child of each row in place even when it alone is
            // wider than the row. Example: with maxWidth 300 and three children 100 wide, they
            // land at x 0, 110 and then (220 + 100 > 300) at 0 on a new row.
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight + SPACING;
                rowHeight = 0;
            }
            if (layout) {
                child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            }
            // Spacing follows every child, but none is added under the last row, so the height is
            // y + rowHeight.
            x += w + SPACING;
            rowHeight = Math.max(rowHeight, h);
        }
        return y + rowHeight;
    }
}
