/*
 * Parses the events response into EventOccurrence objects. parse hands the stream to the inherited
 * parseSegment, takes its data array and maps each element through buildEvent. An element that
 * throws JSONException is printed and left out, so the list can be shorter than the array. Title,
 * location, lead, top image and all-day flag come from the nested "event" object, and the start
 * and end times from the occurrence itself.
 */
package nl.pririlio.app.resource;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import nl.pririlio.app.Config;
import nl.pririlio.app.models.EventOccurrence;
import nl.pririlio.app.models.Image;
import nl.pririlio.app.tools.resource.AbstractListParser;
import nl.pririlio.app.tools.resource.Resource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventOccurrenceParser extends AbstractListParser<EventOccurrence> {
	
	private ImageParser imageParser = new ImageParser();
	
	@Override
	public List<EventOccurrence> parse(Resource<List<EventOccurrence>>.ResourceTask source,
			InputStream stream, long contentSize) throws Exception {
		return parseSegment(parseSegment(stream).getDataArray());
	}

	@Override
	public List<EventOccurrence> parseSegment(JSONArray objects) {
		
		
		List<EventOccurrence> events = new ArrayList<EventOccurrence>();
		for (int i = 0; i < objects.length(); i++) {
			try {
				events.add(buildEvent(objects.getJSONObject(i)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return events;
	}
	
	private EventOccurrence buildEvent(JSONObject obj) throws JSONException {
		
		JSONObject event = obj.getJSONObject("event");
		JSONObject location = event.getJSONObject("location");
		// Soft hyphens (U+00AD) are removed from the title.
		String title = event.getString("title").replaceAll("\u00AD", "");
		String loc = null;
		if (location != null) {
		 loc = location.getString("full_name");
		}
		
		// Both times are parsed as UTC with Config.DATE_FORMAT. If start fails, both stay null; if
		// only end fails, start is kept and end stays null.
		Date start = null, end = null;
		SimpleDateFormat parser = new SimpleDateFormat(Config.DATE_FORMAT);
		parser.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			start = parser.parse(obj.getString("occurrence_start"));
			end = parser.parse(obj.getString("occurrence_end"));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String lead = event.getString("lead");
		Image image = null;
		
		// Only the first "top" entry counts, and only when its type is "slide". Otherwise the
		// event has no image.
		JSONArray top = event.getJSONArray("top");
		if (top.length() > 0) {
			JSONObject slide = top.getJSONObject(0);
			String type = slide.getString("type");
			if (type.equals("slide")) {
				image = imageParser.parse(slide.getJSONObject("image"));
			}
		}
		
		// A missing whole_day key throws, which drops this event from the list.
		boolean allDay = event.getBoolean("whole_day");
		
		return new EventOccurrence(title, loc, start, end, allDay, lead, image);
	}

}
