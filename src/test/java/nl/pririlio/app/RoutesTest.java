/*
 * Drives the main screen's route list against the stub server through Robolectric in three cases:
 * a normal load that fills a header and two rows, a load broken off while the activity is
 * recreated, and a load that fails until the stub runs again and retry is pressed. The StubTest
 * helpers point the JVM's HTTP proxy at the stub and run the main looper until a condition holds,
 * because the loads run on other threads.
 */
package nl.pririlio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import nl.pririlio.app.activities.MainActivity;
import nl.pririlio.app.activities.MapActivity;
import nl.pririlio.app.models.Route;
import nl.pririlio.app.resource.RouteAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class RoutesTest extends StubTest {

    /**
     * Takes the next intent the activity started, checks that it opens MapActivity, and returns
     * the name of the Route it carries under MapActivity.ROUTE.
     */
    private static String openedRoute(MainActivity activity) {
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        return ((Route) map.getSerializableExtra(MapActivity.ROUTE)).getName();
    }

    @Test
    public void headerAndRowsComeFromTheStubAndOpenTheirMaps() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list);
        // Three children: the header for the first route plus two rows.
        waitFor(() -> list.getChildCount() == 3);

        assertEquals(Arrays.asList("Ontdekkingsroute", "Start de ontdekkingsroute \u00bb"), texts(list.getChildAt(0)));
        assertEquals(Arrays.asList("Vergeten dieren"), texts(list.getChildAt(1)));
        assertEquals(Arrays.asList("Kinderroute"), texts(list.getChildAt(2)));
        // The route adapter is wrapped in a HeaderViewListAdapter because the list has a header
        // view, and its resource must report the load as finished.
        assertTrue(((RouteAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getResource().isFinished());
        ImageView headerImage = (ImageView) list.getChildAt(0).findViewById(R.id.image);
        // The header image loads separately from the list, so wait until its drawable is a bitmap
        // before clicking.
        waitFor(() -> headerImage.getDrawable() instanceof BitmapDrawable);

        // The header has its own click listener, so it is clicked directly. Rows go through
        // performItemClick, where the header counts as position 0.
        list.getChildAt(0).performClick();
        assertEquals("Ontdekkingsroute", openedRoute(activity));
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals("Kinderroute", openedRoute(activity));
    }

    @Test
    public void routesTurnedWhileLoadingAreAskedAgain() throws IOException {
        // takes the request and never answers it; closed, it breaks the request off
        ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // The activity's first request goes to the silent socket instead of the stub.
        proxyTo(silent.getLocalPort());
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        // accept blocks until the app connects, so the load is in flight before the activity is
        // recreated.
        Socket request = silent.accept();

        // The proxy points back at the stub before recreate, so only a repeated request from the
        // recreated activity can be answered.
        proxyTo(stub.getPort());
        launcher.recreate();
        // Closing the accepted connection breaks off the first request after the new activity
        // already exists.
        request.close();
        silent.close();
        ListView list = (ListView) launcher.get().findViewById(R.id.list);
        waitFor(() -> list.getChildCount() == 3 && texts(list.getChildAt(2)).contains("Kinderroute"));
        // The adapter holds three items after both the broken request and the one asked again.
        assertEquals(3, ((RouteAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getItemCount());
    }

    @Test
    public void withoutTheServerTheListOffersRetry() throws IOException {
        // With the stub stopped, the first load fails and the list shows its error view.
        stub.stop();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list);
        retryOnceTheStubRuns(activity, R.string.nointernet_route_message);
        waitFor(() -> list.getChildCount() == 3 && texts(list.getChildAt(2)).contains("Kinderroute"));
    }
}
