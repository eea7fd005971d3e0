/*
 * Starts MainActivity without saved state and checks its three tab labels, that tab 0 is selected
 * with its RouteFragment visible, and that the routes list comes to show Kinderroute.
 */
package nl.pririlio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActionBar;
import android.widget.ListView;

import nl.pririlio.app.activities.MainActivity;
import nl.pririlio.app.activities.RouteFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LauncherTest extends StubTest {

    @Test
    public void launcherShowsTheRoutesTab() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActionBar bar = activity.getActionBar();

        assertEquals(3, bar.getTabCount());
        assertEquals("Routes", bar.getTabAt(0).getText());
        assertEquals("Dagagenda", bar.getTabAt(1).getText());
        assertEquals("Informatie", bar.getTabAt(2).getText());
        assertEquals(0, bar.getSelectedNavigationIndex());
        // MainActivity tags each tab's fragment with its class name, so the fragment is found by
        // that name.
        assertTrue(activity.getFragmentManager().findFragmentByTag(RouteFragment.class.getName()).isVisible());

        ListView list = (ListView) activity.findViewById(R.id.list);
        waitFor(() -> texts(list).contains("Kinderroute"));
    }
}
