/*
 * Serializable route holding a name, button text, image, a data string and its route items. The
 * constructor replaces the default empty list with the given one, so items is whatever the caller
 * passed. getItems returns that same list, not a copy.
 */
package nl.pririlio.app.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Route implements Serializable {
	
	private String name;
	private String data;
	private String buttonText;
	private List<RouteItem> items = new ArrayList<RouteItem>();
	private Image image;
	
	
	public Route(String name, String buttonText, Image image, String data, List<RouteItem> items)
	{
		this.name = name;
		this.data = data;
		this.buttonText = buttonText;
		this.image = image;
		this.items = items;
	}
	
	public String getName() {
		return name;
	}

	public Image getImage() {
		return image;
	}
        
        public String getButtonText() {
            return buttonText;
        }
	
	public String getData() {
		return data;
	}
	
	public List<RouteItem> getItems() {
		return items;
	}
}
