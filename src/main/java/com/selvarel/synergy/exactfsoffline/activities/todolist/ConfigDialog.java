/*
 * Shows a dialog with no title bar that holds a configuration text and an optional
 * problem/solution row, both passed in through setContent before it is shown. onCreateView fills
 * the inflated layout and hides the problem/solution text and its icon when that string is null or
 * empty. onResume sizes the window from the same dimension resources the address dialog uses.
 */
package com.selvarel.synergy.exactfsoffline.activities.todolist;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvarel.synergy.core.activities.base.BaseDialogFragment;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.exactfsoffline.R;

public class ConfigDialog extends BaseDialogFragment {

    private String configText;
    private String problemSolution;

    /**
     * The problem/solution text comes first and the config text second, the reverse of the field
     * order. Both are read only when the view is created.
     */
    public void setContent(String problemSolution, String configText) {
        this.configText = configText;
        this.problemSolution = problemSolution;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // This must come before any content is attached to the window, so it is requested while
        // the dialog is created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_config, container, false);
		((TextView) v.findViewById(R.id.txtConfig)).setText(configText);
        TextView txt = (TextView) v.findViewById(R.id.txtProblemSolution);
        txt.setText(problemSolution);
        // Hide the problem/solution row when there is no text for it
        if(Utilities.isNullOrEmpty(problemSolution)) {
            txt.setVisibility(View.GONE);
            ((ImageView)v.findViewById(R.id.iconProblemSolution)).setVisibility(View.GONE);
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pixel sizes from resources, applied in onResume once the dialog window exists.
        int width = getResources().getDimensionPixelSize(R.dimen.width_dialog_todolist);
        int height = getResources().getDimensionPixelSize(R.dimen.height_dialog_todolist);
        getDialog().getWindow().setLayout(width, height);
    }
}
