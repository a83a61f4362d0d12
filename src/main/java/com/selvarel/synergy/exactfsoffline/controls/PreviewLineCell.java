/*
 * Fills one line row of a device preview, choosing between hours lines, text items and material
 * lines. setData picks the text, icon and number for the kind of line. It hands them to bindRow,
 * the only place the views are written.
 */
package com.selvarel.synergy.exactfsoffline.controls;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvarel.synergy.core.controls.ControlBase;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.exactfsoffline.R;
import com.selvarel.synergy.exactfsoffline.model.DevicePreviewSubLine;

import java.util.Locale;

public class PreviewLineCell extends ControlBase
{

    private TextView mainText;
    private ImageView mainImage;
    private TextView numberText;

    public PreviewLineCell(Activity activity, BaseAdapter adapter){
        super(activity, adapter, R.layout.preview_cell_job_line);

        mainText = (TextView) cellView.findViewById(R.id.txtMain);
        mainImage = (ImageView) cellView.findViewById(R.id.imgMain);
        numberText = (TextView) cellView.findViewById(R.id.txt_number);
    }

    /**
     * An image resource of 0 means no icon and removes the image from the layout, since Android
     * never issues 0 as a resource id. The number text is made visible every time, even when it is
     * empty.
     */
    private void bindRow(String label, int imageResId, String labelNumber)
    {
        mainText.setText(label);
        if (imageResId != 0)
        {
            mainImage.setVisibility(View.VISIBLE);
            mainImage.setImageResource(imageResId);
        } else
        {
            mainImage.setVisibility(View.GONE);
        }
        numberText.setVisibility(View.VISIBLE);
        numberText.setText(labelNumber);
    }

    public View getView()
    {
        return cellView;
    }

    public void setData(DevicePreviewSubLine devicePreviewSubLine)
    {
        // Hours lines are recognised by entry type H and take precedence over the text-item flag.
        // They show the description with start and end times, a calendar icon for the main line or
        // a clock otherwise, and the quantity as hours and minutes.
        if (devicePreviewSubLine.getEntryType().equals("H"))
        {
            bindRow(String.format("%s (%s-%s)",devicePreviewSubLine.getItemDescription(),devicePreviewSubLine.getStartTime(),devicePreviewSubLine.getEndTime()),devicePreviewSubLine.isMainLine() ? R.drawable.calendar_single_date : R.drawable.ic_time,
                    String.format("%s",Utilities.toHoursMinutes(devicePreviewSubLine.getQuantity())));
        } else if(devicePreviewSubLine.isTextItem())
        {
            bindRow(devicePreviewSubLine.getLongDescription(), R.drawable.ic_textitem, "");
        }
        else
        {
            // Material quantities use the default locale. With fractions allowed, 2.5 shows as
            // 2.50, or 2,50 where the decimal mark is a comma; without fractions it rounds to 3.
            String format = devicePreviewSubLine.isFractionAllowed() ? " %.2f": "%.0f";
            bindRow(devicePreviewSubLine.getItemDescription(), 0, String.format(Locale.getDefault(), format, devicePreviewSubLine.getQuantity()));
        }
    }
}
