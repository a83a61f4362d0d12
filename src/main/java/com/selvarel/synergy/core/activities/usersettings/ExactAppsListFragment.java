/*
 * Shows the sibling-apps list under a header row and opens the tapped app, or its Google Play page
 * when the app is not installed. The adapter is built once in onCreate. The header is inflated in
 * onCreateView and attached in onViewCreated, so it takes list position 0.
 */
package com.selvarel.synergy.core.activities.usersettings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.base.BaseListFragment;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;

public class ExactAppsListFragment extends BaseListFragment {

    private View headerView;
    private View contentView;
    private ExactAppsListAdapter adapter;

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // Position 0 is the header, so adapter rows are shifted by one: tapping position 2 reads
        // adapter item 1. The id, not the position, picks the package, following the same mapping
        // as ExactAppsListAdapter.getView.
        if (position != 0) {
            int itemID = (Integer)adapter.getItem(position - 1);
            switch (itemID) {
                case 0:
                    openApp("com.selvarel.synergy.crm");
                    break;

                case 1:
                    openApp("com.selvarel.synergy.exactess");
                    break;

                case 2:
                    openApp("com.selvarel.synergy.exactex");
                    break;

                case 3:
                    openApp("com.selvarel.synergy.exactpsa");
                    break;

                case 4:
                    openApp("com.selvarel.synergy");
                    break;
            }
        }
    }

    public void openApp(String packageName) {
        Intent i = getActivity().getPackageManager().getLaunchIntentForPackage(packageName);

        if (i == null) {
            i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("market://details?id=" + packageName));
        }

        // If no activity can handle the intent, for example on a device without a store app, a
        // toast is shown instead of starting it.
        if (i.resolveActivity(getContext().getPackageManager()) != null) {
            startActivity(i);
        } else {
            Utilities.showToast(getActivity(), "Google Play: " + Translator.getInstance().translate("11042", "Not available"));
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        setScreenName("ExactApps");
        super.onCreate(savedInstanceState);

        adapter = new ExactAppsListAdapter(getActivity());
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        headerView = inflater.inflate(R.layout.header_list_exactapps, null);
        return contentView;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any earlier attachment of the header is removed before it is added again. It is also
        // added before the adapter is set, which is the order ListView required for header views
        // on older platform versions.
        setListAdapter(null);
        if (headerView != null) {
            getListView().removeHeaderView(headerView);
        }
        getListView().addHeaderView(headerView);
        getListView().setAdapter(adapter);
    }
}
