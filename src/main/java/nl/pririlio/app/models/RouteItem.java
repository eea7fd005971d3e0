/*
 * A point on a route with coordinates, number, name, image, lock state and detail content. Its
 * type string selects which detail activity shows that content.
 */
package nl.pririlio.app.models;

import android.app.Activity;

import java.io.Serializable;

import nl.pririlio.app.activities.ForgottenActivity;
import nl.pririlio.app.activities.SlideShowActivity;
import nl.pririlio.app.activities.StoryActivity;
import nl.pririlio.app.activities.VideoActivity;

public class RouteItem implements Serializable {
	
	private double latitude;
	private double longitude;
	
	private String name;
	private String type;
	private Image image;
	private int number;
	
	private DetailContent content;
	
	private boolean lockedContent;
	private boolean locked;
	
	public RouteItem(String name, Image image, double lat, double lon, boolean locked, int number, String type, DetailContent content) {
		this.name = name;
		this.image = image;
		this.latitude = lat;
		this.longitude = lon;
		this.locked = locked;
		// lockedContent keeps the lock state given at construction. Only locked changes, through
		// setLocked, so the two differ once an item is unlocked.
		this.lockedContent = locked;
		this.number = number;
		this.type = type;
		this.content = content;
	}
	
	public int getNumber() {
		return number;
	}
	
	public String getType() {
		return type;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isLockedContent() {
		return lockedContent;
	}
	
	public double getLatitude() {
		return latitude;
	}
	
	public double getLongitude() {
		return longitude;
	}
	
	public String getName() {
		return name;
	}
	
	public Image getImage() {
		return image;
	}
	
	public DetailContent getContent() {
		return content;
	}
	
	/**
	 * Each of "slideshow", "video", "story" and "vergeten" maps to its own activity, and any other
	 * type gives null. type must be non-null, since equals is called on it.
	 */
	public Class<? extends Activity> getTypeActivity() {
		
		return type.equals("slideshow") ? SlideShowActivity.class : type.equals("video") ? VideoActivity.class
				: type.equals("story")  ? StoryActivity.class : type.equals("vergeten") ? ForgottenActivity.class : null;
		
	}
	
	
}
