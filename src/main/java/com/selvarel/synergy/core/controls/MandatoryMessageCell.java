/*
 * Inflates a single-label cell once in the constructor and keeps the label, so setData only
 * replaces its text; getView returns that same inflated view on every call.
 */
package com.selvarel.synergy.core.controls;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selvarel.synergy.core.R;

public class MandatoryMessageCell
{
    private View view;

    private LayoutInflater inflater;
    private TextView messageLabel;

    public MandatoryMessageCell(Activity activity)
    {
        this.inflater = activity.getLayoutInflater();
        this.view = inflater.inflate(R.layout.cell_mandatory_notification, null);
        this.messageLabel = view.findViewById(R.id.messageLabel);
    }

    public View getView()
    {
        return view;
    }

    public void setData(String text)
    {
        this.messageLabel.setText(text);
    }
}
