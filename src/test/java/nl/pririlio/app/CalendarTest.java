/*
 * Drives the day agenda, tab 1 of MainActivity, against the stub. A day is picked through the date
 * picker opened from the list's header row, and the tests check the listed events, loading a
 * further page, recreation, event detail screens, an empty day and retry while the server is down.
 * openAgenda runs before each test and sets the list and activity fields the helpers use.
 */
package nl.pririlio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.TimeZone;

import nl.pririlio.app.activities.EventDetailActivity;
import nl.pririlio.app.activities.MainActivity;
import nl.pririlio.app.resource.EventAdapter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class CalendarTest extends StubTest {

    private ActivityController<MainActivity> launcher;
    private MainActivity activity;
    private ListView list;

    @Before
    public void openAgenda() {
        // UTC is set before the tab opens, so times such as 09:00 come out the same on every
        // machine.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        launcher = openTab(1);
        activity = launcher.get();
        list = (ListView) activity.findViewById(R.id.list);
    }

    private void pick(int year, int month, int day) {
        // Child 0 is the header row, as headerTitle also assumes; its button opens the dialog
        // fragment tagged datePicker.
        list.getChildAt(0).findViewById(R.id.button).performClick();
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("datePicker") != null);
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) activity.getFragmentManager().findFragmentByTag("datePicker")).getDialog();
        // Months are zero-based as in DatePickerDialog, so pick(2027, 0, 9) selects 9 January
        // 2027; the positive button confirms it.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private String headerTitle() {
        return ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString();
    }

    private EventAdapter adapter() {
        // Because the list carries a header row, its adapter is a HeaderViewListAdapter and the
        // EventAdapter sits inside it.
        return (EventAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private EventDetailActivity openRow(int position) {
        // Position and id are both the child index; the click must start EventDetailActivity, and
        // its intent is then built into a real activity.
        list.performItemClick(list.getChildAt(position), position, position);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(EventDetailActivity.class, detail).setup().get();
    }

    private static String text(EventDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString().trim();
    }

    @Test
    public void pickedDayListsItsEventsPageByPage() {
        pick(2027, 0, 9);
        waitFor(() -> adapter().getItemCount() == 20 && list.getChildCount() > 2);

        assertEquals("dagagenda van\n9 januari 2027", headerTitle());
        // Row 1 is the first event below the header; the whole-day event shows "hele dag" where a
        // timed one shows its start time.
        assertEquals(Arrays.asList("Winterfeest", "hele dag, Hele park"), texts(list.getChildAt(1)));
        assertEquals(Arrays.asList("Voederen 1", "09:00, Apenrots"), texts(list.getChildAt(2)));

        // The first page holds 20 events; selecting index 20 must bring the next page, 23 in all,
        // with Voederen 22 last at index 22.
        list.setSelection(20);
        waitFor(() -> adapter().getItemCount() == 23);
        assertEquals("Voederen 22", adapter().getItem(22).getTitle());
    }

    @Test
    public void turnedAgendaKeepsThePickedDayAndItsEvents() {
        pick(2027, 0, 9);
        waitFor(() -> adapter().getItemCount() == 20);

        // After recreation the agenda must still show the picked day and its events, not the
        // default day.
        launcher.recreate();
        list = (ListView) launcher.get().findViewById(R.id.list);
        waitFor(() -> list.getChildCount() > 1);
        assertEquals("dagagenda van\n9 januari 2027", headerTitle());
        assertEquals(Arrays.asList("Winterfeest", "hele dag, Hele park"), texts(list.getChildAt(1)));
    }

    @Test
    public void eventDetailShowsTimedAndWholeDayEvents() {
        pick(2027, 0, 9);
        waitFor(() -> list.getChildCount() > 3);

        EventDetailActivity wholeDay = openRow(1);
        assertEquals("Winterfeest", text(wholeDay, R.id.title));
        assertEquals("Kom kijken bij winterfeest.", text(wholeDay, R.id.intro));
        assertEquals("Hele park", text(wholeDay, R.id.location));
        assertEquals("zaterdag 9 januari 2027", text(wholeDay, R.id.date));
        assertEquals("hele dag", text(wholeDay, R.id.time));
        assertEquals(View.VISIBLE, wholeDay.findViewById(R.id.image).getVisibility());
        // The image view comes out exactly twice as wide as it is high, so its height must follow
        // the event image's proportions.
        assertTrue(wholeDay.findViewById(R.id.image).getHeight() * 2 == wholeDay.findViewById(R.id.image).getWidth());

        EventDetailActivity timed = openRow(3);
        assertEquals("Voederen 2", text(timed, R.id.title));
        assertEquals("09:20 \u2014 09:35", text(timed, R.id.time));
        assertEquals(View.GONE, timed.findViewById(R.id.image).getVisibility());

        assertHomeCloses(timed);
    }

    @Test
    public void dayWithoutEventsShowsTheEmptyText() {
        pick(2027, 0, 11);
        // list_empty_text may not exist yet when the adapter reports empty, so the condition
        // checks for it before asking isShown.
        waitFor(() -> adapter().isItemEmpty() && activity.findViewById(R.id.list_empty_text) != null && activity.findViewById(R.id.list_empty_text).isShown());
        assertEquals("Vandaag starten geen activiteiten meer", ((TextView) activity.findViewById(R.id.list_empty_text)).getText().toString());
    }

    @Test
    public void withoutTheServerTheAgendaOffersRetry() throws Exception {
        // With the stub stopped the request fails; the no-internet agenda message is expected, and
        // after retry the 3 events of 10 January.
        stub.stop();
        pick(2027, 0, 10);
        retryOnceTheStubRuns(activity, R.string.nointernet_calendar_message);
        waitFor(() -> adapter().getItemCount() == 3);
    }
}
