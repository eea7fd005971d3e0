/*
 * Shows a video route item: its image sized to that image's aspect ratio, its name, and the HTML
 * description of its Video content. An up button closes the activity. startVideo takes the "v"
 * query parameter from the video URL and opens it with a vnd.youtube: view intent.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import nl.pririlio.app.R;
import nl.pririlio.app.models.RouteItem;
import nl.pririlio.app.models.Video;
import nl.pririlio.app.views.AspectImageView;
import nl.pririlio.app.views.ViewUtils;

public class VideoActivity extends DetailActivity {
	
	private final ImageLoader downloader = ImageLoader.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.video);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// The item is read again from the intent extra under MapActivity.ROUTE_ITEM, replacing the
		// inherited field before anything below uses it.
		item = (RouteItem)getIntent().getSerializableExtra(MapActivity.ROUTE_ITEM);
		setTitle(item.getName());
		
		TextView title = (TextView)findViewById(R.id.title);
		TextView intro = (TextView)findViewById(R.id.intro);
		AspectImageView image = (AspectImageView) findViewById(R.id.image);
		// The ratio comes from the item's own image, the same one loaded into the view below.
		image.setAspectRatio(item.getImage().getAspectRatio());
		
		Typeface omnes = Typeface.createFromAsset(getAssets(), "fonts/OmnesLight.otf");
		title.setTypeface(omnes);
		intro.setTypeface(omnes);
		
		downloader.displayImage(ViewUtils.createUrlForImage(item.getImage().getPath(), image), image);
		title.setText(item.getName());
		Video v = (Video) item.getContent();
		// Without Video content the intro keeps whatever the layout gave it. The description is
		// parsed as HTML into styled spans.
		if (v != null)
			intro.setText(Html.fromHtml(v.getDescription()), TextView.BufferType.SPANNABLE);
	}
	
	public void startVideo(View v) {
		
		Log.d("video", item.getContent() + "");
		// For a URL ending in watch?v=abc the id is "abc". A URL without v gives null, which
		// string concatenation turns into the URI text vnd.youtube:null.
		String video_id = Uri.parse(((Video)item.getContent()).getUrl()).getQueryParameter("v");
		Intent i = new Intent(Intent.ACTION_VIEW,
				Uri.parse("vnd.youtube:" + video_id));
        startActivity(i);
	}
	
	 @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        switch (item.getItemId()) {
	            // The action bar's home button simply finishes this activity.
	            case android.R.id.home:
	                this.finish();
	                return true;
	            default:
	                return super.onOptionsItemSelected(item);
	        }
	    }


}
