/*
 * Row view for a nearby customer with a pin-point status button. setData copies the customer's
 * name, city and account id into the row and picks the button state: a spinner while pin-pointing
 * runs, otherwise one of three icons. The two click handlers read the customer and account id
 * stored by the latest setData, so a click before any setData reports null. With no listener set,
 * clicks do nothing. setSelected swaps the row background between normal and highlighted
 * drawables.
 */
package com.selvarel.synergy.core.controls;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.nearby.NearbyCustomer;
import com.selvarel.synergy.core.repositories.NearbyRepository;

public class MappableAccountCell
{
    private View view;
    private RelativeLayout rootLayout;
    private Context context;
    private ProgressBar progressBar;
    private ImageView mainImage;
    private TextView mainText;
    private TextView subText;
    private ImageButton accountButton;

    private LayoutInflater layoutInflater;
    private String accountId;
    private NearbyCustomer customer;
    private MappableAccountCellCellListener cellListener;
    public MappableAccountCell(Activity activity)
    {
        this.layoutInflater = activity.getLayoutInflater();

        this.context = activity;
        this.view = layoutInflater.inflate(R.layout.cell_mappableaccount, null);
        this.rootLayout = (RelativeLayout) view.findViewById(R.id.GridLayout);

        this.progressBar = (ProgressBar) view.findViewById(R.id.progress);
        // The spinner starts hidden; only setData with a busy customer shows it.
        this.progressBar.setVisibility(View.GONE);

        this.mainText = (TextView) view.findViewById(R.id.txtMain);
        this.subText = (TextView) view.findViewById(R.id.txtSub);
        this.mainImage = (ImageView) view.findViewById(R.id.imgMain);
        this.accountButton = (ImageButton) view.findViewById(R.id.button_account);

        // The button reports the whole customer object, while a tap elsewhere on the row reports
        // only the account id.
        this.accountButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (cellListener != null)
                {
                    cellListener.onCustomerClick(MappableAccountCell.this, customer);
                }
            }
        });

        this.view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (cellListener != null)
                {
                    cellListener.onAccountClick(MappableAccountCell.this, accountId);
                }
            }
        });
    }

    public View getView()
    {
        return view;
    }

    public ImageView get_imgLargeIcon()
    {
        return mainImage;
    }

    public void setCellListener(MappableAccountCellCellListener cellListener)
    {
        this.cellListener = cellListener;
    }

    public void setData(NearbyCustomer customer)
    {
        this.customer = customer;

        this.mainText.setText(this.customer.getFullName());
        this.subText.setText(this.customer.getCity());
        this.accountId = this.customer.getAccountID();

        // While pin-pointing runs, the spinner replaces the button, so there is neither an icon
        // nor a button click until setData is called again with the finished state.
        if (customer.isBusyPinPointing())
        {
            this.accountButton.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.VISIBLE);
        }
        else
        {
            this.accountButton.setVisibility(View.VISIBLE);
            this.progressBar.setVisibility(View.GONE);

            // Icon choice: a pin-pointable customer gets the done icon when Utilities.isEmpty2 is
            // false for both latitude and longitude, and the now icon otherwise. A customer that
            // is not pin-pointable gets the fail icon after a failed attempt, and the now icon
            // otherwise. For example, a pin-pointable customer with a latitude but an empty
            // longitude gets pinpoint_now.
            if (NearbyRepository.isPinPointable(customer))
            {
                if (Utilities.isEmpty2(customer.getLatitude()) == false &&
                        Utilities.isEmpty2(customer.getLongitude()) == false)
                {
                    this.accountButton.setImageResource(R.drawable.pinpoint_done);
                }
                else
                {
                    this.accountButton.setImageResource(R.drawable.pinpoint_now);
                }
            }
            else
            {
                if (customer.getPinPointFailed())
                {
                    this.accountButton.setImageResource(R.drawable.pinpoint_fail);
                }
                else
                {
                    this.accountButton.setImageResource(R.drawable.pinpoint_now);
                }
            }
        }
    }

    public void setMainImage(int resid)
    {
        // resid must name a drawable resource; each call replaces the previous image.
        mainImage.setImageDrawable(view.getResources().getDrawable(resid));
    }

    public void setSelected(boolean backGroundSelected)
    {
        // rootLayout is null when the inflated layout has no view with that id, and then selection
        // has no visible effect.
        if (rootLayout != null)
        {
            if (backGroundSelected == true)
            {
                rootLayout.setBackgroundDrawable(
                        context.getResources().getDrawable(R.drawable.cell_list_highlight));
            }
            else
            {
                rootLayout.setBackgroundDrawable(
                        context.getResources().getDrawable(R.drawable.cell_list));
            }
        }
    }

    /**
     * Both callbacks also pass the cell that was tapped, so the host knows which row raised the
     * event.
     */
    public interface MappableAccountCellCellListener
    {
        public void onCustomerClick(MappableAccountCell cell, NearbyCustomer customer);
        public void onAccountClick(MappableAccountCell cell, String accountId);
    }
}
