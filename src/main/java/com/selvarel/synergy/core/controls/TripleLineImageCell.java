/*
 * Wraps a cell with three text lines, a large image and a small icon, inflated from an activity
 * with no parent so the caller places getView. setTexts fills the lines and hides the third line
 * when it is empty. The image methods set the large picture from a resource and show or hide the
 * small icon, and the getters hand out both image views for other loading.
 */
package com.selvarel.synergy.core.controls;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.helpers.Utilities;

public class TripleLineImageCell {

    private LayoutInflater inflater;

    private View view;
    private TextView mainText;
    private TextView subText;
    private TextView secondarySubText;
    private ImageView largeIcon;
    private ImageView smallIcon;

    public TripleLineImageCell(Activity activity) {
        inflater = activity.getLayoutInflater();
        view = inflater.inflate(R.layout.cell_tripleline_image, null);

        mainText = (TextView) view.findViewById(R.id.txtMain);
        subText = (TextView) view.findViewById(R.id.txtSub);
        secondarySubText = (TextView) view.findViewById(R.id.txtSecondarySub);
        largeIcon = (ImageView) view.findViewById(R.id.imgMain);
        smallIcon = (ImageView) view.findViewById(R.id.smallIcon);
    }

    public void setTexts(String main, String sub, String secondarySub) {
        mainText.setText(main);
        subText.setText(sub);
        // A null or empty third line is hidden with GONE rather than left blank, so the other
        // lines take its space. The main and sub lines are always set as given.
        if (Utilities.isNullOrEmpty(secondarySub)) {
            secondarySubText.setVisibility(View.GONE);
        } else {
            secondarySubText.setVisibility(View.VISIBLE);
            secondarySubText.setText(secondarySub);
        }
    }

    public View getView() {
        return view;
    }

    public ImageView get_imgLargeIcon() {
        return largeIcon;
    }

    public ImageView get_imgSmallIcon() {
        return smallIcon;
    }

    public void setMainImage(int resId) {
        // Loads the drawable through the view's resources on each call.
        Drawable bitmap = view.getResources().getDrawable(resId);
        largeIcon.setImageDrawable(bitmap);
    }

    public void setSmallIconVisibility(boolean isVisible) {
        // Uses GONE rather than INVISIBLE, so a hidden icon takes no space.
        smallIcon.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
}
