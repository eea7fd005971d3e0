/*
 * Reads a paged JSON list response: a root object with a "meta" object and an "objects" array.
 * parseSegment wraps both in a Segment whose getters read the values only when called. Subclasses
 * supply the step that turns the array into items.
 */
package nl.pririlio.app.tools.resource;

import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractListParser<T> extends AbstractParser<List<T>> implements SegmentParser<T> {
    @Override
    public Segment<T> parseSegment(InputStream is) throws Exception {
        final JSONObject root = getRootObject(is);
        // Without "meta", getJSONObject throws and parseSegment fails as a whole.
        final JSONObject meta = root.getJSONObject("meta");

        return new Segment<T>() {
            @Override
            public int getOffset() {
                int i = 0;
                try {
                    i = meta.getInt("limit");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A missing or non-integer value is logged and read as 0.
                return i;
            }

            @Override
            public int getStart() {
                int i = 0;
                try {
                    i = meta.getInt("offset");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return i;
            }

            @Override
            public int getTotal() {
                int i = 0;
                try {
                    i = meta.getInt("total_count");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return i;
            }

            @Override
            public JSONArray getDataArray() {
                JSONArray jsonArray = null;
                try {
                    jsonArray = root.getJSONArray("objects");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Null when the root has no "objects" array.
                return jsonArray;
            }
        };
    }
}
