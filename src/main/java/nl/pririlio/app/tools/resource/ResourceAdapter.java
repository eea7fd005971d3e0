/*
 * Binds a list that a Resource loads asynchronously to a ListView, and puts a single status row in
 * place of the items while they load, when there are none, or when loading failed. load() clears
 * the data, marks the adapter as loading and registers a listener; that listener later adds the
 * results or sets the error flag, and each step calls notifyDataSetChanged. getCount, isEnabled,
 * getItemViewType and getView all read the same three pieces of state: the data list, isLoading
 * and hasException. Subclasses supply the item rows through getItemView and may replace the empty
 * and error views.
 */
package nl.pririlio.app.tools.resource;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nl.pririlio.app.R;
import nl.pririlio.app.views.ViewUtils;

public abstract class ResourceAdapter<T> extends BaseAdapter {
    
    protected Context context;
    protected Resource<List<T>> resource;

    protected List<T> data = new ArrayList<T>();
    protected boolean isLoading = false;
    protected boolean hasException = false;

    protected View emptyView;
    protected View progressView;
    protected View errorView;

    private static final int emptyResource = R.layout.list_empty;
    private static final int errorResource = R.layout.list_error;

    /**
     * createEmptyView and createErrorView are overridable and run here, so a subclass override
     * runs before that subclass's own fields are initialised.
     */
    public ResourceAdapter(Context context, Resource<List<T>> resource) {
        this.resource = resource;
        this.context = context;
        
        // The progress view comes from ViewUtils, while the empty and error views come from the
        // factory methods below.
        this.progressView = ViewUtils.createProgressView(context);
        this.emptyView = createEmptyView();
        this.errorView = createErrorView();
    }

    public Context getContext() {
        return this.context;
    }

    public Resource<List<T>> getResource() {
        return this.resource;
    }

    protected View createEmptyView() {
        return createEmptyText(null);
    }

    protected View createErrorView() {
        return createRetryButton();
    }

    /**
     * The inflated layout is wrapped in a LinearLayout with AbsListView layout params because it
     * is returned from getView as a list row; a null text keeps whatever text the layout already
     * has.
     */
    protected View createEmptyText(String emptyText) {
        LinearLayout view = new LinearLayout(getContext());
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(emptyResource, view, true);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT);
        view.setLayoutParams(layoutParams);

        if (emptyText != null) {
            TextView tv = (TextView) view.findViewById(R.id.list_empty_text);
            tv.setText(emptyText);
        }

        return view;
    }

    /**
     * The button inside the inflated error layout calls retry(), which resets the resource and
     * starts a fresh load.
     */
    protected View createRetryButton() {
        RelativeLayout view = new RelativeLayout(getContext());

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(errorResource, view, true);

        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT);
        view.setLayoutParams(layoutParams);

        Button retry = (Button) view.findViewById(R.id.list_error);
        retry.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                retry();
            }
        });

        return view;
    }

    /**
     * The empty view is rebuilt rather than edited, so any view passed earlier to setEmptyView is
     * replaced.
     */
    public void setEmptyText(String text) {
        this.emptyView = createEmptyText(text);
    }

    public void setEmptyView(View view) {
        this.emptyView = view;
    }

    public void setProgressView(View view) {
        this.progressView = view;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public int getItemCount() {
        return this.data.size();
    }

    public List<T> getData() {
        return this.data;
    }

    /**
     * The adapter keeps the given list object itself, so a later load() or clear() empties the
     * caller's list as well.
     */
    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Returns null for the extra status row at position data.size(), for example position 10 when
     * 10 items are loading.
     */
    public T getItem(int idx) {
        return idx < data.size() ? data.get(idx) : null;
    }

    public void clear() {
        this.data.clear();
        // The pending load is cancelled so a late result cannot refill the list that was just
        // cleared.
        this.resource.cancel();
        this.isLoading = false;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int size = data.size();
        // One extra row is counted for the progress, empty or error view: 10 items while loading
        // gives 11, and 0 items when idle gives 1.
        size += isLoading || data.size() == 0 ? 1 : 0;
        return size;
    }

    @Override
    public boolean isEmpty() {
        return data.size() == 0 && !isLoading;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row is disabled while the data is empty; otherwise only the progress row at
        // position data.size() is disabled during a load.
        return !isItemEmpty() && (!isLoading || position != data.size());
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }
    public boolean isItemEmpty() {
        return (data.size() == 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Item rows get type 0, and the status rows get -1, which ListView treats as a view type
        // it does not recycle, so the shared status views are never passed back as convertView.
        return ((isLoading || !hasException) && (isLoading || !isItemEmpty()) && (
                !isLoading || position != data.size())) ? 0 : -1;
    }
    
    /**
     * Subtracts the heights of the first getHeaderViewsCount() child views from the list height,
     * so a status row fills the remaining space: an 800-pixel list with one 200-pixel header
     * leaves 600.
     */
    private int getRestHeight(ListView lv) {
        int headers = lv.getHeaderViewsCount();
        int size = lv.getHeight();
        for (int i = 0; i < headers; i++) {
            size -= lv.getChildAt(i).getHeight();
        }
        return size;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The error view is checked first, so it wins over the empty view, and it is returned for
        // whatever position is asked.
        if (!isLoading && hasException) {
            errorView.setMinimumHeight(getRestHeight((ListView) parent));
            return errorView;
        }

        if (!isLoading && isItemEmpty()) {
            emptyView.setMinimumHeight(getRestHeight((ListView) parent));
            return emptyView;
        }

        // The progress row only takes the remaining height when there are no items yet; below
        // existing items its minimum height is 0, so it keeps its natural size.
        if (isLoading() && position == data.size()) {
            int height = 0;
            if (data.size() == 0) {
                height = getRestHeight((ListView) parent);
            }
            progressView.setMinimumHeight(height);
            progressView.requestLayout();
            return progressView;
        }

        return getItemView(position, convertView, parent);
    }

    protected abstract View getItemView(int position, View convertView, ViewGroup parent);

    public void onError(Exception e) {
    Log.e("resource", "Error while fetching (" + e.getMessage() + ")");
    }

    protected void retry() {
        resource.reset();
        load();
    }

    /**
     * The data is cleared and the adapter notified before the request starts, so the list shows a
     * single full-height progress row until the listener fires.
     */
    public void load() {
        isLoading = true;
        hasException = false;
        data.clear();
        notifyDataSetChanged();

        resource.load(new Resource.Listener<List<T>>() {

            public void onSuccess(Resource<List<T>> r, List<T> result) {
                data.addAll(result);
                isLoading = false;
                notifyDataSetChanged();
            }

            public void onError(Resource<List<T>> r, Exception e) {
                hasException = true;
                isLoading = false;
                notifyDataSetChanged();
                // The outer class is named explicitly because the listener's own onError would
                // otherwise shadow it.
                ResourceAdapter.this.onError(e);
            }
        });

    }

}
