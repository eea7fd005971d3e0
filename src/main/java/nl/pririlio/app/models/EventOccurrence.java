package nl.pririlio.app.models;

import java.io.Serializable;
import java.util.Date;

/**
 * One occurrence of an event in the day agenda. Serializable so it can be passed as an intent
 * extra; image may be null.
 */
public class EventOccurrence implements Serializable {

	private String title;
	private String location;
	private Date start;
	private Date end;
	private boolean allDay;
	private String lead;
	private Image image;

	public EventOccurrence(String title, String location, Date start, Date end, boolean allDay, String lead, Image image) {
		this.title = title;
		this.location = location;
		this.start = start;
		this.end = end;
		this.allDay = allDay;
		this.lead = lead;
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public String getLocation() {
		return location;
	}

	public Date getStart() {
		return start;
	}

	public Date getEnd() {
		return end;
	}

	public boolean isAllDay() {
		return allDay;
	}

	public String getLead() {
		return lead;
	}

	public Image getImage() {
		return image;
	}
}
