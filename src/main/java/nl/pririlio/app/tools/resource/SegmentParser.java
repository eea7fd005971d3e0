/*
 * Declares a parser for paged JSON lists: parseSegment on a stream yields a Segment with its
 * start, offset, total and raw data array, and the array overload turns that array into items.
 */
package nl.pririlio.app.tools.resource;

import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;

public interface SegmentParser<T> extends Parser<List<T>> {
    public static interface Segment<T> {
        public int getStart();
        public int getOffset();
        public int getTotal();
        
        public JSONArray getDataArray();
    }
    
    Segment<T> parseSegment(InputStream is) throws Exception;
    
    List<T> parseSegment(JSONArray data);
}
