/*
 * Arranges children in an equal-width grid and highlights one of them as the selected item. At
 * construction, the column count (4 or 5) and an 8dp gap are chosen from the screen. onMeasure
 * computes each child's cell width and its left and top offsets, and stores them in the child's
 * own LayoutParams. onLayout only reads those values back, so it depends on a measure pass having
 * run first. selectView and selectIndex repaint every child's background and record the position
 * that received the selected drawable.
 */
package com.baidu.gamesdk.pay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.gamesdk.pay.DeviceInfo;
import com.baidu.gamesdk.pay.Marker;
import com.baidu.gamesdk.pay.ResourceUtil;

public class BDPFlowLayout extends ViewGroup implements Marker {

    public static final int TYPE_SINGLE = 0;
    public static final int TYPE_MULTI = 1;
    public static final int NO_SELECTION = -1;

    /**
     * Kept from the constructor because initLayout and the selection methods pass it to DeviceInfo
     * and ResourceUtil.
     */
    private Context context = null;
    /**
     * 左右/上下间隔大小
     */
    private int horizontalSpacing = 0, verticalSpacing = 0;

    /**
     * 列数
     */
    private int columnCount = 4;

    /**
     * 当前选择的position
     */
    private int selectedIndex = 0;

    /**
     * Carries the offsets and width computed in onMeasure so that onLayout can place the child
     * without recomputing them. A child keeps zeros here until it is measured while not GONE.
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

    public BDPFlowLayout(Context context) {
        super(context);
        // Must be set before initLayout, which passes this context to DeviceInfo for the screen
        // checks and dp conversion.
        this.context = context;
        initLayout();
    }

    public BDPFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLayout();
    }

    public BDPFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int parentLeft = 0, parentTop = 0;
        // Splits the width into columnCount cells with columnCount - 1 gaps between them. With
        // 1000px, a 16px gap and 4 columns, (1000 + 16) / 4 - 16 = 238, and 4 * 238 + 3 * 16 =
        // 1000. Integer division can leave a few pixels unused at the right edge.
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
                // Rows are assumed to share one height. The total height below uses whichever
                // visible child was measured last.
                itemHeight = childView.getMeasuredHeight();

                // The cell comes from the child index: with the numbers above, child 5 in 4
                // columns lands in column 1, row 1, at left 254. A GONE child is skipped but still
                // advances the index, so its cell stays empty.
                parentLeft = (i % columnCount) * (itemWidth + horizontalSpacing);
                parentTop = (i / columnCount) * (itemHeight + verticalSpacing);

                lp.setPosition(parentLeft, parentTop);
                lp.setWidth(itemWidth);

                childView.setMinimumWidth(itemWidth);
            }
        }
        // Only full rows: 8 children in 4 columns give 2 rows, so the height is 2 * itemHeight + 1
        // * verticalSpacing.
        if (childTotalCount > 0 && childTotalCount % columnCount == 0) {
            setMeasuredDimension(measuredWidth, (childTotalCount / columnCount) * itemHeight
                    + (childTotalCount / columnCount - 1) * verticalSpacing);
        } else {
            // A partly filled last row adds one row, so 9 children in 4 columns give 3 *
            // itemHeight + 2 * verticalSpacing. With no children the height is 0, because
            // itemHeight stays 0 and there are no gaps.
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
            // Uses the stored cell width rather than the child's measured width, so every child
            // fills its cell. The cast requires each child to carry this class's LayoutParams.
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
        // Other LayoutParams types fail this check, so ViewGroup converts them through
        // generateLayoutParams, which keeps the casts in onMeasure and onLayout valid.
        return p instanceof LayoutParams;
    }

    protected LayoutParams createDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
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

        // An orientation value of 1 with a screen wider than 800 gives 5 columns, and every other
        // case keeps 4. The choice is made once, at construction, and is not revisited later.
        int orientation = DeviceInfo.getScreenOrientation(context);

        // 方向值为1且屏幕宽度超过800时显示5列
        if (orientation == 1) {
            int screenWidth = DeviceInfo.getScreenWidth(context);
            columnCount = screenWidth > 800 ? 5 : 4;
        } else {
            columnCount = 4;
        }

        // Both gaps are 8dp converted to pixels for this context's density.
        horizontalSpacing = DeviceInfo.dpToPx(context, 8.0F);
        verticalSpacing = DeviceInfo.dpToPx(context, 8.0F);

        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    /**
     * 更新被选中的view
     */
    public void selectView(View selectedView) {
        // Reset first, so that when selectedView is not one of the children, every child gets the
        // unselected background and the index stays NO_SELECTION. Children are matched by
        // reference.
        selectedIndex = NO_SELECTION;

        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view != selectedView) {
                view.setBackgroundResource(ResourceUtil.getDrawableId(context, "bdp_paycenter_amount_no_selected_bg"));
            } else {
                selectedIndex = i;
                view.setBackgroundResource(ResourceUtil.getDrawableId(context, "bdp_paycenter_amount_selected_bg"));
            }
        }
    }

    public void selectIndex(int index) {
        // Does the same repaint as selectView, but by position. An index outside 0..childCount-1
        // leaves all children unselected and the index at NO_SELECTION.
        selectedIndex = NO_SELECTION;

        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (i != index) {
                view.setBackgroundResource(ResourceUtil.getDrawableId(context, "bdp_paycenter_amount_no_selected_bg"));
            } else {
                selectedIndex = i;
                view.setBackgroundResource(ResourceUtil.getDrawableId(context, "bdp_paycenter_amount_selected_bg"));
            }
        }
    }

    /**
     * The index starts at 0 before any select call, so this reports the first position even if
     * nothing has been highlighted yet.
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * True only after a select call matched no child.
     */
    public boolean isNoneSelected() {
        return selectedIndex == NO_SELECTION;
    }
}
