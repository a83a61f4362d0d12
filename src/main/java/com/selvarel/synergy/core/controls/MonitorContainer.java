/*
 * Lays out between one and five monitor buttons in a fixed grid of four rows and eight slots.
 * setButtons decides, from the list size alone, which rows to hide and which slot each button's
 * view goes into. Rows not touched for a given size keep the visibility set by the layout. Each
 * view is added with MATCH_PARENT params, so it fills its slot.
 */
package com.selvarel.synergy.core.controls;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.monitor.MonitorButton;

import java.util.ArrayList;

public class MonitorContainer
{
    private View view;

    // First row is used for a single button
    private LinearLayout row0;

    // Second row is used for 3 buttons
    private LinearLayout row1;
    private FrameLayout container1;
    private FrameLayout container2;
    private FrameLayout container3;

    // Third row is used for 2 buttons
    private LinearLayout row2;

    // Fourth row is used for 4 buttons
    private FrameLayout container4;
    private FrameLayout container5;
    private LinearLayout row3;
    private FrameLayout container6;
    private FrameLayout container7;
    private FrameLayout container0;

    public MonitorContainer(Activity activity)
    {
        LayoutInflater inflater = activity.getLayoutInflater();
        this.view = inflater.inflate(R.layout.monitorcontainer, null);

        // container0 is the only slot used in the one-button case.
        this.container0 = view.findViewById(R.id.monitorButton0);

        this.container1 = view.findViewById(R.id.monitorButton1);
        this.container2 = view.findViewById(R.id.monitorButton2);
        this.container3 = view.findViewById(R.id.monitorButton3);

        this.container4 = view.findViewById(R.id.monitorButton4);
        this.container5 = view.findViewById(R.id.monitorButton5);
        this.container6 = view.findViewById(R.id.monitorButton6);
        this.container7 = view.findViewById(R.id.monitorButton7);

        this.row0 = view.findViewById(R.id.row0);
        this.row1 = view.findViewById(R.id.row1);
        this.row2 = view.findViewById(R.id.row2);
        this.row3 = view.findViewById(R.id.row3);
    }

    /**
     * List order decides slot order: the first button goes into the lowest-numbered slot used for
     * that size. Sizes 0 and above 5 match no branch, so nothing is shown or hidden. Views are
     * only added here, so a second call puts more views into the same slots, and addView throws if
     * a button's view already has a parent.
     */
    public void setButtons(ArrayList<MonitorButton> buttons)
    {
        // A single params object is shared by every addView within one call; each call makes a
        // fresh one.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        if (buttons.size() == 1)
        {
            this.row0.setVisibility(View.VISIBLE);
            this.row1.setVisibility(View.GONE);
            this.row2.setVisibility(View.GONE);
            this.row3.setVisibility(View.GONE);

            container0.addView(buttons.get(0).getView(), layoutParams);
        }
        else if (buttons.size() == 2)
        {
            // Two buttons hide rows 1 and 3 and go into containers 4 and 5; rows 0 and 2 are left
            // as the layout set them.
            this.row1.setVisibility(View.GONE);
            this.row3.setVisibility(View.GONE);

            container4.addView(buttons.get(0).getView(), layoutParams);
            container5.addView(buttons.get(1).getView(), layoutParams);
        }
        else if (buttons.size() == 3)
        {
            // Three buttons use only row 1, slots 1 to 3, and every other row is hidden
            // explicitly.
            this.row0.setVisibility(View.GONE);
            this.row1.setVisibility(View.VISIBLE);
            this.row2.setVisibility(View.GONE);
            this.row3.setVisibility(View.GONE);

            container1.addView(buttons.get(0).getView(), layoutParams);
            container2.addView(buttons.get(1).getView(), layoutParams);
            container3.addView(buttons.get(2).getView(), layoutParams);
        }
        else if (buttons.size() == 4)
        {
            // Four buttons fill containers 4 to 7 and hide only row 1, so rows 0, 2 and 3 keep the
            // layout's visibility.
            this.row1.setVisibility(View.GONE);

            container4.addView(buttons.get(0).getView(), layoutParams);
            container5.addView(buttons.get(1).getView(), layoutParams);
            container6.addView(buttons.get(2).getView(), layoutParams);
            container7.addView(buttons.get(3).getView(), layoutParams);
        }
        else if (buttons.size() == 5)
        {
            // Five buttons combine the three-slot case with containers 4 and 5: list items 0 to 2
            // go to containers 1 to 3, and items 3 and 4 go to containers 4 and 5. Only row 3 is
            // hidden.
            this.row3.setVisibility(View.GONE);

            container1.addView(buttons.get(0).getView(), layoutParams);
            container2.addView(buttons.get(1).getView(), layoutParams);
            container3.addView(buttons.get(2).getView(), layoutParams);
            container4.addView(buttons.get(3).getView(), layoutParams);
            container5.addView(buttons.get(4).getView(), layoutParams);
        }
    }

    public View getView()
    {
        return view;
    }
}
