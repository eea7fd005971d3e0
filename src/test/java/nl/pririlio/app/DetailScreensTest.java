/*
 * Opens each kind of detail screen the way a user reaches it, by selecting a named marker on a
 * route's map, and checks what it shows: the slideshow pager with its previous and next buttons,
 * the video screen's sized image and play action, the story data given to the web page, and the
 * forgotten-animal art chosen by number. Each test ends with assertHomeCloses on the opened
 * screen.
 */
package nl.pririlio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import nl.pririlio.app.activities.ForgottenActivity;
import nl.pririlio.app.activities.MapActivity;
import nl.pririlio.app.activities.SlideShowActivity;
import nl.pririlio.app.activities.StoryActivity;
import nl.pririlio.app.activities.VideoActivity;
import nl.pririlio.app.views.AspectImageView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class DetailScreensTest extends StubTest {

    /** Opens the route's map from the routes tab and taps the item's marker. */
    private static <T extends Activity> T open(Class<T> type, String route, String item) {
        // The map's bridge is taken from the WebView shadow under the name _bridge, and
        // selectMarker is given the same JSON the page would send.
        MapActivity map = Robolectric.buildActivity(MapActivity.class, openRoute(route)).setup().get();
        WebView mapView = (WebView) map.findViewById(R.id.mapView);
        ((MapActivity.JSInterface) shadowOf(mapView).getJavascriptInterface("_bridge")).selectMarker("{\"name\": \"" + item + "\"}");
        Intent detail = shadowOf(map).getNextStartedActivity();
        // Stops at once if the marker leads to another screen than expected, before that screen is
        // built from the same intent.
        assertEquals(type.getName(), detail.getComponent().getClassName());
        return Robolectric.buildActivity(type, detail).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertPlays(Activity activity, String id) {
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // A play action must be an ACTION_VIEW intent whose data is the vnd.youtube: scheme
        // followed by the video id.
        assertEquals("vnd.youtube:" + id, play.getDataString());
    }

    @Test
    public void slideShowStepsThroughItsSlides() {
        // The marker name contains a soft hyphen, yet the title shown is plain Apenrots.
        SlideShowActivity activity = open(SlideShowActivity.class, "Ontdekkingsroute", "Apen\u00adrots");
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        View previous = activity.findViewById(R.id.previous);
        View next = activity.findViewById(R.id.next);

        assertEquals("Apenrots", text(activity, R.id.title));
        assertEquals("Op de apenrots wonen bavianen en kapucijnapen.", text(activity, R.id.description));
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Bavianen in de zon", texts(pager.getChildAt(0)).get(0));
        ImageView image = (ImageView) pager.getChildAt(0).findViewById(R.id.image);
        // The slide image arrives later than the page itself, so the check waits until a bitmap
        // drawable is set.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        // Previous is hidden on the first slide and next on the last, index 2 of 3.
        assertEquals(View.GONE, previous.getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());

        next.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, previous.getVisibility());
        next.performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.GONE, next.getVisibility());
        previous.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertHomeCloses(activity);
    }

    @Test
    public void videoShowsItsItemAndPlaysIt() {
        VideoActivity activity = open(VideoActivity.class, "Kinderroute", "Pingu\u00efns");
        AspectImageView image = (AspectImageView) activity.findViewById(R.id.image);

        assertEquals("Pingu\u00efns", text(activity, R.id.title));
        assertEquals("De pingu\u00efns duiken voor hun vis.", text(activity, R.id.intro).trim());
        assertTrue(image.getWidth() > 0);
        // The height follows the 640x360 ratio: at width 1080, round(1080 * 360 / 640f) =
        // round(607.5) = 608.
        assertEquals(Math.round(image.getWidth() * 360 / 640f), image.getHeight());

        ArrayList<View> play = new ArrayList<View>();
        // The play control is found by its visible text, not by an id.
        activity.getWindow().getDecorView().findViewsWithText(play, "Afspelen", View.FIND_VIEWS_WITH_TEXT);
        play.get(0).performClick();
        assertPlays(activity, "pinguin01");
        assertHomeCloses(activity);
    }

    @Test
    public void storyPageGetsItsData() throws Exception {
        StoryActivity activity = open(StoryActivity.class, "Kinderroute", "Kinderboerderij");
        WebView web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        JSONObject data = pageData(web);

        assertEquals("file:///android_asset/html/pages.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("Kinderboerderij", data.getString("title"));
        assertEquals("Aai de geiten en de schapen.", data.getString("intro"));
        assertTrue(data.getString("content").contains("<b>kinderboerderij</b>"));
        // The expected image URL is built from the same display width the screen puts into it.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals("http://www.zoo-app.example/media/kinderboerderij/" + width + "/", data.getJSONObject("image").getString("url"));
        assertHomeCloses(activity);
    }

    @Test
    public void forgottenShowsTheArtOfItsNumber() {
        ForgottenActivity activity = open(ForgottenActivity.class, "Vergeten dieren", "Vergeten dier 3");
        ImageView label = (ImageView) activity.findViewById(R.id.title);
        ImageView poster = (ImageView) activity.findViewById(R.id.video);

        // Item number 3 must pick the label and poster drawables numbered 3; the shadow tells
        // which resource each drawable was made from.
        assertEquals(R.drawable.forgotten_label_3, shadowOf(label.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.forgotten_poster_3, shadowOf(poster.getDrawable()).getCreatedFromResId());
        assertEquals("Verhaal 3 over een vergeten dier.", text(activity, R.id.content).trim());

        poster.performClick();
        assertPlays(activity, "vergeten03");
        assertHomeCloses(activity);
    }
}
