/*
 * Detail screen for a numbered route item whose content is a Video. The item number picks a label
 * image and a poster from two parallel ten-entry drawable arrays, and the video's HTML description
 * fills the text. startVideo takes the video id from the URL and opens it with a vnd.youtube URI.
 */
package nl.pririlio.app.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import nl.pririlio.app.R;
import nl.pririlio.app.models.RouteItem;
import nl.pririlio.app.models.Video;

public class ForgottenActivity extends DetailActivity {

	/**
	 * titles and posters are parallel: entry i of each belongs to the same item number i + 1.
	 */
	private int[] titles = {
		R.drawable.forgotten_label_1,
		R.drawable.forgotten_label_2,
		R.drawable.forgotten_label_3,
		R.drawable.forgotten_label_4,
		R.drawable.forgotten_label_5,
		R.drawable.forgotten_label_6,
		R.drawable.forgotten_label_7,
		R.drawable.forgotten_label_8,
		R.drawable.forgotten_label_9,
		R.drawable.forgotten_label_10
	};

	private int[] posters = {
		R.drawable.forgotten_poster_1,
		R.drawable.forgotten_poster_2,
		R.drawable.forgotten_poster_3,
		R.drawable.forgotten_poster_4,
		R.drawable.forgotten_poster_5,
		R.drawable.forgotten_poster_6,
		R.drawable.forgotten_poster_7,
		R.drawable.forgotten_poster_8,
		R.drawable.forgotten_poster_9,
		R.drawable.forgotten_poster_10
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.forgotten);

		getActionBar().setDisplayHomeAsUpEnabled(true);

		item = (RouteItem)getIntent().getSerializableExtra(MapActivity.ROUTE_ITEM);

		setTitle(item.getName());

        // Item numbers start at 1: number 1 gives index 0 and number 10 gives index 9, so only
        // numbers 1 to 10 fall inside both arrays.
        int idx = item.getNumber() - 1;

		ImageView forgotten_label 	= (ImageView)findViewById(R.id.title);
		ImageView forgotten_video 	= (ImageView)findViewById(R.id.video);

		forgotten_label.setImageDrawable(getResources().getDrawable(titles[idx]));
		forgotten_video.setImageDrawable(getResources().getDrawable(posters[idx]));

        // The item's content must be a Video, or this cast throws.
        Video v = ((Video)item.getContent());

        Typeface omnes = Typeface.createFromAsset(getAssets(), "fonts/OmnesRegular.otf");

        TextView content = (TextView)findViewById(R.id.content);
        content.setText(Html.fromHtml(v.getDescription()), TextView.BufferType.SPANNABLE);
        content.setTypeface(omnes);

    }

	/**
	 * Uses the single View argument that Android expects for onClick handlers declared in layouts.
	 */
	public void startVideo(View v) {
        Log.d("video", "" + item.getContent());
		// Takes the "v" query parameter, e.g. a URL ending in watch?v=abc123 gives "abc123" and
		// the URI vnd.youtube:abc123.
		String video_id 	= Uri.parse(((Video)item.getContent()).getUrl()).getQueryParameter("v");
		Intent i = new Intent(Intent.ACTION_VIEW , Uri.parse("vnd.youtube:"+ video_id));
		startActivity(i);
	}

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
