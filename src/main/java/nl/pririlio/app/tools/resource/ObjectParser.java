/*
 * Contract for turning one JSON object into a T.
 */
package nl.pririlio.app.tools.resource;

import org.json.JSONObject;

public interface ObjectParser<T> {
    public T parse(JSONObject o);
}
