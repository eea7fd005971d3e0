/*
 * Checks the parsing and URL rules directly, without the screens. RouteParser and
 * EventOccurrenceParser read pages built here in the API's envelope. EventAdapter builds the
 * agenda's query from a given moment, and ViewUtils builds image URLs from a view's layout size.
 * The JSON comes from small string helpers, so each test can include the broken or unusual objects
 * it needs.
 */
package nl.pririlio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import nl.pririlio.app.models.EventOccurrence;
import nl.pririlio.app.models.Route;
import nl.pririlio.app.models.SlideShow;
import nl.pririlio.app.resource.EventAdapter;
import nl.pririlio.app.resource.EventOccurrenceParser;
import nl.pririlio.app.resource.RouteParser;
import nl.pririlio.app.views.ViewUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rules that the screens rest on, with the cases the stub's data does not reach. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * One image object shared by every route, item and slide. Its 4 by 3 size gives the aspect
     * ratio 4/3, about 1.333, which is checked below.
     */
    private static final String IMAGE = "{\"url\": \"/media/x/\", \"width\": 4, \"height\": 3}";

    /**
     * A route item with fixed fields around the given name. The content array is inserted as raw
     * JSON, so a test can pass any shape.
     */
    private static String item(String name, String content) {
        return "{\"name\": \"" + name + "\", \"image\": " + IMAGE + ", \"latitude\": 1.5, \"longitude\": 2, \"locked\": false,"
                + " \"number\": 1, \"item_type\": \"slideshow\", \"description\": \"d\", \"content\": " + content + "}";
    }

    /**
     * Wraps the objects in the list envelope with total_count set to their number, and returns
     * them as a UTF-8 stream like the parsers receive from a response.
     */
    private static ByteArrayInputStream page(String... objects) {
        String json = "{\"meta\": {\"limit\": 20, \"offset\": 0, \"total_count\": " + objects.length + "}, \"objects\": ["
                + String.join(",", objects) + "]}";
        return new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void routeParserSkipsABrokenRouteAndReadsUnknownContentAsNone() throws Exception {
        // The good route has three items: a slideshow with one slide, a quiz, and empty content.
        // Its names contain soft hyphens (U+00AD).
        String good = "{\"name\": \"Ro\u00adute\", \"button_text\": \"b\", \"image\": " + IMAGE + ", \"items\": ["
                + item("A\u00adap", "[{\"type\": \"slideshow\", \"title\": \"t\", \"slides\": [{\"title\": \"s\", \"description\": \"d\", \"image\": " + IMAGE + "}]}]") + ","
                + item("Quiz", "[{\"type\": \"quiz\"}]") + "," + item("Leeg", "[]") + "]}";
        // A route whose only item has nothing but a name.
        String brokenItem = "{\"name\": \"Kapot\", \"button_text\": \"b\", \"image\": " + IMAGE + ", \"items\": [{\"name\": \"x\"}]}";

        // The broken route comes first, so a parser that gave up at the first bad route would
        // return no routes at all.
        List<Route> routes = new RouteParser().parse(null, page(brokenItem, good), 0);

        // Only the good route is kept, and the soft hyphens are gone from its names.
        assertEquals(1, routes.size());
        assertEquals("Route", routes.get(0).getName());
        assertEquals("Aap", routes.get(0).getItems().get(0).getName());
        assertEquals(1, ((SlideShow) routes.get(0).getItems().get(0).getContent()).getSlides().size());
        // The quiz type is not read as content, and an empty content array also gives null.
        assertNull(routes.get(0).getItems().get(1).getContent());
        assertNull(routes.get(0).getItems().get(2).getContent());
        assertEquals(4 / 3f, routes.get(0).getImage().getAspectRatio(), 0.001);
    }

    @Test
    public void eventParserTakesOnlyASlideAsImageAndSkipsBrokenEvents() throws Exception {
        // An event whose top block is a video rather than a slide, so it gets no image.
        String video = "{\"occurrence_start\": \"2027-01-09T10:00:00\", \"occurrence_end\": \"2027-01-09T11:00:00\", \"event\": {"
                + "\"title\": \"Ex\u00adcursie\", \"lead\": \"l\", \"location\": {\"full_name\": \"Plein\"}, \"whole_day\": false,"
                + " \"top\": [{\"type\": \"video\"}]}}";
        // An event with no location object, which the parser drops.
        String noLocation = "{\"occurrence_start\": \"2027-01-09T10:00:00\", \"occurrence_end\": \"2027-01-09T11:00:00\", \"event\": {"
                + "\"title\": \"t\", \"lead\": \"l\", \"whole_day\": false, \"top\": []}}";

        List<EventOccurrence> events = new EventOccurrenceParser().parse(null, page(video, noLocation), 0);

        assertEquals(1, events.size());
        assertEquals("Excursie", events.get(0).getTitle());
        assertNull(events.get(0).getImage());
        // The start string is parsed into a Date and compared to the millisecond.
        assertEquals(1799488800000L, events.get(0).getStart().getTime());
    }

    @Test
    public void agendaAsksFromMidnightUntilFourTheNextDayAtAnyHour() {
        // The URL's bounds are formatted in the default time zone, so it is fixed here to keep the
        // expected text stable.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Calendar afternoon = Calendar.getInstance();
        // Calendar.getInstance starts from the current moment and only these fields are
        // overwritten. A mid-afternoon time must still give bounds from that day's midnight to
        // 04:00 the next day.
        afternoon.set(2027, Calendar.JANUARY, 9, 15, 30, 0);

        // Spaces appear as '+' and colons as %3A, as URL form encoding writes them.
        assertTrue(EventAdapter.getEventsUrl(afternoon.getTime()).toString().endsWith(
                "&occurrence_start__gte=2027-01-09+00%3A00%3A00&occurrence_start__lte=2027-01-10+04%3A00%3A00"));
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void imageUrlsCarryTheViewsSizeWhenItHasOne() {
        ImageView sized = new ImageView(RuntimeEnvironment.getApplication());
        sized.setLayoutParams(new LinearLayout.LayoutParams(64, 48));
        ImageView unsized = new ImageView(RuntimeEnvironment.getApplication());
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. Neither is an actual size, so nothing is
        // appended.
        unsized.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        ImageView noHeight = new ImageView(RuntimeEnvironment.getApplication());
        // A real width with a wrap_content height still gives no size in the URL.
        noHeight.setLayoutParams(new LinearLayout.LayoutParams(64, -2));

        // layout params hold pixels already
        assertEquals("http://www.zoo.example/media/x/64x48/", ViewUtils.createUrlForImage("/media/x/", sized));
        assertEquals("http://www.zoo.example/media/x/", ViewUtils.createUrlForImage("/media/x/", unsized));
        assertEquals("http://www.zoo.example/media/x/", ViewUtils.createUrlForImage("/media/x/", noHeight));
    }
}
