/*
 * Inflates an appointment row and binds a title, a subtitle, an optional secondary subtitle with
 * its small icon, and a color strip; a disabled flag is stored separately and can switch the
 * background to the read-only color.
 */
package com.selvarel.synergy.core.controls;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.helpers.Utilities;

public class AppointmentCell {

	private LayoutInflater inflater;
    private View view;
    private View background;
    /**
     * Only reported by isDisabled; bind and setColor do not read it.
     */
    private boolean disabled;
	private TextView titleView;
	private TextView subtitleView;
	private TextView secondarySubtitleView;
    private ImageView smallIcon;
    private View colorView;

	public AppointmentCell(Activity activity) {
		this.inflater = activity.getLayoutInflater();
		// The fresh LinearLayout is the attached root, so view is that wrapper rather than the
		// layout's own top view.
		view = inflater.inflate(R.layout.cell_appointment, new LinearLayout(activity));

        background = view.findViewById(R.id.cell_background);

		titleView = (TextView) view.findViewById(R.id.txtMain);
		subtitleView = (TextView) view.findViewById(R.id.txtSub);

		secondarySubtitleView = (TextView) view.findViewById(R.id.txtSecondarySub);

        smallIcon = (ImageView) view.findViewById(R.id.smallIcon);

        colorView = view.findViewById(R.id.appointmentColor);
	}

	public void bind(String title, String subTitle, String secondarySubtitle, int appointmentColor) {
		titleView.setText(title);
		subtitleView.setText(subTitle);

		// A null or empty secondary subtitle collapses the line with GONE, and the step after this
		// gives the small icon the same visibility.
		if (Utilities.isNullOrEmpty(secondarySubtitle)) {
			secondarySubtitleView.setVisibility(View.GONE);
		} else {
			secondarySubtitleView.setVisibility(View.VISIBLE);
			secondarySubtitleView.setText(secondarySubtitle);
		}

        smallIcon.setVisibility(secondarySubtitleView.getVisibility());
        setColor(appointmentColor);
	}

	public View getView() {
		return view;
	}

    /**
     * The small icon shown together with the secondary subtitle.
     */
    public ImageView get_imgSmallIcon(){
        return smallIcon;
    }

    /**
     * Whether this cell is disabled.
     */
    public boolean isDisabled(){
            return disabled;
    }

    public void setColor(int appointmentColor) {
        // For an RGB value below 0x1000000 the hex round trip returns the same number; for example
        // 0x336699 minus 0x1000000 is the int 0xFF336699.
        String colorHex = Integer.toHexString(appointmentColor);
        // subtracting 0x1000000 from the RGB value makes the color fully opaque
        colorView.setBackgroundColor(Integer.parseInt(colorHex,16)-0x1000000);
    }

    /**
     * Passing false updates the flag but keeps whatever background is already set.
     */
    public void setDisabled(boolean pdisabled){
        disabled = pdisabled;

        if (background != null)
        {
            if (pdisabled)
            {
                background.setBackgroundResource(R.color.CellBackgroundReadOnly);
            }
        }
    }

    /**
     * Shows or hides the small icon.
     */
    public void setSmallIconVisibility(boolean iconVisibility) {
        smallIcon.setVisibility((iconVisibility)? View.VISIBLE:View.GONE);
    }
}
