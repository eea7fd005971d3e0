/*
 * Lists information pages in an endless list and opens PageActivity for the tapped page. On first
 * creation onActivityCreated builds an InfiniteResource on PAGE_API_URL with a PageParser and
 * wraps it in a PageAdapter. onSaveInstanceState stores the resource and the pages loaded so far,
 * and onCreate rebuilds adapter and resource from them. The adapter null check in
 * onActivityCreated therefore chooses between a new resource and the restored one.
 */
package nl.pririlio.app.activities;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import nl.pririlio.app.Config;
import nl.pririlio.app.R;
import nl.pririlio.app.models.Page;
import nl.pririlio.app.resource.PageAdapter;
import nl.pririlio.app.resource.PageParser;
import nl.pririlio.app.tools.resource.InfiniteResource;
import nl.pririlio.app.views.InfiniteListView;

public class InformationFragment extends Fragment {

    private InfiniteListView pagesList;

    /**
     * Keys start with the canonical class name so they cannot clash with other entries in the same
     * Bundle.
     */
    private static final String RESOURCE = InformationFragment.class.getCanonicalName() + ".resource";
    private static final String DATA = InformationFragment.class.getCanonicalName() + ".data";

    private PageAdapter adapter;
    private InfiniteResource<Page> resource;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.list, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only on re-creation; on a fresh start adapter stays null, and onActivityCreated builds
        // it.
        if (savedInstanceState != null) {
            resource = (InfiniteResource<Page>) savedInstanceState.getSerializable(RESOURCE);
            // The value returned by restored() replaces the deserialized resource and backs the
            // new adapter.
            resource = resource.restored();
            adapter = new PageAdapter(getActivity(), resource);
            adapter.setData((List<Page>) savedInstanceState.getSerializable(DATA));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable(RESOURCE, resource);
        // Copied into an ArrayList so the Bundle receives a Serializable list of the loaded pages.
        outState.putSerializable(DATA, new ArrayList<Page>(adapter.getData()));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        pagesList = (InfiniteListView) getView().findViewById(R.id.list);

        pagesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Positions count header views; no header is added in this fragment, so every
                // position here is a page.
                if (position >= pagesList.getHeaderViewsCount()) {
                    Intent i = new Intent(getActivity(), PageActivity.class);

                    i.putExtra(PageActivity.PAGE, ((Page) parent
                            .getAdapter().getItem(position)));

                    startActivity(i);
                }
            }
        });

        if (adapter == null) {
            try {
                // If the URL constant cannot be parsed, the exception is only printed and adapter
                // stays null.
                resource = new InfiniteResource<Page>(new URL(Config.PAGE_API_URL), new PageParser());

                adapter = new PageAdapter(getActivity(), resource);

            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }

        // Runs in both cases, attaching either the new adapter or the one rebuilt in onCreate.
        pagesList.setAdapter(adapter);
    }
}
