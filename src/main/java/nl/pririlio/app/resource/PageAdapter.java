/*
 * Endless list adapter for information pages. Each row is inflated from the list item layout into
 * a LinearLayout, styled with the page image through RouteAdapter.styleListItem, and given the
 * page title. A load error shows a no-internet dialog for the information section after the
 * superclass's own onError.
 */
package nl.pririlio.app.resource;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import nl.pririlio.app.R;
import nl.pririlio.app.models.Page;
import nl.pririlio.app.tools.resource.InfiniteListAdapter;
import nl.pririlio.app.tools.resource.InfiniteResource;

public class PageAdapter extends InfiniteListAdapter<Page> {

	public PageAdapter(Context context, InfiniteResource<Page> resource) {
		super(context, resource);
	}
	
	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		Page page = getItem(position);
		LinearLayout view;
		// New rows are inflated once; recycled rows are cast back to LinearLayout and only
		// rebound. The wrapper created here must therefore stay a LinearLayout.
		if (convertView == null) {
			
			view = new LinearLayout(getContext());
			LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.list_item, view, true);
			updateView(view, page);
		} else {
			view = (LinearLayout)convertView;
			updateView(view, page);
		}
		return view;
	}
	
	private void updateView(View view, Page page) {
		
		// Styling uses the page's list image, not its top image.
		RouteAdapter.styleListItem(view, page.getImage());
		
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText(page.getTitle());
	}
	
	@Override
    public void onError(Exception exception) {
        super.onError(exception);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.nointernet_information_message)
        .setTitle(R.string.nointernet_title);
        
        builder.setNeutralButton(R.string.notinartis_ok, new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id) {
                   dialog.dismiss();
               }
           });
        
        builder.create().show();
    }

}
