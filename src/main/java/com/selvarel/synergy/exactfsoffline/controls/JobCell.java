/*
 * Builds one job-line row and fills it either as an hours line or as a material line. The
 * constructor inflates the layout and looks up the icon and the three labels once. setHourData and
 * setMaterialData then overwrite texts, icon and description colour, so one cell can be refilled
 * with any line. Both methods read conflict mode from a new AppSettings on each call. They turn
 * the description red only when that mode is on and the line has at least one error.
 */
package com.selvarel.synergy.exactfsoffline.controls;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.settings.AppSettings;
import com.selvarel.synergy.exactfsoffline.R;
import com.selvarel.synergy.exactfsoffline.model.JobLine;

public class JobCell {
    /**
     * Supplies resources, the application context and the layout inflater used by the constructor
     * and both fill methods.
     */
    private Activity activity;
    private ImageView hourTypeIcon;
    private TextView subLabel;
    private TextView descriptionLabel;
    private TextView rightLabel;

    private View rootView;

    public JobCell(Activity activity){
        this.activity=activity;
        this.rootView=activity.getLayoutInflater().inflate(R.layout.cell_jobdetail,null);
        subLabel = (TextView) getView().findViewById(R.id.label_sub);
        rightLabel = (TextView) getView().findViewById(R.id.label_right);
        descriptionLabel=(TextView) getView().findViewById(R.id.label_description);
        hourTypeIcon = (ImageView) getView().findViewById(R.id.hourType);
    }

    public View getView(){
        return this.rootView;
    }

    /**
     * Fills an hours line, and the icon is always shown. A main line gets the calendar image and
     * any other line the clock image. The right label shows the quantity as hours and minutes
     * followed by the unit.
     */
    public void setHourData(JobLine jobLine){
        AppSettings appSettings = new AppSettings(activity.getApplicationContext());
        int sdk = android.os.Build.VERSION.SDK_INT;

        hourTypeIcon.setVisibility(View.VISIBLE);

        // API 16 and later use setBackground, while older versions only have
        // setBackgroundDrawable, so both branches set the same image.
        if(sdk>= Build.VERSION_CODES.JELLY_BEAN) {
            if(jobLine.isMain()) {
                hourTypeIcon.setBackground(activity.getResources().getDrawable(R.drawable.calendar_single_date));

            }else{
                hourTypeIcon.setBackground(activity.getResources().getDrawable(R.drawable.ic_time));

            }
        }else {
            if (jobLine.isMain()) {
                hourTypeIcon.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.calendar_single_date));

            } else {
                hourTypeIcon.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.ic_time));
            }
        }
        // Every branch sets a colour, so a refill never keeps the red of an earlier line. A null
        // or empty error list, or conflict mode being off, gives dark grey.
        if (appSettings.getIsConflictMode()) {
            if (jobLine.getErrors() != null && jobLine.getErrors().size() > 0)
                descriptionLabel.setTextColor(activity.getResources().getColor(R.color._redMedium));
            else
                descriptionLabel.setTextColor(activity.getResources().getColor(R.color._greyDark));
        }else        descriptionLabel.setTextColor(activity.getResources().getColor(R.color._greyDark));


        descriptionLabel.setText(jobLine.getItemDescription());
        subLabel.setText(jobLine.getItemCode());
        rightLabel.setText(String.format("%s %s",Utilities.toHoursMinutes(jobLine.getQuantity()),jobLine.getUnit()));
    }

    /**
     * Fills a material line. The quantity shows two decimals when fractions are allowed and is
     * otherwise rounded to a whole number. For example, 2.5 with unit kg becomes "2.50 kg" or "3
     * kg". Both formats follow the default locale's decimal separator, and getQuantity must be a
     * floating value for %f.
     */
    public void setMaterialData(JobLine jobLine){
        if (jobLine.isFractionAllowed())
            rightLabel.setText(String.format("%.2f %s", jobLine.getQuantity(),jobLine.getUnit()));
        else
            rightLabel.setText(String.format("%.0f %s",jobLine.getQuantity(),jobLine.getUnit()));

        // The flags are checked in order, so a text item wins over serial number and a serial
        // number wins over batch. A text item shows its long description as the main text with its
        // item description below. Serial, batch and plain items show description and code.
        if (jobLine.isTextItem()) {
            descriptionLabel.setText(jobLine.getLongDescription());
            subLabel.setText(jobLine.getItemDescription());
            hourTypeIcon.setVisibility(View.VISIBLE);
            int sdk = android.os.Build.VERSION.SDK_INT;
            if(sdk>= Build.VERSION_CODES.JELLY_BEAN)
                hourTypeIcon.setBackground(activity.getResources().getDrawable(R.drawable.ic_textitem));
            else
                hourTypeIcon.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.ic_textitem));

        } else if (jobLine.isSerialNumber()) {
            descriptionLabel.setText(jobLine.getItemDescription());
            subLabel.setText(jobLine.getItemCode());
            hourTypeIcon.setVisibility(View.VISIBLE);
            int sdk = android.os.Build.VERSION.SDK_INT;
            if(sdk>= Build.VERSION_CODES.JELLY_BEAN)
                hourTypeIcon.setBackground(activity.getResources().getDrawable(R.drawable.ic_serialnumber));
            else
                hourTypeIcon.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.ic_serialnumber));
        } else if (jobLine.isBatchItem()) {
            descriptionLabel.setText(jobLine.getItemDescription());
            subLabel.setText(jobLine.getItemCode());
            hourTypeIcon.setVisibility(View.VISIBLE);
            int sdk = android.os.Build.VERSION.SDK_INT;
            if(sdk>= Build.VERSION_CODES.JELLY_BEAN)
                hourTypeIcon.setBackground(activity.getResources().getDrawable(R.drawable.ic_batch));
            else
                hourTypeIcon.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.ic_batch));
        } else {
            descriptionLabel.setText(jobLine.getItemDescription());
            subLabel.setText(jobLine.getItemCode());
            // INVISIBLE rather than GONE keeps the icon's space in the layout for plain items.
            hourTypeIcon.setVisibility(View.INVISIBLE);
        }
        AppSettings appSettings = new AppSettings(activity.getApplicationContext());
        if (appSettings.getIsConflictMode()) {
            if (jobLine.getErrors() != null && jobLine.getErrors().size() > 0)
                descriptionLabel.setTextColor(activity.getResources().getColor(R.color._redMedium));
            else
                descriptionLabel.setTextColor(activity.getResources().getColor(R.color._greyDark));
        }else        descriptionLabel.setTextColor(activity.getResources().getColor(R.color._greyDark));
    }
}
