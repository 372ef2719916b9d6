/*
 * Base list adapter that combines paging, section headers and row backgrounds. getView gets the
 * row from getItemView. When the last row binds while loading is true, it clears the flag and
 * calls loadPage(pageIndex + 1), which calls setLoadingVisible(false) and then requestPage.
 * startLoading, finishLoading and refresh set or clear loading and report to a PagingListener.
 * reload clears the data, resets pageIndex to startPage and requests the next page. As the list's
 * scroll listener it also forwards first-visible-item changes to AmazingListView and notifies
 * observers once scrolling comes to rest.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.baidu.gamesdk.widget.AmazingListView;

public abstract class SectionAdapter extends BaseAdapter implements
        AbsListView.OnScrollListener, SectionIndexer {

    public static enum RowPosition {
        Top, Middle, Bottom, Single;
    }

    /**
     * Row kinds returned by getItemKind.
     */
    public static final int TYPE_INVALID = 0;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_LAST = 2;

    public static final String TAG = SectionAdapter.class.getSimpleName();

    private Context context;
    PagingListener listener;

    /**
     * reload sets this to startPage and requests startPage + 1, and subclasses call nextPage after
     * each page arrives. With startPage 0 the requests are page 1, then 2, and so on.
     */
    public int pageIndex = 0;

    int startPage = 0;

    /**
     * True while another page may be requested. getView clears it at the last row, so each
     * startLoading leads to at most one request from there.
     */
    boolean loading = false;

    /**
     * Last state passed to onScrollStateChanged; starts at 0, which is SCROLL_STATE_IDLE.
     */
    int scrollState = 0;

    protected abstract void setLoadingVisible(boolean b);



    /**
     * Runs on the looper of the thread that builds the adapter. A what of 0 calls notifyChanged,
     * and any other value calls notifyInvalidated.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0)
                notifyChanged();
            else
                notifyInvalidated();
        }
    };

    public abstract View getItemView(int position, View convertView,
                                     ViewGroup parent);

    public abstract void onSectionBind(View view, int index, int position);

    protected abstract void updateHeader(View view, int position, boolean top);

    public SectionAdapter(Context context) {
        super();
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    public int getScrollState() {
        return scrollState;
    }

    public static interface PagingListener {

        void onRefresh();

        void onLoadStart();

        void onLoadEnd();

    }

    public void setListener(PagingListener listener) {
        this.listener = listener;
    }

    /**
     * 获取每行的类型（如 正常 或 Section最后一行）
     *
     * @param position
     * @return 每行的类型(TYPE_LAST,TYPE_NORMAL,TYPE_INVALID)
     */
    public int getItemKind(int position) {
        // A row is TYPE_LAST when it sits just before the first position of the next section, and
        // -1 for the next section makes it TYPE_NORMAL. With sections starting at 0 and 5,
        // position 4 gives sect 0 and nextsect 5, so it is TYPE_LAST.
        if (position < 0 || getCount() == 0)
            return TYPE_INVALID;

        int sect = getSectionForPosition(position);
        int nextsect = getPositionForSection(sect + 1);

        if (nextsect == -1)
            return TYPE_NORMAL;
        else
            return (position == nextsect - 1) ? TYPE_LAST : TYPE_NORMAL;
    }

    public void setStartPage(int startPage) {
        this.startPage = startPage;
    }

    public void resetPageIndex() {
        this.pageIndex = startPage;
    }

    public void nextPage() {
        this.pageIndex++;
    }

    protected abstract void requestPage(int pageIndx);

    protected abstract void clearData();


    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    private void notifyChanged() {
        super.notifyDataSetChanged();
    }

    private void notifyInvalidated() {
        super.notifyDataSetInvalidated();
    }

    @Override
    public void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (view instanceof AmazingListView) {
            ((AmazingListView) view).onFirstVisibleItemChanged(firstVisibleItem);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only a change into idle schedules a notification. It is posted to the view's queue so it
        // runs after this callback, and repeated idle reports do not notify again.
        if (scrollState != this.scrollState && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            this.scrollState = scrollState;
            view.post(new Runnable() {

                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
        this.scrollState = scrollState;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View super_view = getItemView(position, convertView, parent);

        // 加载下一页
        if (position == getCount() - 1 && loading) {
            // Cleared before the request, so if the same last row is bound again it does not
            // request the page a second time.
            this.loading = false;
            loadPage(pageIndex + 1);
        }

        // 更新Section标题
        boolean top = (getPositionForSection(getSectionForPosition(position)) == position);
        // top is true when this row is the first position of its section.
        updateHeader(super_view, position, top);

        // 设置背景
        applyBackground(super_view, position, getRowPosition(position));
        return super_view;
    }

    /**
     * Decides by item count first: a single item is Single at any position. Otherwise 0 is Top,
     * the last index is Bottom and the rest are Middle, so 3 items give Top, Middle, Bottom.
     */
    protected RowPosition getRowPosition(int position) {
        int itemCount = getCount();
        RowPosition rp = RowPosition.Middle;
        if (itemCount == 1) {
            rp = RowPosition.Single;
        } else if (position == 0) {
            rp = RowPosition.Top;
        } else if (position + 1 == itemCount) {
            rp = RowPosition.Bottom;
        } else {
            rp = RowPosition.Middle;
        }

        return rp;
    }

    /**
     * The default gives every row the same colour resource; subclasses override it to vary by
     * RowPosition.
     */
    protected int getItemBackground(RowPosition rowPosition) {
        return ResourceUtil.getColorId(context, "bdp_white");
    }

    protected void applyBackground(View view, int position, RowPosition rowPosition) {
        if (view == null)
            return;

        view.setBackgroundResource(getItemBackground(rowPosition));
    }

    public void refresh() {
        this.loading = false;

        if (listener != null)
            listener.onRefresh();
    }

    public void finishLoading() {
        this.loading = false;

        if (listener != null)
            listener.onLoadEnd();
    }

    public void startLoading() {
        this.loading = true;

        if (listener != null)
            listener.onLoadStart();
    }

    /**
     * Data is cleared and observers are notified before the index is reset and loading starts, so
     * the request for startPage + 1 begins from an empty list.
     */
    public void reload() {
        clearData();
        notifyDataSetChanged();

        resetPageIndex();
        startLoading();

        loadPage(pageIndex + 1);
    }

    /**
     * Does not check or clear loading, unlike the trigger in getView.
     */
    public void loadPage(int i) {
        setLoadingVisible(false);
        requestPage(i);
    }
}
