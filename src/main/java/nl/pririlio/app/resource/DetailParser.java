/*
 * Turns JSON detail entries into content objects for route items. createContent reads the "type"
 * of the first element in a content array and builds a slide show, story or video from it. The
 * description, and for stories the image, come from the parent object. Images are parsed through
 * an ImageParser.
 */
package nl.pririlio.app.resource;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import nl.pririlio.app.models.DetailContent;
import nl.pririlio.app.models.Slide;
import nl.pririlio.app.models.SlideShow;
import nl.pririlio.app.models.Story;
import nl.pririlio.app.models.Video;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailParser implements Serializable {
	
	private ImageParser imageParser = new ImageParser();
	
	public Slide createSlide(JSONObject obj) throws JSONException {
		// A missing title, description or image key throws JSONException. An image object lacking
		// fields yields a slide with a null image.
		return new Slide(obj.getString("title"), obj.getString("description"), imageParser.parse(obj.getJSONObject("image")));
	}
	
	public Video createVideo(JSONObject parent, JSONObject obj) throws JSONException {
		return new Video(parent.getString("description"), obj.getString("url"));
	}
	
	public Story createStory(JSONObject parent, JSONObject obj) throws JSONException {
		// Description and image come from the parent; only the HTML body comes from the content
		// element.
		return new Story(parent.getString("description"), obj.getString("html"), imageParser.parse(parent.getJSONObject("image")));
	}
	
	public SlideShow createSlideShow(JSONObject parent, JSONObject obj) throws JSONException {
		JSONArray slideObjs = obj.getJSONArray("slides");
		List<Slide> slides = new ArrayList<Slide>();
		for (int i = 0; i < slideObjs.length(); i++) {
			slides.add(createSlide(slideObjs.getJSONObject(i)));
		}
		// One bad slide aborts the whole slide show with JSONException.
		return new SlideShow(obj.getString("title"), parent.getString("description"), slides);
	}

	public DetailContent createContent(JSONObject parent, JSONArray objs) throws JSONException {
		// Only the first element is used. An empty array, an unmatched type, or a JSONException
		// caught below all give null.
		if (objs.length() > 0) {
			JSONObject obj;
			try {
				obj = objs.getJSONObject(0);
				Log.d("content", obj.getString("type"));
				// The type "html" builds a Story.
				if (obj.getString("type").equals("slideshow")) {
					return createSlideShow(parent, obj);
				} else if (obj.getString("type").equals("html")) {
					return createStory(parent, obj);
				} else if (obj.getString("type").equals("video")) {
					return createVideo(parent, obj);
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
