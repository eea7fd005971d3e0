package nl.pririlio.app.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import nl.pririlio.app.Config;
import nl.pririlio.app.R;
import nl.pririlio.app.models.Route;
import nl.pririlio.app.models.RouteItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Renders the map view and handles location updates
 */
public class MapActivity extends ArtisActivity implements LocationListener {

	/** Serialized route which is shown in the mapview */
	public static final String ROUTE = MapActivity.class.getCanonicalName() + ".route";
	/** True when inside the artis area */
	public static final String IN_ARTIS = MapActivity.class.getCanonicalName() + ".in_artis";
	/** RouteItem serialized which is opened by the map view */
	public static final String ROUTE_ITEM = MapActivity.class.getCanonicalName() + ".routeitem";

	/** Followline/tracking 'on' menu item */
	private MenuItem navigateItem;
	/** Route which is shown */
	private Route route;
	/** Local state for location tracking */
	private boolean trackLocation = false;
	/** Local state for location update */
	private boolean updateLocation = false;
	/** Local state for location update loading */
	private boolean updateLocationLoading = false;
	/** Location manager for location updates */
	private LocationManager locationManager;
	/** Webview which renders the map */
	private WebView mapView;
	/** True if current location within artis boundaries */
	private boolean isInArtis = false;
	/** Temp variable to hide toast asap */
	private Toast locationToast = null;

	/**
	 * Requires a Route in the ROUTE extra, because the title is read from it straight away.
	 */
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		route = (Route)getIntent().getSerializableExtra(ROUTE);

