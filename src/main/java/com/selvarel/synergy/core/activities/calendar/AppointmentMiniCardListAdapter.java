/*
 * Supplies the mini card's rows from a list of request properties. Account and contact properties
 * become two-line image cells whose image is loaded by id, and remark preview properties become
 * Remarks controls. Remark taps pass through an inner relay to the listener the fragment sets with
 * set_remarksListener, so that must be set before a remark row is tapped. Every position builds a
 * new view, and convertView is not reused.
 */
package com.selvarel.synergy.core.activities.calendar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.controls.DoubleLineImageCell;
import com.selvarel.synergy.core.controls.Remarks;
import com.selvarel.synergy.core.dataaccess.utility.ImageLoader;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.workflow.RequestProperty;

import java.util.ArrayList;

public class AppointmentMiniCardListAdapter extends BaseAdapter {

    private ArrayList<RequestProperty> items;

    private Activity activity;

    private Remarks.OnRemarksCellListener remarksListener;
    /**
     * Every Remarks control gets this one relay. It reads remarksListener at tap time, so the
     * outer listener may be set after rows exist.
     */
    private Remarks.OnRemarksCellListener remarksCellListener = new Remarks.OnRemarksCellListener() {

        @Override
        public void onRemarksClicked(String binaryID, boolean isWorkflowRemark, boolean isReadOnly, boolean disallowsRemarks) {

            remarksListener.onRemarksClicked(binaryID, isWorkflowRemark, isReadOnly, disallowsRemarks);
        }

    };

    public AppointmentMiniCardListAdapter(Activity activity) {
        super();

        this.items = new ArrayList<RequestProperty>();
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the row count, with a floor of one, since a ListView needs at least one view type.
     * For example, three rows give 3 and an empty list gives 1.
     */
    @Override
    public int getViewTypeCount() {
        // As each fixed row is inflated from layout, each must have it's own type
        // So, we use the number of rows      
        return this.items.size() >= 1 ? this.items.size() : 1;
    }


    /**
     * Rows are matched by property name. A name other than the two link names and the two remark
     * preview names returns null.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Get the appropriate item
        RequestProperty requestProperty = (RequestProperty) getItem(position);
        View view = null;

        if ("AccountContactID".equals(requestProperty.getName()) ||
                "AccountID".equals(requestProperty.getName())) {
            DoubleLineImageCell doubleLineImageCell = new DoubleLineImageCell(activity, true);

            String value = requestProperty.formatValue();

            doubleLineImageCell.setText(value, requestProperty.getCaption());

            // An account row starts with the account-type drawable and a contact row with the
            // default contact card. The image loader replaces that picture only when the id is
            // non-empty, using displayTwitterImage for accounts and displayTwitterImageAlt for
            // contacts.
            if ("AccountID".equals(requestProperty.getName())) {
                doubleLineImageCell.setMainImage(R.drawable.accounttype_n);
                String id = requestProperty.getValue().toString();

                if (!Utilities.isNullOrEmpty(id)) {
                    ImageLoader imageLoader = new ImageLoader(activity);
                    imageLoader.displayTwitterImage(id, null, doubleLineImageCell.getImageView());
                }
            } else {
                doubleLineImageCell.setMainImage(R.drawable.contact_default_card);
                String id = requestProperty.getValue().toString();

                if (!Utilities.isNullOrEmpty(id)) {
                    ImageLoader imageLoader = new ImageLoader(activity);
                    imageLoader.displayTwitterImageAlt(id, null, doubleLineImageCell.getImageView());
                }
            }

            view = doubleLineImageCell.getView();
        } else if ("ReqCommentsPreview".equals(requestProperty.getName()) || "WflCommentsPreview".equals(requestProperty.getName())) {
            // The Remarks control is given the adapter itself along with the property.
            Remarks remarks = new Remarks(activity, this);
            remarks.setData(requestProperty);
            remarks.setOnRemarksCellListener(remarksCellListener);
            view = remarks.getView();
        }

        return view;
    }

    /**
     * The list is stored as given, not copied. Callers then call notifyDataSetChanged, as the
     * fragment does.
     */
    public void setData(ArrayList<RequestProperty> properties) {
        this.items = properties;
    }

    public void set_remarksListener(Remarks.OnRemarksCellListener remarksListener) {
        this.remarksListener = remarksListener;
    }


}
