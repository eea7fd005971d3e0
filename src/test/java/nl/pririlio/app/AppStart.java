/*
 * Resolves the MAIN/LAUNCHER intent for the app's own package, loads the resolved activity class
 * by name and starts it, so the output follows the manifest rather than a fixed class. It then
 * prints the activity name, the tab labels with the selected one in brackets, and one indented
 * line per list row with that row's texts joined by " | ".
 */
package nl.pririlio.app;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: opens the manifest's launcher activity under Robolectric, against the
 * stub, and prints what the screen shows. Left out of the test run.
 */
public class AppStart extends StubTest {

    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main)
                .setup().get();

        ActionBar bar = activity.getActionBar();
        ListView list = (ListView) activity.findViewById(R.id.list);
        // Printing waits until the adapter is set and row 1 holds text, so rows that are filled in
        // later are not printed as empty lines.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 1 && texts(list.getChildAt(1)).size() > 0);

        StringBuilder screen = new StringBuilder(launcher.activityInfo.name + "\n");
        for (int i = 0; i < bar.getTabCount(); i++) {
            screen.append(i == bar.getSelectedNavigationIndex() ? "[" + bar.getTabAt(i).getText() + "] " : bar.getTabAt(i).getText() + " ");
        }
        screen.append("\n");
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            screen.append("  ").append(String.join(" | ", texts(row))).append("\n");
        }
        System.out.println(screen);
    }
}