		setTitle(route.getName());
		setContentView(R.layout.route);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		mapView = (WebView)findViewById(R.id.mapView);
		@SuppressLint("SetJavaScriptEnabled")
		WebSettings webSettings = mapView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBlockNetworkImage(false);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setAppCacheEnabled(false);
		mapView.setVerticalScrollBarEnabled(false);
		mapView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		mapView.setWebChromeClient(new WebChromeClient());
		mapView.setWebViewClient(new WebViewClient());
		// The bridge is added before loadUrl so that _bridge is already present when map.html
		// loads.
		addJSBridge(mapView);
		mapView.loadUrl("file:///android_asset/html/map.html");
	}

	@Override protected void onResume() {
		super.onResume();
	}

	/**
	 * Location updates end with the screen, so the listener does not keep it or the GPS alive.
	 */
	@Override protected void onDestroy() {
		if(locationManager != null) locationManager.removeUpdates(this);
		super.onDestroy();
	}

	/**
	 * Add the JS Api's to the wv
	 * @param wv webView
	 */
	private void addJSBridge(WebView wv) {
		// The page's script reaches JSInterface through the global name _bridge, so that name and
		// the calls in map.html must agree.
		wv.addJavascriptInterface(new JSInterface(), "_bridge");
	}

	/**
	 * Shows routeListActivity
	 * Toggles tracking
	 * Goes to home
	 *
	 * @param item MenuItem clicked
	 * @return true when handled
	 */
	@Override public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch(item.getItemId()) {
			case R.id.list:
				Intent i = new Intent(this, RouteListActivity.class);
				i.putExtra(ROUTE, route);
				startActivity(i);
				break;
			case R.id.navigate:
				navigationClick();
				break;
			case android.R.id.home:
				finish();
				break;
			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}

		return handled;
	}

	/**
	 * Create the options menu and start navigation
	 * @param menu menu to inflate
	 * @return true
	 */
	@Override public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main, menu);
		navigateItem = menu.findItem(R.id.navigate);

		// navigateItem has to be assigned before this call, because setTrackLocation uses it. As a
		// result, creating the menu turns tracking on and starts location updates.
		navigationClick();
		return true;
	}

	/**
	 * Setup the navigation service and start receiving events
	 */
	private void setupNavigation() {
		// Uses the last known fix as a starting position, then subscribes to the provider.
		locationManager = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
		Criteria crit = new Criteria();
		String provider = locationManager.getBestProvider(crit, false);

		if(provider != null) {
			Location cur = locationManager.getLastKnownLocation(provider);
			if(cur != null) { // use the last known location as a starting position
				if((new Date()).getTime() - cur.getTime() < Config.LAST_KNOWN_LOCATION_TIMEOUT * 1000) { // at most 5 minutes old
					onLocationChanged(cur);
				}
			}

			// show some info messages
			locationToast = Toast.makeText(this, "Zoeken naar locatie", Toast.LENGTH_LONG);
			locationToast.show();
			// minTime 0 and minDistance 0, so every fix the provider produces reaches
			// onLocationChanged.
			locationManager.requestLocationUpdates(provider, 0, 0, this);
		} else { // no location provider
			navigateItem.setEnabled(false);
		}
	}

	/**
	 * Handle a navigation item click
	 */
	private void navigationClick() {
		// The first click turns tracking on and requests updates; updateLocationLoading stays true
		// until the first fix arrives. Later clicks only toggle tracking while updates keep
		// running.
		if(!updateLocationLoading) { // prevent multiple click while trying to start
			if(!updateLocation) { // NO location updates yet
				setTrackLocation(!trackLocation);
				setUpdateLocation(true);
				setUpdateLocationLoading(true);
				setupNavigation();
			} else { // Already want location updates
				setTrackLocation(!trackLocation);
			}
		}
	}

	/**
	 * Set a bool to turn on location updates
	 * And disables them when gps updates are not required
	 * @param updateLocation true when need location
	 */
	public void setUpdateLocation(boolean updateLocation) {
		// Only false has a side effect. removeUpdates needs locationManager, which is assigned in
		// setupNavigation, and navigationClick sets true before that runs.
		this.updateLocation = updateLocation;
		if(updateLocation == false) // Cancel updates
			locationManager.removeUpdates(this);
	}

	public void setUpdateLocationLoading(boolean updateLocationLoading) {
		this.updateLocationLoading = updateLocationLoading;
	}

	/**
	 * Set a state of the menu item
	 * Shows as a checkmark
	 * Tell the webview to panTo the location and follow of not
	 * @param trackLocation if true track, else dont
	 */
	public void setTrackLocation(boolean trackLocation) {
		// Needs navigateItem and mapView. The boolean is concatenated as text, giving e.g.
		// "javascript:_setTracking(true)".
		this.trackLocation = trackLocation;
		navigateItem.setCheckable(true);
		navigateItem.setChecked(trackLocation);
		navigateItem.setIcon((trackLocation ? R.drawable.ic_tracking : R.drawable.ic_menu_navigation));
		mapView.loadUrl("javascript:_setTracking(" + trackLocation + ")");
	}

	/**
	 * Check if given gps coordinates are within the artis bounds
	 * @param location location to check
	 * @return true when inArtis else false
	 */
	private boolean inArtis(Location location) {
		// The range check applies to the converted coordinates: converted latitude within [-90,
		// 90] and longitude within [-180, 180], both bounds inclusive.
		Log.d("Location", location.toString());
		Location m =  convertLocation(location);
		Log.d("Converted", m.toString());

		if(m.getLatitude() < -90) {
			return false;
		} else if(m.getLatitude() > 90) {
			return false;
		} else if(m.getLongitude() < -180) {
			return false;
		} else if(m.getLongitude() > 180) {
			return false;
		} 

		return true;
	}

	/**
	 * Convert a latitude longitude to the projection used by the map
	 * @param location lat long location
	 * @return location in map projection
	 */
	private Location convertLocation(Location location) {
		// An affine transform. The result goes into a copy, with x stored as latitude and y as
		// longitude; the input Location is left unchanged.
		double x = location.getLatitude() * 45407.726994 + location.getLongitude() * 15950.474531 + -2456256.242342;
		double y = location.getLatitude() * -25877.996440 + location.getLongitude() * 29001.161825 + 1212538.376881;
		Location l = new Location(location);
		l.setLatitude(x);
		l.setLongitude(y);
		return l;
	}

	/**
	 * Update the webview location
	 * Show some messages to the user
	 * Stop tracking when not inArtis
	 * @param location new provider location
	 */
	@Override public void onLocationChanged(Location location) {
		// Fixes that arrive after updates were cancelled are ignored.
		if(this.updateLocation) { // Dont receive updates we already canceled
			this.setUpdateLocationLoading(false); // we got an location, stop spinner
			if(locationToast != null)
				locationToast.cancel(); // got first location, hide toast

			// The previous state is kept so that entering the area can be detected.
			boolean oldInArtis = isInArtis;
			isInArtis = inArtis(location);
			if(!inArtis(location)) { // Not in artis
				// Leaving the area stops updates, turns tracking off, restores each item's lock
				// from its content flag and tells the map to stop.
				this.setUpdateLocation(false);
				this.setTrackLocation(false);

				Log.d("artis", "E_NOTINARTIS");
				for (RouteItem r : route.getItems()) {
					r.setLocked(r.isLockedContent());
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.notinartis_message).setTitle(R.string.notinartis_title);
				builder.setNeutralButton(R.string.notinartis_ok, new DialogInterface.OnClickListener() {

					@Override public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
				// Get the AlertDialog from create()
				AlertDialog dialog = builder.create();
				dialog.show();

				mapView.loadUrl("javascript:_stopLocation()");
			} else { // Inside artis, continue
				// hadLocks becomes true if any item has locked content. Every item is unlocked
				// while inside.
				boolean hadLocks = false;
				for (RouteItem r : route.getItems()) {
					if(hadLocks || r.isLockedContent()) hadLocks = true;
					r.setLocked(false);
				}

				// Shown only on entering the area, which includes the first fix because isInArtis
				// starts false, and only if something was locked.
				if(!oldInArtis) {
					if(hadLocks) {
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setMessage(R.string.unlocked_message).setTitle(R.string.unlocked_title);
						builder.setNeutralButton(R.string.notinartis_ok, new DialogInterface.OnClickListener() {

							@Override public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
						// Get the AlertDialog from create()
						AlertDialog dialog = builder.create();
						dialog.show();
					}
				}

				Location l = convertLocation(location);
				Map<String,Object> coords = new HashMap<String, Object>();
				coords.put("latitude", l.getLatitude());
				coords.put("longitude", l.getLongitude());
				// Position uses converted values, while accuracy is the provider's metres times
				// 30000, e.g. 10 m gives 300000. Timestamp comes from the original fix.
				coords.put("accuracy", location.getAccuracy() * 30000);

				Map<String,Object> json = new HashMap<String, Object>();
				json.put("timestamp", location.getTime());
				json.put("coords", new JSONObject(coords));

				// Sends {"timestamp":t,"coords":{"latitude":..,"longitude":..,"accuracy":..}}.
				mapView.loadUrl("javascript:_updateLocation(" + new JSONObject(json).toString() + ")");
			}
		}
	}

	/**
	 * Only the menu item changes; the update registration stays as it is.
	 */
	@Override public void onProviderDisabled(String s) {
		navigateItem.setEnabled(false);
	}

	@Override public void onProviderEnabled(String s) {
		navigateItem.setEnabled(true);
	}

	@Override public void onStatusChanged(String s, int i, Bundle bundle) {
	}

	/**
	 * For every function which is called in the webview
	 */
	public class JSInterface {

		/**
		 * Called by the map to get the route data
		 * @return json object with marker data
		 */
		@SuppressLint("NewApi")
		@JavascriptInterface
		public String getData() {
			return route.getData();
		}

		/**
		 * Get the image url for a given width and height url
		 * @param json json with width, height and src url
		 * @return the new src url
		 */
		@SuppressLint("NewApi")
		@JavascriptInterface
		public String getImageForSize(String json) {
			// Returns null when the JSON is malformed or path, width or height is missing.
			String url = null;
			try {
				JSONObject data = new JSONObject(json);
				String rel = data.getString("path");
				int width = data.getInt("width");
				int height = data.getInt("height");

				// Example: path "/img/a/", width 300, height 200 gives base + "/img/a/300x200/".
				url = String.format("%s%s%sx%s/", "http://www.zoo-app.example", rel, width, height);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return url;
		}

		/**
		 * Webview calls this when a marker is selected.
		 * Check if the markers and the webview value matches
		 *  Open detailView if it matches
		 * @param json json to data
		 */
		@SuppressLint("NewApi")
		@JavascriptInterface
		public void selectMarker(String json) {
			try {
				JSONObject data = new JSONObject(json);
				String name = data.getString("name");

				for (RouteItem r : route.getItems()) {
					// Soft hyphens (U+00AD) are removed from the marker name before the exact
					// comparison. There is no break, so every item with that name is handled.
					if(r.getName().equals(name.replaceAll("\u00ad", ""))) {
						// A locked item still opens while the user is inside the area.
						if(!r.isLocked() || isInArtis) {
							Intent i = new Intent(MapActivity.this, r.getTypeActivity());
							i.putExtra(IN_ARTIS, isInArtis);
							i.putExtra(ROUTE, route);
							i.putExtra(ROUTE_ITEM, r);
							startActivity(i);
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(MapActivity.this);
							builder.setMessage(R.string.locked_message).setTitle(R.string.notinartis_title);
							builder.setNeutralButton(R.string.notinartis_ok, new DialogInterface.OnClickListener() {

								@Override public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
								}
							});
							// Get the AlertDialog from create()
							AlertDialog dialog = builder.create();
							dialog.show();
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Triggers when the map is dragged
		 */
		@SuppressLint("NewApi")
		@JavascriptInterface
		public void mapDrag() {
			Log.d("map", "drag");
		}
	}
}
