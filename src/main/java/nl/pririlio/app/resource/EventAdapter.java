/*
 * Lists a day's event occurrences in an endlessly loading list. getResourceForDate builds the
 * resource from getEventsUrl. That URL asks the events endpoint for occurrences starting between a
 * period start and 04:00 the next day, with both times written in UTC. Each row shows the title
 * plus either "hele dag" or the start time, followed by the location. A load error shows a
 * no-internet dialog after the superclass's own onError.
 */
package nl.pririlio.app.resource;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import nl.pririlio.app.Config;
import nl.pririlio.app.R;
import nl.pririlio.app.models.EventOccurrence;
import nl.pririlio.app.tools.resource.InfiniteListAdapter;
import nl.pririlio.app.tools.resource.InfiniteResource;

public class EventAdapter extends InfiniteListAdapter<EventOccurrence> {

	public EventAdapter(
			Context context,
			InfiniteResource<EventOccurrence> resource) {
		super(context,  resource);
		// Shown when the day has no remaining activities.
		setEmptyText("Vandaag starten geen activiteiten meer");
	}

	public static InfiniteResource<EventOccurrence> getResourceForDate(Date date) {
		// Each call builds a new resource with its own EventOccurrenceParser.
		return new InfiniteResource<EventOccurrence>(getEventsUrl(date), new EventOccurrenceParser(), Config.FETCH_ROWS);
	}
	
	public static URL getEventsUrl(Date date) {
		
		// The Calendar uses the default time zone, so clearing the time fields gives local
		// midnight. The UTC formatter below writes that as the matching UTC time.
		Calendar c = Calendar.getInstance(); 
		c.setTime(date);
		// The time fields are cleared so that c marks the start of the day for days other than
		// today. HOUR_OF_DAY, HOUR and AM_PM are all cleared because Calendar can take the hour
		// from either HOUR_OF_DAY or HOUR with AM_PM: a kept PM would make it 12:00.
		c.clear(Calendar.SECOND);
		c.clear(Calendar.HOUR_OF_DAY);
		c.clear(Calendar.HOUR);
		c.clear(Calendar.AM_PM);
		c.clear(Calendar.MINUTE);
		c.clear(Calendar.MILLISECOND);
		
		// Both ends of the period use the request pattern from Config, in UTC.
		SimpleDateFormat format = new SimpleDateFormat(Config.DATE_FORMAT_REQUEST);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		// today starts now, other days at midnight; the period ends at 4 o'clock the next day
		String periodStart = DateUtils.isToday(date.getTime()) ? format.format(date) : format.format(c.getTime());
		
		// Adds one day and then four hours to local midnight. For a day D the end is local 04:00
		// on D+1, whether or not D is today.
		c.add(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.HOUR, 4);
		
		String periodEnd = format.format(c.getTime());
		// Encoding makes characters such as ':' and '+' fit for the query string. If UTF-8 were
		// unsupported, the raw strings would be used.
		try {
			periodStart = URLEncoder.encode(periodStart,"utf-8");
			periodEnd = URLEncoder.encode(periodEnd,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		URL url = null;
		try {
			// If the URL cannot be built, the method returns null.
			url = new URL(String.format("%s&occurrence_start__gte=%s&occurrence_start__lte=%s", "http://www.zoo-app.example/aapie/2.0/eventoccurrence/?format=json", periodStart, periodEnd));
		} catch (MalformedURLException e) {
		}
		return url;
	
	}
	
	
	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		EventOccurrence event = getItem(position);
		LinearLayout view;
		// A recycled convertView is cast to LinearLayout, the type the first branch creates.
		// Either way the row is rebound to the current event.
		if (convertView == null) {
			
			view = new LinearLayout(getContext());
			LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.event_item, view, true);
			updateView(view, event);
		} else {
			view = (LinearLayout)convertView;
			updateView(view, event);
		}
		return view;
	}
	
	private void updateView(View view, EventOccurrence event) {
		
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView details = (TextView) view.findViewById(R.id.details);
		
		title.setText(event.getTitle());
		
		// The start time is shown as HH:mm in UTC, the same zone EventOccurrenceParser parses
		// with. Rows read like "14:30, location", or "hele dag, location" for all-day events.
		SimpleDateFormat parser = new SimpleDateFormat("HH:mm");
		parser.setTimeZone(TimeZone.getTimeZone("UTC"));
		String detailText = String.format("%s, %s", event.isAllDay() ? "hele dag" : parser.format(event.getStart()), event.getLocation());
		details.setText(detailText);
	}
	
	@Override
    public void onError(Exception exception) {
        super.onError(exception);

        // context comes from the superclass. The dialog offers only a button that dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.nointernet_calendar_message)
        .setTitle(R.string.nointernet_title);
        
        builder.setNeutralButton(R.string.notinartis_ok, new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id) {
                   dialog.dismiss();
               }
           });
        
        builder.create().show();
    }
}
