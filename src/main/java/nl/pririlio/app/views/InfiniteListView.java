/*
 * A ListView that listens to its own scroll events and asks its InfiniteListAdapter for the next
 * page once the last item scrolls into view. The adapter is picked up in setAdapter, or set
 * directly through setInfiniteListAdapter, which does not attach it to the list.
 */
package nl.pririlio.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import nl.pririlio.app.tools.resource.InfiniteListAdapter;

public class InfiniteListView extends ListView implements AbsListView.OnScrollListener {

    private InfiniteListAdapter<?> listAdapter;
    
    public InfiniteListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnScrollListener(this);
    }
    
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Other adapter types leave the previous infinite adapter in place, so scrolling may still
        // drive that adapter's loadNext.
        if (adapter instanceof InfiniteListAdapter) {
           this.listAdapter = (InfiniteListAdapter<?>) adapter;
        }
    }

    public void setInfiniteListAdapter(InfiniteListAdapter<?> adapter) {
        listAdapter = adapter;
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (listAdapter == null) {
            return;
        }

        // While loading, the trailing progress row is left out of the item count.
        int itemCount = listAdapter.isLoading() ? totalItemCount - 1 : totalItemCount;
        // Fires when the visible rows end at the last item: 20 items with 5 visible triggers at
        // firstVisibleItem 15; no request is made while a load is still running.
        if (!listAdapter.isLoading() && (itemCount - visibleItemCount) == firstVisibleItem) {
            listAdapter.loadNext();
        }
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {}

}
