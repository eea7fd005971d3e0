/*
 * Shows routes in a paged list whose first loaded route is kept out of the rows and returned by
 * getHeader. getItemView reads one position further on, and getCount takes one off the base count
 * to match. Each row is a LinearLayout with the list_item layout inflated into it. styleListItem
 * sets the title font from the app assets and loads the row image through the shared ImageLoader.
 * A failed page load first runs the base error handling and then shows an alert dialog.
 */
package nl.pririlio.app.resource;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import nl.pririlio.app.R;
import nl.pririlio.app.models.Image;
import nl.pririlio.app.models.Route;
import nl.pririlio.app.tools.resource.InfiniteListAdapter;
import nl.pririlio.app.tools.resource.InfiniteResource;
import nl.pririlio.app.views.ViewUtils;

public class RouteAdapter extends InfiniteListAdapter<Route> {
    private final static int itemResource = R.layout.list_item;
    private final static ImageLoader downloader = ImageLoader.getInstance();

    public RouteAdapter(Context context, InfiniteResource<Route> resource) {
        super(context, resource);
    }

    protected View getItemView(int position, View convertView, ViewGroup parent) {
        LinearLayout view;
        // The offset of one pairs with getCount taking one off, so row 0 shows the second route
        // and the first stays the header.
        Route route = getItem(position+1);

        if (convertView == null) {
            view = new LinearLayout(getContext());
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(itemResource, view, true);

            // A new row is styled through the two-argument overload, which passes reset as false.
            updateRouteView(view, route);
        }
        else {
            view = (LinearLayout)convertView;
            updateRouteView(view, route, true);
        }

        return view;
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        // A base count of 1 while loading or after an error is kept as is, so the single status
        // row still shows. Otherwise one is taken off for the header, for example 6 becomes 5, and
        // 0 stays 0.
        if ((isLoading() || hasException) && (count == 1)) {
            return count;
        }
        else {
            return (count == 0) ? count : (count-1);
        }
    }

    private void updateRouteView(View view, Route route) {
        updateRouteView(view, route, false);
    }

    public void updateRouteView(View view, Route route, boolean reset) {
        styleListItem(view, route.getImage());

        TextView title = (TextView)view.findViewById(R.id.title);
        title.setText(route.getName());
    }

    public static void styleListItem(View view, Image image) {
        Typeface omnes = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/OmnesRegular.otf");
        TextView title = (TextView)view.findViewById(R.id.title);
        title.setTypeface(omnes);

        ImageView iv = (ImageView)view.findViewById(R.id.image);
        // Clear to a fully transparent drawable first, so a recycled row does not show its
        // previous image while the new one downloads, or when the new item has none.
        iv.setImageDrawable(new ColorDrawable(0));
        // Without an image, any pending download for this view is cancelled, so an earlier request
        // cannot fill a recycled row later.
        if (image != null) {
            downloader.displayImage(ViewUtils.createUrlForImage(image.getPath(), iv), iv);
        } else {
            downloader.cancelDisplayTask(iv);
        }
    }

    public Route getHeader() {
        // Null until at least one route is loaded.
        return (data.size() > 0) ? data.get(0) : null;
    }

    @Override
    public void onError(Exception e) {
        super.onError(e);

        // The dialog only offers a dismiss button and starts no retry itself.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(R.string.nointernet_route_message).setTitle(R.string.nointernet_title);
        builder.setNeutralButton(R.string.notinartis_ok,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }
}
