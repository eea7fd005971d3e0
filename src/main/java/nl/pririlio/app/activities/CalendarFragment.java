/*
 * Shows the events of one chosen day in an endless list, under a header that prints the day and
 * has a button to pick another. The button opens DatePickerFragment, whose onDateSet sends the
 * date back through onActivityResult to goTo; goTo builds an EventAdapter for that day and swaps
 * it into the list. adapter, resource and selectedDate are shared state: goTo sets all three,
 * onSaveInstanceState stores them with the rows loaded so far, and onCreate rebuilds them.
 * onActivityCreated then reuses the rebuilt adapter instead of starting again from today.
 */
package nl.pririlio.app.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import nl.pririlio.app.Config;
import nl.pririlio.app.R;
import nl.pririlio.app.models.EventOccurrence;
import nl.pririlio.app.resource.EventAdapter;
import nl.pririlio.app.tools.resource.InfiniteResource;
import nl.pririlio.app.views.InfiniteListView;

public class CalendarFragment extends Fragment {

    private InfiniteListView eventList;
    private EventAdapter adapter;
    private TextView headerTitle;
    private InfiniteResource<EventOccurrence> resource;
    private Date selectedDate;


    /**
     * Keys start with the canonical class name so they cannot clash with other entries in the same
     * Bundle.
     */
    private static final String RESOURCE = CalendarFragment.class.getCanonicalName() + ".resource";
    private static final String DATE     = CalendarFragment.class.getCanonicalName() + ".date";
    private static final String DATA     = CalendarFragment.class.getCanonicalName() + ".data";
    /**
     * Serves as the request code for setTargetFragment and also as the result code sent back;
     * onActivityResult checks only the request code.
     */
    private static final int DATE_RESULT = 42;

    /**
     * Public static so the framework can re-create the dialog through its no-argument constructor.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default values for the picker

            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        // Hand the chosen date back to the target fragment
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Starts from the current moment, so the returned Date keeps the current time of day
            // and only year, month and day are replaced; month is zero-based in both DatePicker
            // and Calendar.
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, month);
            c.set(Calendar.DAY_OF_MONTH, day);

            Intent d = new Intent();

            // The key "DATE" must match the one read in onActivityResult.
            d.putExtra("DATE", c.getTime());

            // Calls the target's onActivityResult directly; the target is the CalendarFragment set
            // in the button's click handler.
            getTargetFragment().onActivityResult(DATE_RESULT, DATE_RESULT, d);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.list, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(RESOURCE, resource);
        outState.putSerializable(DATE, selectedDate);
        // The rows are copied into an ArrayList so the Bundle receives a Serializable list of what
        // has been loaded.
        outState.putSerializable(DATA, new ArrayList<EventOccurrence>(adapter.getData()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only set when the fragment is re-created; on a fresh start adapter stays null, which
        // onActivityCreated takes as the cue to show today.
        if (savedInstanceState != null) {


            resource = (InfiniteResource<EventOccurrence>) savedInstanceState.getSerializable(RESOURCE);
            selectedDate = (Date) savedInstanceState.getSerializable(DATE);
            // The value returned by restored() replaces the deserialized resource and is the one
            // the new adapter uses.
            resource = resource.restored();

            adapter = new EventAdapter(getActivity(), resource);
            // Refills the adapter with the saved rows so the list shows the same events again.
            adapter.setData((List<EventOccurrence>) savedInstanceState.getSerializable(DATA));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        eventList = (InfiniteListView) getView().findViewById(R.id.list);

        LinearLayout header = new LinearLayout(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.calendar_header, header, true);
        // AbsListView layout params are needed because the header is added to the list as a header
        // view.
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));

        headerTitle = (TextView) header.findViewById(R.id.title);

        Typeface omnes = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OmnesLight.otf");

        headerTitle.setTypeface(omnes);

        Button daySelect = (Button) header.findViewById(R.id.button);

        eventList.addHeaderView(header);

        eventList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Positions count header views, so position 0 is the date header; only positions
                // at or past the header count are events, and the list's own adapter maps them to
                // the matching item.
                if (position >= eventList.getHeaderViewsCount()) {
                    Intent i = new Intent(getActivity(), EventDetailActivity.class);

                    i.putExtra(EventDetailActivity.EVENT, ((EventOccurrence) parent.getAdapter().getItem(position)));

                    startActivity(i);
                }
            }
        });

        daySelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment newFragment = new DatePickerFragment();

                newFragment.setTargetFragment(CalendarFragment.this, DATE_RESULT);

                newFragment.show(getFragmentManager(), "datePicker");
            }

        });

        // No adapter means a fresh start, so the current date is shown; otherwise the restored
        // adapter and date are reused.
        if (adapter == null) {

            Calendar  calendar  = Calendar.getInstance();

            goTo(calendar.getTime());

        } else {

            goTo(selectedDate, adapter);
        }
    }

    private void goTo(Date date) {
        // A new adapter is built on the resource that EventAdapter.getResourceForDate returns for
        // the date.
        goTo(date, new EventAdapter(getActivity(), EventAdapter.getResourceForDate(date)));
    }

    private void goTo(Date date, EventAdapter adapter) {

        // adapter and resource are set together so the pair saved in onSaveInstanceState always
        // belongs to the same day.
        this.adapter = adapter;
        this.resource = adapter.getResource();

        eventList.setAdapter(adapter);
        selectedDate = date;

        SimpleDateFormat format = new
                SimpleDateFormat(Config.DATE_FORMAT_FULL, new Locale("nl"));
        // The header date is printed in the device time zone, in which the date was picked.
        format.setTimeZone(TimeZone.getDefault());

        // The header reads "dagagenda van", a line break, then the day in Dutch as day, month name
        // and year.
        headerTitle.setText("dagagenda van\n" + format.format(date));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The Intent carries the Date under "DATE" as put there by DatePickerFragment.onDateSet.
        if (requestCode == DATE_RESULT) {
            goTo((Date)data.getSerializableExtra("DATE"));
        }
    }
}
