/*
 * Shared base for detail screens of a route stop. It reads the Route and RouteItem passed in the
 * intent under MapActivity's keys, titles the screen with the item's name and makes the home
 * button close the screen. Subclasses can use the protected route and item fields after
 * super.onCreate.
 */
package nl.pririlio.app.activities;

import android.os.Bundle;
import android.view.MenuItem;

import nl.pririlio.app.models.Route;
import nl.pririlio.app.models.RouteItem;

public abstract class DetailActivity extends ArtisActivity {

    protected Route route;
    protected RouteItem item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        route = (Route)getIntent().getSerializableExtra(MapActivity.ROUTE);
        item  = (RouteItem)getIntent().getSerializableExtra(MapActivity.ROUTE_ITEM);

        // Requires the ROUTE_ITEM extra, since item.getName() is called on it directly.
        setTitle(item.getName());

        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                // finish() returns to whatever screen started this one.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
