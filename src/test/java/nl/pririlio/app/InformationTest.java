/*
 * Checks the information tab, index 2: the page list loads 20 entries and three more at the end,
 * keeps the tab and restarts its list from the first page after recreation, opens PageActivity
 * whose WebView gets the page data as JSON, and offers retry while the server is down.
 * openInformation must run before any helper that reads list or activity.
 */
package nl.pririlio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import java.util.Arrays;

import nl.pririlio.app.activities.MainActivity;
import nl.pririlio.app.activities.PageActivity;
import nl.pririlio.app.resource.PageAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class InformationTest extends StubTest {

    private ActivityController<MainActivity> launcher;
    private MainActivity activity;
    private ListView list;

    private void openInformation() {
        launcher = openTab(2);
        activity = launcher.get();
        list = (ListView) activity.findViewById(R.id.list);
    }

    /**
     * Builds PageActivity from the intent the row click started, checks it loads pages.html and
     * that the data's title matches the screen title, then closes it through home and returns the
     * data.
     */
    private JSONObject open(int position) throws Exception {
        list.performItemClick(list.getChildAt(position), position, position);
        PageActivity page = Robolectric.buildActivity(PageActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file:///android_asset/html/pages.html", shadowOf(web).getLastLoadedUrl());
        JSONObject data = pageData(web);
        assertEquals(page.getTitle(), data.getString("title"));
        assertHomeCloses(page);
        return data;
    }

    @Test
    public void pagesListInTwoSteps() {
        openInformation();
        PageAdapter adapter = (PageAdapter) list.getAdapter();
        // This list has no header row, so child 0 is already the first page.
        waitFor(() -> adapter.getItemCount() == 20 && list.getChildCount() > 1);
        assertEquals(Arrays.asList("Openingstijden"), texts(list.getChildAt(0)));

        // Index 19 is the last of the first 20 entries; selecting it must load the rest, 23 in
        // all.
        list.setSelection(19);
        waitFor(() -> adapter.getItemCount() == 23);
        assertEquals("Gevonden voorwerpen", adapter.getItem(22).getTitle());
    }

    @Test
    public void turnedLauncherKeepsTheTabAndItsPagesFromTheFirst() {
        openInformation();
        waitFor(() -> ((PageAdapter) list.getAdapter()).getItemCount() == 20);

        launcher.recreate();
        // MainActivity stores the selected tab in onSaveInstanceState, so the recreated screen
        // opens tab 2 again.
        assertEquals(2, launcher.get().getActionBar().getSelectedNavigationIndex());
        ListView turned = (ListView) launcher.get().findViewById(R.id.list);
        waitFor(() -> turned.getChildCount() > 1);
        assertEquals(Arrays.asList("Openingstijden"), texts(turned.getChildAt(0)));
        turned.setSelection(19);
        waitFor(() -> ((PageAdapter) turned.getAdapter()).getItemCount() == 23);
    }

    @Test
    public void pageScreenGetsItsDataWithAndWithoutTopImage() throws Exception {
        openInformation();
        waitFor(() -> list.getChildCount() > 2);

        JSONObject withTop = open(0);
        assertEquals("Openingstijden", withTop.getString("title"));
        assertEquals("Alles over openingstijden.", withTop.getString("intro"));
        assertEquals("<p>Hier lees je meer over <b>openingstijden</b>.</p>", withTop.getString("content"));
        JSONObject image = withTop.getJSONObject("image");
        assertEquals(1000, image.getInt("width"));
        assertEquals(400, image.getInt("height"));
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // The URL carries the device's pixel width, while the original 1000x400 size is passed
        // unchanged.
        assertEquals("http://www.zoo-app.example/media/pagina-1/" + width + "/", image.getString("url"));

        JSONObject withoutTop = open(1);
        assertEquals("Tickets", withoutTop.getString("title"));
        // A page without top image sends no image key at all.
        assertFalse(withoutTop.has("image"));
    }

    @Test
    public void withoutTheServerTheListOffersRetry() throws Exception {
        stub.stop();
        openInformation();
        retryOnceTheStubRuns(activity, R.string.nointernet_information_message);
        waitFor(() -> ((PageAdapter) list.getAdapter()).getItemCount() == 20);
    }
}
