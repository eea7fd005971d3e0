/*
 * Shows a Page, passed in as a serialized intent extra, in a WebView that loads a bundled HTML
 * file. That page's script calls the `_bridge` object's getData to fetch the title, intro, content
 * and optional top image as one JSON string. The `page` field must be set before the bridge is
 * used, because getData reads it on every call.
 */
package nl.pririlio.app.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import nl.pririlio.app.R;
import nl.pririlio.app.models.Page;

import org.json.JSONObject;

/**
 * PageActivity shows a PageData from json in a webView
 *  The getData interface sets the resourcePage + optional topImage
 */
public class PageActivity extends ArtisActivity {

	/**
	 * Intent extra key; onCreate casts its value to Page and uses it with no null check.
	 */
	public static final String PAGE = PageActivity.class.getCanonicalName() + ".page";
	/** Page loaded by the getData API */
	protected Page page;
	/** Webview which displays the page */
	private WebView webView;

	@Override @SuppressLint("SetJavaScriptEnabled") protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		page = (Page) getIntent().getSerializableExtra(PAGE);

		setTitle(page.getTitle());
		// This WebView becomes the content view in place of the detail layout set above.
		webView = new WebView(this);
		setContentView(webView);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setAppCacheEnabled(false);

		webView.setWebChromeClient(new WebChromeClient());
		// Registered before loadUrl so the page script can reach it as `_bridge`.
		webView.addJavascriptInterface(getWebBridge(), "_bridge");
		webView.loadUrl("file:///android_asset/html/pages.html");
	}

	protected Object getWebBridge() {
		return new Object() {

			@SuppressLint("NewApi") @JavascriptInterface
			public String getData() {
				Map<String,Object> top = null;
				if(page.getTop() != null) {
					top = new HashMap<String, Object>();
					top.put("width", page.getTop().getWidth());
					top.put("height", page.getTop().getHeight());
					// Dynamically calculate width of webview
					float density = getResources().getDisplayMetrics().density;
					int screen_width = getResources().getDisplayMetrics().widthPixels;
					// Dividing by density and multiplying back gives about widthPixels, e.g. 1080
					// / 3.0 * 3.0 = 1080.
					int width_in_px = Math.round(screen_width / density * density);
					// The URL is the host, then the image path, then the width and a trailing
					// slash.
					top.put("url", "http://www.zoo-app.example" + page.getTop().getPath() + width_in_px + "/");
				}

				Map<String,Object> json = new HashMap<String, Object>();
				json.put("intro", page.getIntro());
				json.put("content", page.getContent());
				json.put("title", page.getTitle());
				// The "image" key is present only when the page has a top image.
				if(top != null)
					json.put("image", new JSONObject(top));
				return new JSONObject(json).toString();
			}
		};
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch(item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}

		return handled;
	}
}
