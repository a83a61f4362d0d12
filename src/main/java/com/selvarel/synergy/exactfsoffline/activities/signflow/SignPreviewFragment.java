/*
 * Shows a device preview: account name, address, contact and phone in a list header, and the
 * preview's lines as list rows through SignPreviewAdapter. The preview may arrive before or after
 * the view exists. setData stores it and rebinds only when a view is present, and onStart binds
 * whatever is stored, so either order ends with the same display. The dataLoaded flag decides
 * between the progress bar and the list on start. clearPreview empties the header and rows and
 * hides the whole view.
 */
package com.selvarel.synergy.exactfsoffline.activities.signflow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.exactfsoffline.R;
import com.selvarel.synergy.exactfsoffline.model.DevicePreview;

import java.util.ArrayList;

public class SignPreviewFragment extends Fragment {
    private ProgressBar progressBar;
    private TextView addressView;
    private TextView addressLine2View;
    private TextView contactView;
    private TextView phoneView;
    private TextView accountView;
    private ListView listView;
    private SignPreviewAdapter adapter;
    private DevicePreview devicePreview;

    //fragment flow control
    private boolean dataLoaded;


    //#region == Interactive =========================================================================

    private void bindDevicePreview()
    {
        // With no preview nothing is bound and the view keeps its current visibility. getView() is
        // used without a check because the callers are onStart and setData after it has tested for
        // a view.
        if (devicePreview != null)
        {
            accountView.setText(devicePreview.getAccountName());
            addressView.setText(devicePreview.getStreet());
            // Joins zip code and city with a space, e.g. "1234 AB" and "Utrecht" give "1234 AB
            // Utrecht".
            addressLine2View.setText(String.format("%s %s", devicePreview.getZipCode(), devicePreview.getCity()));
            phoneView.setText(devicePreview.getContactPhoneNumber());
            contactView.setText(String.format("%s : %s", Translator.getInstance().translate("8484", "Contact person"), devicePreview.getContactFullName()));

            adapter.setData(devicePreview.getLines());
            adapter.notifyDataSetChanged();


            // Undoes the GONE set in onCreateView or clearPreview now that there is data to show.
            getView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Show the progress bar and hide the list.
     */
    private void showProgress()
    {
        progressBar.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    private void showList()
    {
        progressBar.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    public void clearPreview()
    {
        devicePreview = null;

        // Before onCreateView there are no views to clear, so only the stored preview is dropped.
        if (this.getView() != null)
        {
            this.getView().setVisibility(View.GONE);

            accountView.setText("");
            addressView.setText("");
            addressLine2View.setText("");
            phoneView.setText("");
            contactView.setText("");
        }

        if (adapter != null)
        {
            // Passes an empty list so no rows remain below the header.
            adapter.setData(new ArrayList<>());
            adapter.notifyDataSetChanged();
        }
    }
    //#endregion === Interactive =====================================================================


    //#region == Lifecycle ===========================================================================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sign_preview_list, null);
        View header = inflater.inflate(R.layout.sign_preview_header, null);

        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);

        accountView = (TextView)header.findViewById(R.id.txt_account);
        addressView = (TextView)header.findViewById(R.id.txt_address);
        addressLine2View = (TextView)header.findViewById(R.id.txt_addressline2);
        contactView = (TextView)header.findViewById(R.id.txt_contact);
        phoneView = (TextView)header.findViewById(R.id.txt_phone);


        adapter = new SignPreviewAdapter(getActivity());
        listView = (ListView)view.findViewById(android.R.id.list);
        // The header is added before setAdapter, the order older ListView versions require, so it
        // sits above every row.
        listView.addHeaderView(header);
        listView.setAdapter(adapter);

        // Stays hidden until bindDevicePreview has a preview to show.
        if (devicePreview == null)
        {
            view.setVisibility(View.GONE);
        }

        return view;
    }


    @Override
    public void onStart()
    {
        super.onStart();

        if (!dataLoaded)
        {
            showProgress();
        }
        else
        {
            showList();
        }

        bindDevicePreview();

    }


    public void setData(DevicePreview preview) {
        devicePreview = preview;

        //If we're already alive, immediately rebind. Otherwise, store for use on creation
        if (getView() != null)
        {
            bindDevicePreview();
            //data is set, show the list
            showList();
        }

        // Set even when no view exists yet, so the coming onStart shows the list rather than the
        // progress bar.
        dataLoaded = true;

    }
    //#endregion == Lifecycle ========================================================================
}
