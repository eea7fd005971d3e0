/*
 * Shows a slide show from the route item's content. A ViewPager pages through the slides, and each
 * slide is built as a scrolling view holding a downloaded image and an italic title. The previous
 * and next buttons move the pager one page at a time. The inner adapter also listens for page
 * changes and hides the previous button on the first page and the next button on the last. The
 * buttons must be looked up before the adapter is constructed, because its constructor sets their
 * starting visibility.
 */
package nl.pririlio.app.activities;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.pririlio.app.R;
import nl.pririlio.app.models.Slide;
import nl.pririlio.app.models.SlideShow;
import nl.pririlio.app.views.ScrollView;
import nl.pririlio.app.views.ViewUtils;

public class SlideShowActivity extends DetailActivity {
	
	private SlideShow show;
	private TextView title;
	private TextView description;
	
	private Button next;
	private Button previous;
	private ViewPager pager;
	
	/**
	 * One loader instance, static, shared by every slide image in the class.
	 */
	private static final ImageLoader downloader = ImageLoader.getInstance();
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		show = (SlideShow) item.getContent();
		setContentView(R.layout.slideshow);
		
		previous = (Button) findViewById(R.id.previous);
		next = (Button) findViewById(R.id.next);
		
		pager = (ViewPager) findViewById(R.id.pager);
		// The adapter constructor reads previous and next, so the two button lookups above have to
		// stay before this line.
		SlideShowHandler adapter = new SlideShowHandler(show.getSlides());
		pager.setAdapter(adapter);
		// The same object serves as adapter and page-change listener, so button visibility follows
		// the selected page.
		pager.setOnPageChangeListener(adapter);
		
		next.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				// Smooth-scrolls one page forward. The button is hidden on the last page, so with
				// 3 slides it is gone at index 2.
				pager.setCurrentItem(pager.getCurrentItem() + 1 , true);
			}
		});
		
		previous.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				pager.setCurrentItem(pager.getCurrentItem() - 1 , true);
			}
		});
		
		title = (TextView) findViewById(R.id.title);
		description = (TextView) findViewById(R.id.description);
		
		Typeface omnes = Typeface.createFromAsset(getAssets(), "fonts/OmnesLight.otf");
		
		title.setText(item.getName());
		title.setTypeface(omnes);
		if (show != null) {
			description.setTypeface(omnes);
			description.setText(show.getDescription());
		}
	}

	/**
	 * Maps each slide to the view built for it. instantiateItem returns the slide itself as the
	 * page key, and destroyItem and isViewFromObject find the view again through that key.
	 */
	private class SlideShowHandler extends PagerAdapter implements ViewPager.OnPageChangeListener {
		
		Map<Slide, ScrollView> views = new HashMap<Slide, ScrollView>();
		List<Slide> slides;
		
		public SlideShowHandler(List<Slide> slides) {
			this.slides = slides;
			// The pager starts on page 0, so there is nothing before it. Next shows only when
			// there are at least 2 slides.
			previous.setVisibility(View.GONE);
			next.setVisibility(slides.size() > 1 ? View.VISIBLE : View.GONE);
		}
		
		public int getCount() {
			return slides.size();
		}
		

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Slide slide = slides.get(position);
			ScrollView view = new ScrollView(SlideShowActivity.this);
			view.setFadingEdgeLength(0);
			
			LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.slide, view, true);
			ImageView image = (ImageView) view.findViewById(R.id.image);

			// createUrlForImage receives the target view along with the path, and the loader fills
			// that view asynchronously.
			downloader.displayImage(ViewUtils.createUrlForImage(slide.getImage().getPath(), image), image);
			
			TextView title = (TextView)view.findViewById(R.id.title);
			title.setText(slide.getTitle());
			title.setTypeface(Typeface.create("sans-serif", Typeface.ITALIC));
			
			// Recorded so that destroyItem and isViewFromObject can find this view from the
			// returned slide.
			views.put(slide, view);
			container.addView(view);
			return slide;
		}
		
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The map entry stays after the view is removed. A later instantiateItem for the same
			// slide overwrites it.
			View view = views.get(object);
			if (view != null) {
				container.removeView(view);
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Reference comparison: a page matches only the exact view stored for its slide.
			return views.get(object) == view;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int index) {
			// With 4 slides, index 3 hides next and index 0 hides previous. Any middle index shows
			// both buttons.
			next.setVisibility(index < slides.size() - 1 ? View.VISIBLE : View.GONE);
			previous.setVisibility(index <= 0 ? View.GONE : View.VISIBLE);
		}
	}

}
