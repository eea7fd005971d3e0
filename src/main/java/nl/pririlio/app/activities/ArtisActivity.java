/*
 * Base screen that swaps the action bar's built-in title for a custom single-line white TextView
 * in the bundled Omnes font. It keeps that view in step with every setTitle call, so subclasses
 * get the look by calling super.onCreate first.
 */
package nl.pririlio.app.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class ArtisActivity extends Activity {

	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar bar = getActionBar();

		// getActionBar can return null when the window has no action bar, so both uses are
		// guarded.
		if (bar != null) {
			bar.setDisplayShowTitleEnabled(false);
			bar.setDisplayShowCustomEnabled(true);
			bar.setDisplayShowHomeEnabled(true);
		}

		title = new TextView(this);

		setupArtisTitle(title);

		// getTitle() is the activity's label here, so the bar shows it until a subclass calls
		// setTitle.
		title.setText(getTitle());

		if (bar != null) {
			bar.setCustomView(title);
		}
	}


	/**
	 * Static so any TextView can get the same styling; the font is loaded from assets on every
	 * call.
	 */
	public static void setupArtisTitle(TextView title) {
		Typeface omnes = Typeface.createFromAsset(title.getContext().getAssets(), "fonts/OmnesRegular.otf");

		title.setTypeface(omnes);
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
		title.setGravity(Gravity.CENTER_VERTICAL);
		title.setTextColor(Color.WHITE);
		title.setMaxLines(1);
		title.setEllipsize(TextUtils.TruncateAt.END);
		title.setSingleLine();
		title.setFocusable(false);

	}

	/**
	 * title is only assigned in onCreate, so setTitle must not run before super.onCreate.
	 */
	@Override
	public void setTitle(CharSequence t) {
		super.setTitle(t);
		title.setText(t);
	}
}
