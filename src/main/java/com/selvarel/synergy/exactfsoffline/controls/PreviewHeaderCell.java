/*
 * Fills the header row of a device preview from a DevicePreviewMainLine. The constructor relies on
 * ControlBase for the inflated cellView and looks up its seven text views once. setData then
 * overwrites all of them, so the same cell can be refilled for another main line.
 */
package com.selvarel.synergy.exactfsoffline.controls;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvarel.synergy.core.controls.ControlBase;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.exactfsoffline.R;
import com.selvarel.synergy.exactfsoffline.model.DevicePreviewMainLine;

public class PreviewHeaderCell extends ControlBase
{
    private TextView configurationText;
    private TextView timeRangeText;
    private TextView locationText;
    private TextView addressText;
    private TextView addressLine2Text;
    private TextView hoursMaterialsText;
    private TextView dateText;

    public PreviewHeaderCell(Activity activity, BaseAdapter adapter){
        super(activity, adapter, R.layout.preview_cell_job_header);
        this.configurationText = (TextView) cellView.findViewById(R.id.txt_configuration);
        this.timeRangeText = (TextView) cellView.findViewById(R.id.txt_time_range);
        this.locationText = (TextView) cellView.findViewById(R.id.txt_location);
        this.addressText = (TextView) cellView.findViewById(R.id.txt_address);
        this.addressLine2Text = (TextView) cellView.findViewById(R.id.txt_addressline2);
        this.hoursMaterialsText = (TextView) cellView.findViewById(R.id.txt_hours_materials);
        this.dateText = (TextView) cellView.findViewById(R.id.txt_date);
    }

    public View getView(){
        return cellView;
    }

    public void setData(DevicePreviewMainLine previewMainLine){
        // The hours-and-materials caption is set and made visible on every fill, independent of
        // the line's data.
        hoursMaterialsText.setText(Translator.getInstance().translate("40851", "Hours & Materials"));
        hoursMaterialsText.setVisibility(View.VISIBLE);

        configurationText.setText(previewMainLine.getConfigurationDescription());
        locationText.setText(previewMainLine.getConfigurationLocation());
        // Parts are joined with plain format strings. A start of 08:00 and end of 10:30 show as
        // "08:00 - 10:30", and zip code and city are separated by one space.
        timeRangeText.setText(String.format("%s - %s", previewMainLine.getStartTime(), previewMainLine.getEndTime()));
        addressText.setText(previewMainLine.getStreet());
        addressLine2Text.setText(String.format("%s %s", previewMainLine.getZipCode(), previewMainLine.getCity()));
        // Only the start date is shown, formatted by Utilities.formatDate.
        dateText.setText(Utilities.formatDate(previewMainLine.getStartDate()));
    }
}
