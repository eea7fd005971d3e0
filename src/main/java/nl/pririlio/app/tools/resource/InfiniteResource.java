/*
 * Loads a list one page at a time. loadNext builds the page URL from the base URL plus
 * offset=current and limit=offset, where the field offset holds the page size. The task parses the
 * segment's paging values and items. On success, loadNext updates exhausted and current before the
 * caller's listener sees the page. An error marks the resource exhausted, so further loads do
 * nothing until reset.
 */
package nl.pririlio.app.tools.resource;

import android.util.Log;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import nl.pririlio.app.Config;

public class InfiniteResource<T> extends Resource<List<T>> {
    private int offset = 0;
    private int current = 0;
    private boolean exhausted;
    private SegmentParser<T> parser;

    protected class InfiniteResourceTask extends Resource<List<T>>.ResourceTask {
        private SegmentParser.Segment<T> segment;

        /**
         * super.onPostExecute calls the two-argument onSuccess, which SegmentListener ignores, and
         * onComplete before this paged call is made.
         */
        protected void onPostExecute(List<T> r) {
            super.onPostExecute(r);
            // loadNext always installs a SegmentListener here.
            if (listener != null && getException() == null) {
                ((SegmentListener<T>)listener).onSuccess(InfiniteResource.this, r, segment.getStart(), segment.getOffset(), segment.getTotal());
            }
        }

        @Override
        protected List<T> parseResult(InputStream is, long contentSize) throws Exception {
            // The first call reads the stream into the segment and keeps its paging values; the
            // second turns its data array into items.
            segment = parser.parseSegment(is);
            return parser.parseSegment(segment.getDataArray());
        }
    }

    public static abstract class SegmentListener<T> extends Listener<List<T>> {
        /**
         * Left empty because the same page is also delivered to the paged overload.
         */
        public void onSuccess(Resource<List<T>> resource, List<T> result) {
            // Segment results are delivered through the overload with paging info
        }

        public abstract void onSuccess(InfiniteResource<T> resource, List<T> result, int start, int offset, int total);
    }

    public InfiniteResource(URL url, SegmentParser<T> parser, int offset) {
        super(url, parser);

        this.offset = offset;
        this.parser = parser;
    }

    public InfiniteResource(URL url, SegmentParser<T> parser) {
        // The page size defaults to Config.FETCH_ROWS.
        this(url, parser, Config.FETCH_ROWS);
    }

    public int getCurrent() { return current; }
    public void setCurrent(int current) { this.current = current; }

    protected URL getSegmentURL() {
        if (!exhausted) {
            try {
                // The base URL must already carry a query, since "&" is appended; "?a=b" with
                // current 20 and page size 10 gives "?a=b&offset=20&limit=10".
                return new URL(super.getURL() + "&offset=" + current + "&limit=" + offset);
            } catch (MalformedURLException e) {
                Log.e("resource", "Failed to create URL for segment (" + e.getMessage() + ")");
            }
        }

        // Null once exhausted or when the URL cannot be built.
        return null;
    }

    public boolean isExhausted() { return exhausted; }

    protected void loadURL(Listener<List<T>> listener, URL target)
    {
        // A request made while another load runs is ignored. This path uses execute rather than
        // the thread pool used by Resource.
        if (!isRunning()) {
            this.listener = listener;
            this.task = new InfiniteResourceTask();
            this.task.execute(target);
        }
    }

    public void load(Listener<List<T>> listener) {
        super.load(listener);
    }

    public void reset() {
        super.reset();
        exhausted = false;
    }

    /**
     * The resource to go on with after it was saved and restored: this one, reset, or while its
     * load still runs for the old listener, a new one for the same URL that asks for that page
     * again.
     */
    public InfiniteResource<T> restored() {
        if (!isRunning()) {
            reset();
            return this;
        }
        cancel();
        // The new resource starts with current 0 and not exhausted, so its first loadNext asks
        // from offset 0 unless setCurrent is called.
        return new InfiniteResource<T>(getURL(), parser, offset);
    }

    public void loadNext(final SegmentListener<T> listener) {
        if (!exhausted) {
            // Perform load
            loadURL(new SegmentListener<T>() {
                @Override
                public void onSuccess(InfiniteResource<T> resource, List<T> result, int start, int offset, int total) {
                    // For example, start 20, limit 10, total 25 gives 30 >= 25, so the resource is
                    // exhausted and current becomes 20 plus 5 items, which is 25.
                    exhausted = (start + offset) >= total;
                    current = start + result.size();

                    if (listener != null) listener.onSuccess(resource, result, start, offset, total);
                }

                @Override
                public void onError(Resource<List<T>> resource, Exception e) {
                    // Any error stops paging until reset, which retry in InfiniteListAdapter
                    // calls.
                    exhausted = true;

                    if (listener != null) listener.onError(resource, e);
                }
            }, getSegmentURL());
        }
    }
}
