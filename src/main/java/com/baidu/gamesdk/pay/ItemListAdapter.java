/*
 * Paged list adapter that keeps its rows in an in-memory list. loadData appends one page from
 * fetchItems and advances pageIndex. It then either calls startLoading, so SectionAdapter.getView
 * requests the next page when the last row is bound, or ends paging with refresh. getItemView
 * keeps holders in the row views' tags, and clicks come back by position to an ItemCallback.
 * Section indexing is flattened to a single section starting at position 0.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemListAdapter<K, V> extends SectionAdapter implements ItemClickBinder.ItemClickListener {

    public static interface ItemCallback<V> {
        void onItem(V item);
    }

    protected List<V> items = new ArrayList<V>();

    public ItemListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public V getItem(int position) {
        return items.get(position);
    }

    @Override
    protected void clearData() {
        // Checked before clearing, so setLoadingVisible(true) and the notification happen only
        // when rows were actually removed.
        boolean empty = isEmpty();
        items.clear();
        if (!empty) {
            setLoadingVisible(true);
            notifyDataSetChanged();

        }
    }

    public void removeItem(V item) {
        // remove matches with equals and removes only the first match. Observers are notified only
        // when something was removed, but setLoadingVisible(true) runs whenever the list ends up
        // empty.
        boolean valueChanged = items.remove(item);
        if (getCount() == 0) {
            setLoadingVisible(true);
        }
        if (valueChanged) {
            notifyDataSetChanged();
        }
    }

    public void addItem(V item) {
        // setLoadingVisible(false) is called only when the list goes from empty to non-empty.
        boolean empty = isEmpty();
        items.add(item);
        if (empty) {
            setLoadingVisible(false);
        }
        notifyDataSetChanged();
    }

    protected void loadData(K k) {
        // A null page adds nothing but still advances pageIndex.
        List<V> results = fetchItems(k);
        if (results != null) {
            items.addAll(results);
        }
        nextPage();
        // When hasMore is true, loading is set again so the next page is requested when the last
        // row binds. When it is false, paging ends through refresh, and an empty list gets
        // setLoadingVisible(true).
        if (hasMore(k)) {
            startLoading();
        } else {
            refresh();
            if (getCount() == 0) {
                setLoadingVisible(true);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getPositionForSection(int section) {
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    protected void endLoading() {
        finishLoading();
    }

    @Override
    public View getItemView(final int position, View convertView, ViewGroup parent) {
        // A holder is created once per new row view and stored in its tag. A recycled view's tag
        // is cast back to ItemClickBinder, so it must be one made by createHolder.
        ItemClickBinder holder;
        if (convertView == null) {
            convertView = createItemView();
            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemClickBinder) convertView.getTag();
            reuseHolder(holder);
        }
        // Set before binding, because a recycled holder still carries the position of its previous
        // row.
        holder.setPosition(position);
        bindItem(position, getItem(position), holder);
        return convertView;
    }

    public void setListener(ItemCallback<V> itemCallback) {
        this.itemCallback = itemCallback;
    }

    private ItemCallback<V> itemCallback;

    @Override
    public void onItemClick(final int position) {
        // Ignores a position larger than the list, such as one from a holder bound before the list
        // shrank.
        if (itemCallback != null && position < items.size()) {
            itemCallback.onItem(items.get(position));
        }
    }


    protected abstract void reuseHolder(ItemClickBinder holder);

    @Override
    public void onSectionBind(View view, int index, int position) {

    }

    protected abstract void bindItem(int position, V item, ItemClickBinder holder);

    @Override
    protected void updateHeader(View view, int position, boolean top) {
    }

    protected abstract View createItemView();

    protected abstract ItemClickBinder createHolder(View view);

    protected abstract List<V> fetchItems(K k);

    protected abstract boolean hasMore(K k);

}
