/*
 * Lays children out in a fixed three-column grid of equal-width cells with no gaps, wrapping to a
 * new row after every three children. onMeasure measures each visible child, computes its cell's
 * left and top offsets and its width, and stores them in the child's own LayoutParams. onLayout
 * only reads those values back, so it depends on measure having run first. No selection state is
 * kept, and no screen size or orientation is consulted.
 */
package com.baidu.gamesdk.pay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.gamesdk.pay.Marker;

public class BDPLineFeedLayout extends ViewGroup implements Marker {

    public static final int TYPE_SINGLE = 0;
    public static final int TYPE_MULTI = 1;

    /**
     * 左右/上下间隔大小
     */
    private int horizontalSpacing = 0, verticalSpacing = 0;

    /**
     * 列数
     */
    private int columnCount = 3;

    /**
     * Holds the cell offsets and width written during onMeasure and read back in onLayout.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {

        /**
         * 子元素在viewGroup的位置
         */
        private int left;
        private int top;

        private int width;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public void setPosition(int left, int top) {
            this.left = left;
            this.top = top;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return createDefaultLayoutParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(final AttributeSet attrs) {
        return createLayoutParams(attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(final ViewGroup.LayoutParams p) {
        return createLayoutParams(p);
    }

    public BDPLineFeedLayout(Context context) {
        super(context);
        initLayout();
    }

    public BDPLineFeedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public BDPLineFeedLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int parentLeft = 0, parentTop = 0;
        // Both spacings stay 0 because nothing here assigns them, so this reduces to measuredWidth
        // / 3. A width of 900px gives 300px cells, while 1000px gives 333px cells and leaves 1px
        // unused at the right.
        int itemWidth = (measuredWidth + horizontalSpacing) / columnCount - horizontalSpacing;
        int itemHeight = 0;
        int childTotalCount = getChildCount();
        LayoutParams lp;
        for (int i = 0; i < childTotalCount; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() != View.GONE) {
                // 测量每一个child的宽和高
                measureChild(childView, widthMeasureSpec, heightMeasureSpec);
                lp = (LayoutParams) childView.getLayoutParams();
                // Every row is assumed to share one height. The total height uses the last visible
                // child that was measured.
                itemHeight = childView.getMeasuredHeight();

                // Positions follow the child index, so child 4 sits in column 1, row 1. A GONE
                // child still advances the index, leaving its cell empty.
                parentLeft = (i % columnCount) * (itemWidth + horizontalSpacing);
                parentTop = (i / columnCount) * (itemHeight + verticalSpacing);

                lp.setPosition(parentLeft, parentTop);
                lp.setWidth(itemWidth);

                childView.setMinimumWidth(itemWidth);
            }
        }
        // This branch also covers zero children: 0 rows, plus a gap count of -1 multiplied by a
        // spacing of 0, yields height 0. With 6 children the height is 2 * itemHeight.
        if (childTotalCount % columnCount == 0) {
            setMeasuredDimension(measuredWidth, (childTotalCount / columnCount) * itemHeight
                    + (childTotalCount / columnCount - 1) * verticalSpacing);
        } else {
            // A partial last row counts as a full row, so 7 children give 3 * itemHeight.
            setMeasuredDimension(measuredWidth, (childTotalCount / columnCount + 1) * itemHeight
                    + (childTotalCount / columnCount) * verticalSpacing);
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childTotalCount = getChildCount();
        for (int i = 0; i < childTotalCount; i++) {
            View childView = getChildAt(i);
            LayoutParams lp = (LayoutParams) childView.getLayoutParams();
            // Each child is stretched to the stored cell width rather than its measured width. The
            // cast assumes every child carries this class's LayoutParams.
            childView.layout(lp.left, lp.top, lp.left + lp.width, lp.top + childView.getMeasuredHeight());
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Foreign LayoutParams fail this check, so ViewGroup converts them through
        // generateLayoutParams and the casts in measure and layout hold.
        return p instanceof LayoutParams;
    }

    protected LayoutParams createDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public LayoutParams createLayoutParams(final AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    protected LayoutParams createLayoutParams(final ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    /**
     * 初始化配置
     */
    private void initLayout() {
        // The container itself is kept out of focus, in both normal and touch mode.
        setFocusable(false);
        setFocusableInTouchMode(false);
    }
}
