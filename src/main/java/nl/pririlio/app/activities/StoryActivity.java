/*
 * Shows a story in a web view and hands its data to the page through a JavaScript bridge. The
 * bridge's getData returns one JSON string with the intro, content, title and image details. The
 * image size is given in density-independent pixels so the page can lay the image out at screen
 * width.
 */
package nl.pririlio.app.activities;

import android.os.Bundle;
import android.webkit.JavascriptInterface;

import java.util.HashMap;
import java.util.Map;

import nl.pririlio.app.models.Story;

import org.json.JSONObject;

public class StoryActivity extends WebViewDetailActivity {
	
	private Story story;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		story = (Story) item.getContent();
	}
	

	@Override
	protected Object getWebBridge() {

		return new Object() {
			@JavascriptInterface
			public String getData() {

				// Image width is the screen width in dp, and height keeps the image's aspect
				// ratio. For example, a 1080 px screen at density 3 gives width 360, and an
				// 800x600 image then gives height round(600/800*360) = 270.
				HashMap<String, Object> imageData = new HashMap<String, Object>();

				float scale = getResources().getDisplayMetrics().density;
				int width = getResources().getDisplayMetrics().widthPixels;

				imageData.put("width", Math.round(width / scale));
				imageData.put("height", Math.round(((double) story.getImage()
						.getHeight())
						/ story.getImage().getWidth()
						* Math.round(width / scale)));
				// The image URL ends with the screen width in physical pixels, not in dp.
				imageData.put("url", "http://www.zoo-app.example"
						+ story.getImage().getPath() + width + "/");

				Map<String, Object> data = new HashMap<String, Object>();
				data.put("intro", story.getIntro());
				data.put("content", story.getContent());
				data.put("title", item.getName());
				data.put("image", new JSONObject(imageData));

				return new JSONObject(data).toString();
			}
		};

	}
}
