/*
 * Shows a remarks cell: a label plus the remark text, taken either from a RequestProperty through
 * setData or from plain text through bindText. A tap on the container goes to an
 * OnRemarksCellListener when one is set. It opens RemarksActivity for a result only when no
 * listener is set and a bind method has enabled preview. The fragment passed to a bind method
 * receives that activity's result.
 */
package com.selvarel.synergy.core.controls;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.workflow.RemarksActivity;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.model.workflow.RequestProperty;

public class Remarks extends ControlBase {

    private Activity activity;
    private TextView labelView;
    private TextView remarksText;
    private Fragment resultHost;
    /**
     * Turned on by bindProperty and bindText; it lets a tap open RemarksActivity when no listener
     * is set.
     */
    private boolean previewEnabled = false;

    private RequestProperty property;

    private OnRemarksCellListener listener;
    private RelativeLayout container;

    public Remarks(Activity hostActivity, BaseAdapter baseAdapter) {
        super(hostActivity, baseAdapter, R.layout.cell_remarks);
        activity = hostActivity;

        labelView = (TextView) cellView.findViewById(R.id.label_remarks_cell);
        remarksText = (TextView) cellView.findViewById(R.id.text_remarks_cell);
        container = (RelativeLayout) cellView.findViewById(R.id.container);
        container.setOnClickListener(clickListener);
    }

    /**
     * A set listener always takes precedence over preview; with a listener but no property or no
     * related property, a tap does nothing.
     */
    private android.view.View.OnClickListener clickListener  = new View.OnClickListener() {
        public void onClick(View v) {
            if (listener != null) {
                boolean isPreviewCell = false;
                // Only a property named "WflCommentsPreview" is reported as a preview cell.
                if (property != null && property.getName().equals("WflCommentsPreview")) {
                    isPreviewCell = true;
                }
                if (property != null && property.getRelatedProperty() != null) {
                    Object relatedValue = property.getRelatedProperty().getValue();
                    // Sends the related property's value as a string, or "" when that value is
                    // null, along with its read-only and no-rights flags.
                    listener.onRemarksClicked(relatedValue != null ? relatedValue.toString() : "", isPreviewCell, property.getRelatedProperty().isReadOnly() ,property.getRelatedProperty().getIsNoRights());
                }
            } else if (previewEnabled) {
                // Sends the currently shown remark text and starts the activity through the
                // fragment, so the fragment gets the result with request code 0.
                Intent i = new Intent(activity, RemarksActivity.class);
                i.putExtra("PreviewString", remarksText.getText());
                i.putExtra("isOpportunityRemarks", true);
                i.putExtra("isUsingTimestamp", true);
                resultHost.startActivityForResult(i, 0);
            }
        }
    };

    /**
     * Sets the fragment and enables preview before setData; a null property leaves the earlier
     * label and text in place.
     */
    public void bindProperty(RequestProperty property,Fragment host) {
        previewEnabled = true;
        resultHost = host;
        setData(property);
    }

    /**
     * Uses a fixed translated "Remarks" label and does not set property, so a listener set later
     * gets no callback from taps.
     */
    public void bindText(String text,Fragment host) {
        previewEnabled = true;
        resultHost = host;

        labelView.setText(Translator.getInstance().translate("228", "Remarks"));
        remarksText.setText(text);
    }

    public View getView() {
        return cellView;
    }

    /**
     * Ignores null, so the previous property and its text stay in place.
     */
    public void setData(RequestProperty property) {
        if (property != null) {
            this.property = property;
            labelView.setText(this.property.getCaption());
            remarksText.setText(this.property.formatValue());
        }
    }

    public interface OnRemarksCellListener {
        void onRemarksClicked(String value, boolean isPreviewCell, boolean isReadOnly ,boolean isNoRights);
    }

    public void setOnRemarksCellListener(OnRemarksCellListener l) {
        listener = l;
    }

}
