/*
 * Supplies a list of NearbyCustomer entries to a list widget, with each row drawn by a
 * MappableAccountCell kept in the row view's tag for reuse. Each row first shows an icon for the
 * customer's account type, then hands the same image view to ImageLoader together with the account
 * ID.
 */
package com.selvarel.synergy.core.activities.account;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selvarel.synergy.core.controls.MappableAccountCell;
import com.selvarel.synergy.core.dataaccess.utility.ImageLoader;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.nearby.NearbyCustomer;

import java.util.ArrayList;

public class MappableAccountsAdapter extends BaseAdapter {
    private Context context;
    private Activity activity;
    private MappableAccountCell.MappableAccountCellCellListener cellListener;

    private ArrayList<NearbyCustomer> customers;

    /**
     * The context must be an Activity or the cast throws. The list is kept by reference, so the
     * caller's later changes appear on the next redraw.
     */
    public MappableAccountsAdapter(ArrayList<NearbyCustomer> customers, Context context) {
        this.customers = customers;
        this.context = context;
        this.activity = (Activity) context;
    }

    public NearbyCustomer getCustomer(int position) {
        return customers.get(position);
    }

    @Override
    public int getCount() {
        return customers.size();
    }

    @Override
    public Object getItem(int position) {
        return getCustomer(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the ID, so IDs follow list order rather than the customer.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MappableAccountCell cell = null;
        // A new cell is built only when no recycled row is given; the cell is stored in the tag so
        // recycled rows reuse it.
        if (convertView == null) {
            cell = new MappableAccountCell(activity);
            convertView = cell.getView();
            convertView.setTag(cell);
        } else {
            cell = (MappableAccountCell) convertView.getTag();
        }

        NearbyCustomer customer = customers.get(position);
        cell.setData(customer);
        cell.setSelected(customer.getSelected());
        // The listener is reapplied on every bind, so a recycled cell always uses the adapter's
        // current listener.
        cell.setCellListener(cellListener);
        // The type icon goes in first, then a new ImageLoader for this call is given the same view
        // together with the account ID.
        Bitmap bitmap = BitmapFactory.decodeResource(this.context.getResources(), Utilities.getAccountTypeIcon(customer.getCustomerType()));
        cell.get_imgLargeIcon().setImageBitmap(bitmap);
        ImageLoader loader = new ImageLoader(this.context);
        loader.displayTwitterImage(customer.getAccountID(), "", cell.get_imgLargeIcon());

        return convertView;
    }

    public void setCellListener(MappableAccountCell.MappableAccountCellCellListener listener) {
        this.cellListener = listener;
    }
}
