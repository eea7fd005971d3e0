package nl.pririlio.app.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Detail screen that shows html/pages.html in a WebView. The page reads its content through the
 * object that getWebBridge returns, registered as _bridge.
 */
public abstract class WebViewDetailActivity extends DetailActivity {

	@Override @SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WebView webView = new WebView(this);
		setContentView(webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.addJavascriptInterface(getWebBridge(), "_bridge");
		webView.loadUrl("file:///android_asset/html/pages.html");
	}

	protected abstract Object getWebBridge();
}
