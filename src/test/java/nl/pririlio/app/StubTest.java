package nl.pririlio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import nl.pririlio.app.activities.MainActivity;
import nl.pririlio.stub.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Runs each test against the stub in stubs/, which the app reaches through the JVM's proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StubTest {

    protected StubServer stub;

    @Before
    public void startStub() throws IOException {
        stub = new StubServer(Paths.get("stubs/data"), 0);
        proxyTo(stub.getPort());
    }

    /**
     * Waits for the list's retry button and the no-internet dialog with that message, then starts
     * the stub again and presses retry.
     */
    public void retryOnceTheStubRuns(Activity activity, int message) throws IOException {
        waitFor(() -> activity.findViewById(R.id.list_error) != null && activity.findViewById(R.id.list_error).isShown());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(message), Shadows.shadowOf(dialog).getMessage().toString());

        startStub();
        activity.findViewById(R.id.list_error).performClick();
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    public static void proxyTo(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /**
     * Runs the main looper, with its clock, until done holds; the loads run on other threads. The
     * looper runs before each check, so that views the last step replaced are laid out anew.
     */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 300; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** Starts the launcher and selects its tab at index; the tab's list is then R.id.list. */
    public static ActivityController<MainActivity> openTab(int index) {
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        ActionBar bar = launcher.get().getActionBar();
        bar.selectTab(bar.getTabAt(index));
        waitFor(() -> launcher.get().findViewById(R.id.list) != null);
        return launcher;
    }

    /** Opens the routes tab and taps the route of that name: the intent that opens its map. */
    public static Intent openRoute(String name) {
        MainActivity activity = openTab(0).get();
        ListView list = (ListView) activity.findViewById(R.id.list);
        waitFor(() -> list.getChildCount() == 3);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (!texts(row).get(0).equals(name)) continue;
            // the header has its own click listener, the rows the list's
            if (i == 0) row.performClick(); else list.performItemClick(row, i, i);
        }
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /** Home, in the action bar, closes the screen. */
    public static void assertHomeCloses(Activity activity) {
        Shadows.shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    /** What the page in web gets from _bridge.getData(), called as the page calls it. */
    public static JSONObject pageData(WebView web) throws Exception {
        Object bridge = Shadows.shadowOf(web).getJavascriptInterface("_bridge");
        Method getData = bridge.getClass().getMethod("getData");
        assertTrue(getData.isAnnotationPresent(JavascriptInterface.class));
        getData.setAccessible(true);
        return new JSONObject((String) getData.invoke(bridge));
    }

    /** The texts of the shown TextViews under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
