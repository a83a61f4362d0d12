/*
 * Shows a dialog with no title bar, listing an account line and three address lines, at a fixed
 * size taken from resources. The caller sets the four strings with setAddressDetails before the
 * view is built; onCreateView copies them into the inflated layout, and onResume then sizes the
 * window.
 */
package com.selvarel.synergy.exactfsoffline.activities.todolist;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.selvarel.synergy.core.activities.base.BaseDialogFragment;
import com.selvarel.synergy.exactfsoffline.R;

public class AddressDialog extends BaseDialogFragment {

    private String account;
    private String address1;
    private String address2;
    private String address3;

    /**
     * The values are read only in onCreateView, so they must be set before the dialog is shown to
     * appear in it.
     */
    public void setAddressDetails(String account, String address1, String address2, String address3) {
        this.account = account;
        this.address1 = address1;
        this.address2 = address2;
        this.address3 = address3;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features must be requested before content is attached, so the request is made
        // here, while the dialog is being created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_address, container, false);
        ((TextView) v.findViewById(R.id.txtAccount)).setText(account);
        ((TextView) v.findViewById(R.id.txtAddress1)).setText(address1);
        ((TextView) v.findViewById(R.id.txtAddress2)).setText(address2);
        ((TextView) v.findViewById(R.id.txtAddress3)).setText(address3);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set once the dialog window exists, so this fixed size replaces the window's default
        // layout; setLayout takes pixels, hence getDimensionPixelSize.
        int width = getResources().getDimensionPixelSize(R.dimen.width_dialog_todolist);
        int height = getResources().getDimensionPixelSize(R.dimen.height_dialog_todolist);
        getDialog().getWindow().setLayout(width, height);
    }
}
