/*
 * Parses the pages response. parse takes the data array from the inherited stream parseSegment,
 * and buildPage makes one Page per element. Any element that throws JSONException is printed and
 * dropped.
 */
package nl.pririlio.app.resource;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import nl.pririlio.app.models.Image;
import nl.pririlio.app.models.Page;
import nl.pririlio.app.tools.resource.AbstractListParser;
import nl.pririlio.app.tools.resource.Resource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageParser extends AbstractListParser<Page> {
	
	private ImageParser imageParser = new ImageParser();
	
	@Override
	public List<Page> parseSegment(JSONArray objects) {
		List<Page> pages = new ArrayList<Page>();
		
		for (int i = 0; i < objects.length(); i++) {
			try {
				pages.add(buildPage(objects.getJSONObject(i)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return pages;
	}

	@Override
	public List<Page> parse(Resource<List<Page>>.ResourceTask source,
			InputStream stream, long contentSize) throws Exception {
		return parseSegment(parseSegment(stream).getDataArray());
	}
	
	private Page buildPage(JSONObject obj) throws JSONException {
		
		Image image = null;
		// A missing "top" key throws and drops the page. The top image comes only from the first
		// entry, and only when its type is "slide".
		JSONArray top = obj.getJSONArray("top");

		if (top.length() > 0) {
			JSONObject slide = top.getJSONObject(0);
			if (slide.getString("type").equals("slide")) {
				image = imageParser.parse(slide.getJSONObject("image"));
			}
		}
		
		// The title loses its soft hyphens, lead_text becomes the intro, and the separate "image"
		// object becomes the list image.
		return new Page(obj.getString("title").replaceAll("\u00AD", ""), image, obj.getString("content"), obj.getString("lead_text"), imageParser.parse(obj.getJSONObject("image")));
		
	}
}
