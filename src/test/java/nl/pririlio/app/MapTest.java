/*
 * Tests MapActivity on the Ontdekkingsroute: marker selection through its JavaScript bridge, the
 * list menu leading to RouteListActivity with lock badges, the navigate item switching tracking,
 * how the last known location and available providers shape startup, and how locations inside or
 * outside unlock or lock items. openMap builds a fresh activity for each test and keeps the
 * WebView, its bridge, the action bar menu and the LocationManager that the helpers share. A
 * locked item answers a selection with no started intent and the locked message dialog.
 */
package nl.pririlio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ActionMenuView;
import android.widget.ImageView;
import android.widget.ListView;

import nl.pririlio.app.activities.MapActivity;
import nl.pririlio.app.activities.RouteListActivity;
import nl.pririlio.app.activities.SlideShowActivity;
import nl.pririlio.app.activities.VideoActivity;
import nl.pririlio.app.models.Route;
import nl.pririlio.app.models.RouteItem;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class MapTest extends StubTest {

    private ActivityController<MapActivity> controller;
    private MapActivity activity;
    private WebView map;
    private MapActivity.JSInterface bridge;
    private Menu menu;
    private LocationManager locations;

    @Before
    public void openMap() {
        controller = Robolectric.buildActivity(MapActivity.class, openRoute("Ontdekkingsroute")).setup();
        activity = controller.get();
        map = (WebView) activity.findViewById(R.id.mapView);
        bridge = (MapActivity.JSInterface) shadowOf(map).getJavascriptInterface("_bridge");
        menu = findMenu(activity.getWindow().getDecorView());
        locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The options menu as the action bar holds it. */
    private static Menu findMenu(View view) {
        // Searches depth-first from the decor view and returns the menu of the first
        // ActionMenuView found, or null when there is none.
        if (view instanceof ActionMenuView) return ((ActionMenuView) view).getMenu();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Menu menu = findMenu(((ViewGroup) view).getChildAt(i));
            if (menu != null) return menu;
        }
        return null;
    }

    private static Location location(double latitude, double longitude, long age) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10);
        // The age is subtracted from now, so 3 * 60 * 60 * 1000 dates the location three hours
        // back and 60 * 1000 one minute.
        location.setTime(System.currentTimeMillis() - age);
        return location;
    }

    private void fix(double latitude, double longitude) {
        shadowOf(locations).simulateLocation(location(latitude, longitude, 0));
        waitFor(() -> true);
    }

    private static String lastDialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Gives null both when no dialog was shown and when the latest one is already closed, so
        // an earlier closed dialog does not count.
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
    }

    private Intent select(String name) {
        bridge.selectMarker("{\"name\": \"" + name + "\"}");
        // For a locked marker no activity is started, so this returns null.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void markerOpensItsItemOrTheLockedDialog() {
        assertTrue(bridge.getData().contains("\"name\":\"Ontdekkingsroute\""));

        Intent detail = select("Apen\u00adrots");
        assertEquals(SlideShowActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Apenrots", ((RouteItem) detail.getSerializableExtra(MapActivity.ROUTE_ITEM)).getName());
        assertEquals("Ontdekkingsroute", ((Route) detail.getSerializableExtra(MapActivity.ROUTE)).getName());
        // No location inside has arrived yet, so IN_ARTIS is false; the default true means a
        // missing extra would also fail.
        assertFalse(detail.getBooleanExtra(MapActivity.IN_ARTIS, true));

        // Olifanten stays locked until a location inside arrives.
        assertNull(select("Olifanten"));
        assertEquals(activity.getString(R.string.locked_message), lastDialogMessage());
    }

    @Test
    public void listMenuShowsTheItemsWithTheirBadges() {
        menu.performIdentifierAction(R.id.list, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RouteListActivity.class.getName(), intent.getComponent().getClassName());
        Route route = (Route) intent.getSerializableExtra(MapActivity.ROUTE);
        // A fourth item is added to the route and the intent updated with it, so the list has a
        // row for the recycling check below.
        route.getItems().add(new RouteItem("Zonder beeld", null, 0, 0, false, 4, "slideshow", null));
        intent.putExtra(MapActivity.ROUTE, route);
        Activity list = Robolectric.buildActivity(RouteListActivity.class, intent).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.list);
        waitFor(() -> rows.getChildCount() == 4);

        assertEquals("Apenrots", texts(rows.getChildAt(0)).get(0));
        // Unlocked items get no badge; a locked item shows ic_locked, and ic_unlocked once
        // IN_ARTIS is true, as checked further down.
        assertNull(((ImageView) rows.getChildAt(0).findViewById(R.id.badge)).getDrawable());
        ImageView badge = (ImageView) rows.getChildAt(1).findViewById(R.id.badge);
        assertEquals(R.drawable.ic_locked, shadowOf(badge.getDrawable()).getCreatedFromResId());
        ImageView image = (ImageView) rows.getChildAt(1).findViewById(R.id.image);
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertEquals(SlideShowActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals(list.getString(R.string.locked_message), lastDialogMessage());

        // the locked row's view, recycled for the item without image or lock
        View recycled = rows.getAdapter().getView(3, rows.getChildAt(1), rows);
        assertNull(((ImageView) recycled.findViewById(R.id.badge)).getDrawable());
        assertFalse(((ImageView) recycled.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);

        // With IN_ARTIS true the same locked item shows the unlocked badge and opens
        // VideoActivity.
        Activity inside = Robolectric.buildActivity(RouteListActivity.class, intent.putExtra(MapActivity.IN_ARTIS, true)).setup().get();
        ListView insideRows = (ListView) inside.findViewById(R.id.list);
        waitFor(() -> insideRows.getChildCount() == 4);
        ImageView unlocked = (ImageView) insideRows.getChildAt(1).findViewById(R.id.badge);
        assertEquals(R.drawable.ic_unlocked, shadowOf(unlocked.getDrawable()).getCreatedFromResId());
        insideRows.performItemClick(insideRows.getChildAt(1), 1, 1);
        assertEquals(VideoActivity.class.getName(), shadowOf(inside).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void navigateTogglesTracking() {
        // Tracking starts switched on, so the page's last call is _setTracking(true).
        assertTrue(menu.findItem(R.id.navigate).isChecked());
        assertEquals("javascript:_setTracking(true)", shadowOf(map).getLastLoadedUrl());
        fix(52.3663, 4.9163);

        // Each toggle flips the checked state, swaps the icon between ic_menu_navigation when off
        // and ic_tracking when on, and calls _setTracking on the page.
        menu.performIdentifierAction(R.id.navigate, 0);
        assertFalse(menu.findItem(R.id.navigate).isChecked());
        assertEquals(R.drawable.ic_menu_navigation, shadowOf(menu.findItem(R.id.navigate).getIcon()).getCreatedFromResId());
        assertEquals("javascript:_setTracking(false)", shadowOf(map).getLastLoadedUrl());

        menu.performIdentifierAction(R.id.navigate, 0);
        assertTrue(menu.findItem(R.id.navigate).isChecked());
        assertEquals(R.drawable.ic_tracking, shadowOf(menu.findItem(R.id.navigate).getIcon()).getCreatedFromResId());
        assertEquals("javascript:_setTracking(true)", shadowOf(map).getLastLoadedUrl());

        // Tearing the screen down must unregister it from the LocationManager, or location updates
        // would outlive the screen.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(locations).getRequestLocationUpdateListeners().isEmpty());
    }

    @Test
    public void trackingStartsFromARecentLastFixOnAProviderThatExists() {
        // A last location three hours old is not used, so no unlocked dialog appears; one a minute
        // old unlocks right at startup.
        shadowOf(locations).setLastKnownLocation("gps", location(52.3663, 4.9163, 3 * 60 * 60 * 1000));
        MapActivity stale = Robolectric.buildActivity(MapActivity.class, activity.getIntent()).setup().get();
        assertNull(lastDialogMessage());
        assertEquals("javascript:_setTracking(true)", shadowOf((WebView) stale.findViewById(R.id.mapView)).getLastLoadedUrl());

        shadowOf(locations).setLastKnownLocation("gps", location(52.3663, 4.9163, 60 * 1000));
        Robolectric.buildActivity(MapActivity.class, activity.getIntent()).setup();
        assertEquals(activity.getString(R.string.unlocked_message), lastDialogMessage());

        // Without gps the activity still registers for updates, but on a provider other than gps.
        shadowOf(locations).removeProvider("gps");
        MapActivity withoutGps = Robolectric.buildActivity(MapActivity.class, activity.getIntent()).setup().get();
        assertTrue(shadowOf(locations).getRequestLocationUpdateListeners().contains(withoutGps));
        assertFalse(shadowOf(locations).getLocationUpdateListeners("gps").contains(withoutGps));

        // With no provider left there is nothing to track, so the navigate item is disabled.
        for (String provider : locations.getAllProviders()) shadowOf(locations).removeProvider(provider);
        MapActivity withoutProviders = Robolectric.buildActivity(MapActivity.class, activity.getIntent()).setup().get();
        assertFalse(findMenu(withoutProviders.getWindow().getDecorView()).findItem(R.id.navigate).isEnabled());
    }

    @Test
    public void aFixInsideUnlocksAndAFixOutsideLocksAgain() {
        // A location inside unlocks: the unlocked message shows and Olifanten opens VideoActivity
        // with IN_ARTIS true.
        fix(52.3663, 4.9163);
        assertEquals(activity.getString(R.string.unlocked_message), lastDialogMessage());
        String update = shadowOf(map).getLastLoadedUrl();
        // The position the page receives differs from the raw location, so only the leading digits
        // of the converted values are matched.
        assertTrue(update, update.matches("javascript:_updateLocation\\(\\{.*\"latitude\":-4\\.27\\d*.*\\}\\)"));
        assertTrue(update, update.matches(".*\"longitude\":-18\\.13\\d*.*"));
        Intent locked = select("Olifanten");
        assertEquals(VideoActivity.class.getName(), locked.getComponent().getClassName());
        assertTrue(locked.getBooleanExtra(MapActivity.IN_ARTIS, false));

        // A location outside shows notinartis_message, stops the page's location display, turns
        // tracking off, drops the listener and locks items again.
        fix(52.0, 4.0);
        assertEquals(activity.getString(R.string.notinartis_message), lastDialogMessage());
        assertEquals("javascript:_stopLocation()", shadowOf(map).getLastLoadedUrl());
        assertFalse(menu.findItem(R.id.navigate).isChecked());
        assertTrue(shadowOf(locations).getRequestLocationUpdateListeners().isEmpty());
        assertNull(select("Olifanten"));
        assertEquals(activity.getString(R.string.locked_message), lastDialogMessage());
    }

    @Test
    public void imageUrlsAndHome() {
        // Width and height are joined as 48x48 after the path on the server address; without a
        // size the result is null.
        assertEquals("http://www.zoo-app.example/media/apenrots/48x48/",
                bridge.getImageForSize("{\"path\": \"/media/apenrots/\", \"width\": 48, \"height\": 48}"));
        assertNull(bridge.getImageForSize("{\"path\": \"/media/apenrots/\"}"));

        assertHomeCloses(activity);
    }
}
