/*
 * Builds an Image from a JSON object's url, width and height.
 */
package nl.pririlio.app.resource;

import java.io.Serializable;

import nl.pririlio.app.models.Image;
import nl.pririlio.app.tools.resource.ObjectParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageParser implements ObjectParser<Image>, Serializable {

	@Override
	public Image parse (JSONObject element) {
		
		Image image = null;
		// A missing or mistyped field throws JSONException, which is swallowed here, and the
		// method returns null. Callers must therefore allow for a null image.
		try {
			image = new Image(element.getString("url"), element.getInt("width"), element.getInt("height"));
		} catch (JSONException e) {}
		return image;
	}

}
