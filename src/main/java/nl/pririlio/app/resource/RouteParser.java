/*
 * Turns a JSON route list response into Route objects. parse reads the body through
 * parseSegment(InputStream), takes its "objects" array and builds one Route per entry. The route's
 * "items" become RouteItems, with their image and content handled by ImageParser and DetailParser.
 * Soft hyphens (U+00AD) are stripped from route and item names.
 */
package nl.pririlio.app.resource;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import nl.pririlio.app.models.Route;
import nl.pririlio.app.models.RouteItem;
import nl.pririlio.app.tools.resource.AbstractListParser;
import nl.pririlio.app.tools.resource.Resource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteParser extends AbstractListParser<Route> {
    private ImageParser imageParser = new ImageParser();
    private DetailParser detailParser = new DetailParser();

    public List<Route> parse(Resource<List<Route>>.ResourceTask source, InputStream is, long contentLength) throws Exception {
        // The paging values of the segment are not used here; only its array is.
        return parseSegment(parseSegment(is).getDataArray());
    }

    public List<Route> parseSegment(JSONArray objects) {
        List<Route> routes = new ArrayList<Route>();

        for (int i=0; i<objects.length(); i++) {
            try {
                // A JSONException anywhere in a route, including in one of its items, drops that
                // whole route after logging, and the other routes are still returned.
                routes.add(buildRoute(objects.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return routes;
    }

    private RouteItem buildRouteItem(JSONObject o) throws JSONException {
        // Removing U+00AD takes out invisible break hints, so names compare and display as plain
        // text.
        return new RouteItem(o.getString("name").replaceAll("\u00AD",""),
                             imageParser.parse(o.getJSONObject("image")),
                             o.getDouble("latitude"),
                             o.getDouble("longitude"),
                             o.getBoolean("locked"),
                             o.getInt("number"),
                             o.getString("item_type"),
                             detailParser.createContent(o, o.getJSONArray("content")));
    }

    private Route buildRoute(JSONObject o) throws JSONException {
        List<RouteItem> items = new ArrayList<RouteItem>();

        JSONArray itemsNode = o.getJSONArray("items");
        for (int i=0; i<itemsNode.length(); i++) items.add(buildRouteItem(itemsNode.getJSONObject(i)));

        // The route's full JSON text is passed along as o.toString().
        return new Route(o.getString("name").replaceAll("\u00AD",""),
                         o.getString("button_text"),
                         imageParser.parse(o.getJSONObject("image")),
                         o.toString(),
                         items);
    }
}
