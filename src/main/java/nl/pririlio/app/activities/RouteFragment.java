package nl.pririlio.app.activities;

import android.app.Fragment;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import nl.pririlio.app.R;
import nl.pririlio.app.models.Route;
import nl.pririlio.app.resource.RouteAdapter;
import nl.pririlio.app.resource.RouteParser;
import nl.pririlio.app.tools.resource.InfiniteResource;
import nl.pririlio.app.views.InfiniteListView;
import nl.pririlio.app.views.ViewUtils;

/**
 * Shows the route active route with the title
 */
public class RouteFragment extends Fragment {

	/** Key used to save the Resource object in onSaveInstanceState */
	private static final String RESOURCE = RouteFragment.class.getCanonicalName() + ".resource";
	/** Key used to save the loaded routes in onSaveInstanceState */
	private static final String DATA = RouteFragment.class.getCanonicalName() + ".data";

	/** Endless resource with header data */
	private InfiniteResource<Route> resource;
	/** Adapter used to list the content */
	private RouteAdapter adapter;
	/** Listview used as content for the adapter */
	private InfiniteListView routeList;
	/** Header with active route image and title */
	private View header;
	/** UIL ImageLoader to download in the background */
	private final ImageLoader downloader = ImageLoader.getInstance();

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.list, container, false);
	}

	/**
	 * The resource and its loaded routes are saved so a recreated fragment restores them.
	 */
	@Override public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(RESOURCE, resource);
		outState.putSerializable(DATA, new ArrayList<Route>(adapter.getData()));
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			if(savedInstanceState != null && savedInstanceState.containsKey(RESOURCE)) {
				resource = (InfiniteResource<Route>) savedInstanceState.getSerializable(RESOURCE);
				resource = resource.restored();
			} else {
				// If the URL is malformed, the exception is only printed and resource and adapter
				// stay null.
				resource = new InfiniteResource<Route>(new URL("http://www.zoo-app.example/aapie/2.0/route/?format=json"), new RouteParser());
			}

			adapter = new RouteAdapter(getActivity(), resource);
			if(savedInstanceState != null && savedInstanceState.containsKey(DATA)) {
				adapter.setData((List<Route>) savedInstanceState.getSerializable(DATA));
			}
			// The header is refreshed on every data change, since the header route comes from the
			// loaded data.
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override public void onChanged() {
					updateHeader();
				}
			});

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Get the active route from the adapter (from the api)
	 * Do a update if the adapter item has changed
	 */
	private void updateHeader() {
		// Fills the header from the adapter's header route. The tag holds that route, and a null
		// tag makes header clicks do nothing. The getActivity check skips the update when the
		// fragment is detached.
		Route r = adapter.getHeader();
		if(r != null && getActivity() != null) {
			header.setTag(r);
			Typeface omnes = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OmnesMedium.otf");
			ImageView image = (ImageView) header.findViewById(R.id.image);
			TextView title = (TextView) header.findViewById(R.id.title);
			TextView button = (TextView) header.findViewById(R.id.button);

			title.setText(r.getName());
			title.setTypeface(omnes);
			button.setText(r.getButtonText() + " \u00bb");

			downloader.displayImage(ViewUtils.createUrlForImage(r.getImage().getPath(), image), image);

			title.setVisibility(View.VISIBLE);
			button.setVisibility(View.VISIBLE);
		} else {
			header.setTag(null);
		}
	}

	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		routeList = (InfiniteListView) getView().findViewById(R.id.list);
		routeList.setHeaderDividersEnabled(false);

		// The header must be added before setAdapter so the list counts it in its positions.
		header = LayoutInflater.from(getActivity()).inflate(R.layout.routeitem_highlight, null, false);
		routeList.addHeaderView(header, null, true);

		routeList.setAdapter(adapter);
		// Data restored or already loaded fires no change event, so the header is filled here
		// once.
		if(adapter.getItemCount() > 0) {
			updateHeader();
		}

		routeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Skip header views, the header has its own click listener
				if(i >= routeList.getHeaderViewsCount()) {
					Intent map = new Intent(getActivity(), MapActivity.class);
					map.putExtra(MapActivity.ROUTE, adapter.getItem(i));
					startActivity(map);
				}
			}
		});

		header.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				if(header.getTag() != null) {
					Intent map = new Intent(getActivity(), MapActivity.class);
					map.putExtra(MapActivity.ROUTE, adapter.getItem(0));
					startActivity(map);
				}
			}
		});
	}
}
