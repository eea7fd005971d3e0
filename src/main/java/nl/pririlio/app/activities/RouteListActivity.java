package nl.pririlio.app.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import nl.pririlio.app.R;
import nl.pririlio.app.models.Route;
import nl.pririlio.app.models.RouteItem;
import nl.pririlio.app.resource.RouteAdapter;

/**
 * RouteListActivity
 * Shows all avaiable routeItems
 */
public class RouteListActivity extends ArtisActivity {

	/** Route shown by the listView */
	private Route route;
	/** ListView rendered by the activity */
	private ListView list;
	/** Location state */
	private boolean isInArtis;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		route = (Route)getIntent().getSerializableExtra(MapActivity.ROUTE);
		isInArtis = getIntent().getBooleanExtra(MapActivity.IN_ARTIS, false);

		setTitle(route.getName());

		list = (ListView) findViewById(R.id.list);
		// getItemId always returns 0; items are reached by position only.
		list.setAdapter(new BaseAdapter() {
			@Override public long getItemId(int i) {
				return 0;
			}

			@Override public Object getItem(int i) {
				return route.getItems().get(i);
			}

			@Override public int getCount() {
				return route.getItems().size();
			}

			@Override public View getView(int i, View view, ViewGroup viewGroup) {
				RouteItem ri = (RouteItem)getItem(i);
				// A recycled view is reused as is and only rebound; a new one wraps list_item in a
				// LinearLayout.
				if(view == null) {
  					LinearLayout buffer = new LinearLayout(RouteListActivity.this);
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  					inflater.inflate(R.layout.list_item, buffer, true);
					view = buffer;
				}

				updateItemView((ViewGroup) view, ri);
				return view;
			}
		});

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int i, long itemId) {
				RouteItem item = (RouteItem) parent.getAdapter().getItem(i);
				// A locked item still opens while the user is inside the area.
				if(!item.isLocked() || isInArtis) {
					Intent i1 = new Intent(RouteListActivity.this, item.getTypeActivity());
					i1.putExtra(MapActivity.ROUTE, route);
					i1.putExtra(MapActivity.ROUTE_ITEM, item);
					startActivity(i1);
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(RouteListActivity.this);
					builder.setMessage(R.string.locked_message).setTitle(R.string.notinartis_title);
					builder.setNeutralButton(R.string.notinartis_ok, new DialogInterface.OnClickListener() {

						@Override public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
					// Get the AlertDialog from create()
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			}
		});
	}

	/**
	 * On the up click finish the activity
	 * @param item item pressed
	 * @return true when handled
	 */
	@Override public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch(item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}

		return handled;
	}

	/**
	 * Update the routeView with the image and title
	 * @param parent view with the item_list layout
	 * @param ri routeItem data
	 */
	private void updateItemView(ViewGroup parent, RouteItem ri) {
		RouteAdapter.styleListItem(parent, ri.getImage());

		TextView title = (TextView) parent.findViewById(R.id.title);
		title.setText(ri.getName());

		// Locked items get a badge: a locked icon outside the area, an unlocked icon inside it.
		// Other items get none, also in a recycled row.
		boolean locked = ri.isLocked() && !isInArtis;
		ImageView icon = (ImageView)parent.findViewById(R.id.badge);
		icon.setImageDrawable(ri.isLocked() ? getResources().getDrawable(locked ? R.drawable.ic_locked : R.drawable.ic_unlocked) : null);
	}
}
