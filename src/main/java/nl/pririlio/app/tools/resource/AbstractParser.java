/*
 * Shared JSON reading for parsers. getRootObject reads the whole stream as UTF-8, joins the lines
 * and parses the result into a JSONObject. Invalid JSON is logged and gives null, while read
 * errors propagate as IOException.
 */
package nl.pririlio.app.tools.resource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractParser<T> implements Parser<T> {
    public JSONObject getRootObject(InputStream is) throws IOException {
        JSONObject o = null;
        BufferedReader streamReader;

        try {
            streamReader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

            String inputStr;
            StringBuilder responseStrBuilder = new StringBuilder();
            while ((inputStr = streamReader.readLine()) != null) {
                // Line breaks are dropped when joining, and JSON does not need them outside string
                // values.
                responseStrBuilder.append(inputStr);
            }

            o = new JSONObject(responseStrBuilder.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return o;
    }
}
