/*
 * Displays one event occurrence passed in the intent: title, HTML lead text, location, start day,
 * time span or "hele dag" for all-day events, and an optional image loaded through the shared
 * ImageLoader. Every view comes from the event layout, so setContentView must run before the
 * findViewById calls.
 */
package nl.pririlio.app.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import nl.pririlio.app.Config;
import nl.pririlio.app.R;
import nl.pririlio.app.models.EventOccurrence;
import nl.pririlio.app.views.AspectImageView;
import nl.pririlio.app.views.ViewUtils;

public class EventDetailActivity extends ArtisActivity {

	/**
	 * Intent extra key under which callers such as CalendarFragment put the EventOccurrence.
	 */
	public static final String EVENT = EventDetailActivity.class.getCanonicalName() + ".event";

	protected EventOccurrence event;

    private final ImageLoader downloader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.event);

		getActionBar().setDisplayHomeAsUpEnabled(true);

		event = (EventOccurrence) getIntent().getSerializableExtra(EVENT);

		setTitle(event.getTitle());

		Typeface omnes = Typeface.createFromAsset(getAssets(), "fonts/OmnesRegular.otf");

		TextView title 		 = (TextView)findViewById(R.id.title);

		title.setTypeface(omnes);
		title.setText(event.getTitle());


		TextView intro 		 		= (TextView)findViewById(R.id.intro);
		intro.setTypeface(omnes);
		// Html.fromHtml turns the lead's markup into styled spans, kept with a SPANNABLE buffer.
		intro.setText(Html.fromHtml(event.getLead()), TextView.BufferType.SPANNABLE);

		TextView location 		 	= (TextView)findViewById(R.id.location);
		TextView date  				= (TextView)findViewById(R.id.date);
		TextView time  				= (TextView)findViewById(R.id.time);

		location.setText(event.getLocation());

		SimpleDateFormat format = new
                SimpleDateFormat(Config.DATE_FORMAT_COMPLETE, new Locale("nl"));

        // Day and times are printed in UTC, unlike the calendar header, which uses the device time
        // zone.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));

		date.setText(format.format(event.getStart()));

		// All-day events get fixed text instead of a time range.
		if (event.isAllDay()) {

			time.setText("hele dag");

		} else {

			format	= new SimpleDateFormat("HH:mm", new Locale("nl"));
            format.setTimeZone(TimeZone.getTimeZone("UTC"));

			// Start and end are joined by an em dash, e.g. 10:00 and 11:30 give "10:00 — 11:30".
			time.setText(format.format(event.getStart()) + " \u2014 " + format.format(event.getEnd()));

		}

		AspectImageView image = (AspectImageView)findViewById(R.id.image);

		if (event.getImage() != null) {
            // The ratio is set before loading so the view has its proportions before the image
            // arrives.
            image.setAspectRatio(event.getImage().getAspectRatio());


            // The download URL is built from the image path together with the target view.
            downloader.displayImage(ViewUtils.createUrlForImage(event.getImage().getPath(), image), image);

		} else {

			// GONE also removes the image's space from the layout.
			image.setVisibility(View.GONE);

		}

	}

	/**
	 * This class extends ArtisActivity directly, not DetailActivity, so it handles the home button
	 * itself.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
