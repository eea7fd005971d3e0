package nl.pririlio.app.activities;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;

import nl.pririlio.app.R;

/**
 * Launcher: the routes, the day agenda and the information pages as action bar tabs.
 */
public class MainActivity extends ArtisActivity {

	private static final String TAB = MainActivity.class.getCanonicalName() + ".tab";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar bar = getActionBar();
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		addTab(bar, R.string.tab_routes, RouteFragment.class);
		addTab(bar, R.string.tab_calendar, CalendarFragment.class);
		addTab(bar, R.string.tab_information, InformationFragment.class);
		// Only now is a tab selected, so that a recreated screen shows just the tab it showed.
		bar.setSelectedNavigationItem(savedInstanceState == null ? 0 : savedInstanceState.getInt(TAB));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(TAB, getActionBar().getSelectedNavigationIndex());
	}

	/**
	 * A fragment restored by the FragmentManager is found by its tag and reused.
	 */
	private void addTab(ActionBar bar, int label, final Class<? extends Fragment> type) {
		final String tag = type.getName();
		bar.addTab(bar.newTab().setText(label).setTabListener(new ActionBar.TabListener() {
			@Override public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
				Fragment fragment = getFragmentManager().findFragmentByTag(tag);
				if (fragment == null) {
					ft.add(android.R.id.content, Fragment.instantiate(MainActivity.this, tag), tag);
				} else {
					ft.attach(fragment);
				}
			}

			@Override public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
				Fragment fragment = getFragmentManager().findFragmentByTag(tag);
				if (fragment != null) ft.detach(fragment);
			}

			@Override public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
			}
		}), false);
	}
}
