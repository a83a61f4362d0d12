/*
 * Builds a request row from the opportunity request layout, with an image and two text lines. The
 * main line is prefixed with the text Translator gives for key "10221", called with " action" as
 * its second argument.
 */
package com.selvarel.synergy.core.controls;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.helpers.Translator;

public class DoubleLineImageRequestCell {
    private ImageView mainImage;
    private TextView mainText, subText;
    private LayoutInflater inflater;
    private View view;

    public DoubleLineImageRequestCell(Activity act) {
        inflater = act.getLayoutInflater();
        view = inflater.inflate(R.layout.cell_opportunity_request, null);
        mainText = (TextView) view.findViewById(R.id.txtMain);
        subText = (TextView) view.findViewById(R.id.txtSub);
        mainImage = (ImageView) view.findViewById(R.id.imgMain);
    }

    public void setText(String mainTxt, String subTxt) {
        // Joins the translated prefix and mainTxt with ": ". For example, setText("Call",
        // "Tomorrow") gives "<prefix>: Call" on the main line and "Tomorrow" on the sub line.
        mainText.setText(String.format("%s: %s", Translator.getInstance().translate("10221", " action"), mainTxt));
        subText.setText(subTxt);
    }


    public ImageView getImageView() {
        return mainImage;
    }

    public View getView() {
        return view;
    }

    public void setMainImage(int resourceId) {
        mainImage.setImageDrawable(view.getResources().getDrawable(resourceId));
    }
}
