/*
 * Adapter over an InfiniteResource that fetches pages on demand. getCount starts the first load
 * when nothing is held. loadNext appends each page to data and sets isLoading and hasException
 * around the request, calling notifyDataSetChanged each time so the list redraws. retry resets the
 * resource and loads again.
 */
package nl.pririlio.app.tools.resource;

import android.content.Context;

import java.util.List;

public abstract class InfiniteListAdapter<T> extends ResourceAdapter<T> {
    protected InfiniteResource<T> resource;

    public InfiniteListAdapter(Context context, InfiniteResource<T> resource) {
        super(context, resource);

        this.resource = resource;
    }

    @Override
    public InfiniteResource<T> getResource() {
        return resource;
    }

    public void setData(List<T> data) {
        // The resource's position follows the given list, so with 20 items the next request asks
        // from offset 20.
        resource.setCurrent(data.size());
        super.setData(data);
    }

    @Override
    public int getCount() {
        // A load starts here only when idle, not exhausted and empty, so the first display of an
        // empty list fetches the first page.
        if (!isLoading() && (resource.isExhausted() == false) && data.size() == 0) loadNext();

        int size = data.size();
        // One extra status row while loading, or when empty and exhausted. For example, 10 items
        // while loading gives 11, 0 items exhausted gives 1, and 10 items idle gives 10.
        int counterSize = ((!isLoading && !((data.size() == 0) && resource.isExhausted())) ? 0 : 1);

        return size + counterSize;
    }

    @Override
    public boolean isEmpty() {
        return data.size() == 0 && !isLoading && !resource.isExhausted();
    }

    @Override
    public boolean isItemEmpty() {
        return data.size() == 0 && resource.isExhausted();
    }

    @Override
    protected void retry() {
        // Reset and reload
        resource.reset();
        // InfiniteResource.reset clears exhausted but keeps current, so the reload asks for the
        // page after the items already held.
        loadNext();
    }

    public void loadNext() {
        if (!resource.isExhausted()) {
            isLoading = true;
            hasException = false;
            // Notifying before the request makes the loading row appear at once.
            notifyDataSetChanged();

            resource.loadNext(new InfiniteResource.SegmentListener<T>() {
                public void onSuccess(InfiniteResource<T> resource, List<T> result, int start, int offset, int total) {
                    // Each page is added after the existing items rather than replacing them.
                    data.addAll(result);
                    isLoading = false;
                    notifyDataSetChanged();
                }

                public void onError(Resource<List<T>> resource, Exception e) {
                    hasException = true;
                    isLoading = false;
                    notifyDataSetChanged();
                    InfiniteListAdapter.this.onError(e);
                }
            });
        }
    }
}
