/*
 * Row view for one entry of a nearby-accounts list. bind stores the position and account id, and
 * writes the name, the address with its distance, and the position as an index label. The click
 * handlers later report these stored values to the listener: the row reports its position and the
 * button reports its account id. setSelected toggles the row background between highlighted and
 * normal.
 */
package com.selvarel.synergy.core.controls;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvarel.synergy.core.R;

public class NearbyListCell
{
    private View view;
    private RelativeLayout rootLayout;
    private Context context;
    private ImageView mainImage;
    private TextView mainText;
    private TextView subText;
    private TextView indexText;
    private ImageButton accountButton;

    private LayoutInflater layoutInflater;
    private int position;
    private String accountId;
    /**
     * Clicks before the first bind report position 0 and a null account id; with no listener set,
     * clicks are ignored.
     */
    private NearbyCellListener cellListener;
    public NearbyListCell(Activity activity)
    {
        this.layoutInflater = activity.getLayoutInflater();

        this.context = activity;
        this.view = layoutInflater.inflate(R.layout.cell_nearbylist, null);
        this.rootLayout = (RelativeLayout) view.findViewById(R.id.GridLayout);
        this.mainText = (TextView) view.findViewById(R.id.txtMain);
        this.subText = (TextView) view.findViewById(R.id.txtSub);
        this.mainImage = (ImageView) view.findViewById(R.id.imgMain);
        this.indexText = (TextView) view.findViewById(R.id.txtIndex);
        this.accountButton = (ImageButton) view.findViewById(R.id.button_account);

        this.accountButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (cellListener != null)
                {
                    cellListener.onAccountClick(NearbyListCell.this, accountId);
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
                    cellListener.onPositionClick(NearbyListCell.this, position);
                }
            }
        });
    }

    public void bind(String accountName, int position, String address, float distance, String accountId)
    {
        this.mainText.setText(accountName);

        // Example: address "Main St" with distance 1.234f gives "Main St (1.23 km)". The distance
        // is rounded to two decimals, the decimal separator follows the default locale, and a null
        // address prints as "null".
        String formattedDistance = String.format("%s (%.2f km)", address, distance);
        this.subText.setText(formattedDistance);
        // The index label shows position exactly as passed, so a caller counting from 0 shows 0 on
        // the first row.
        this.indexText.setText(Integer.toString(position));
        this.position = position;
        this.accountId = accountId;
    }

    public View getView()
    {
        return view;
    }

    public ImageView get_imgLargeIcon()
    {
        return mainImage;
    }

    public void setCellListener(NearbyCellListener cellListener)
    {
        this.cellListener = cellListener;
    }

    public void setMainImage(int resid)
    {
        // resid must name a drawable resource; each call replaces the previous image.
        mainImage.setImageDrawable(view.getResources().getDrawable(resid));
    }

    public void setSelected(boolean backGroundSelected)
    {
        // rootLayout is null if the layout lacks that id, and then the call changes nothing.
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
     * Both callbacks also pass the tapped cell alongside the stored value.
     */
    public interface NearbyCellListener
    {
        public void onPositionClick(NearbyListCell cell, int position);
        public void onAccountClick(NearbyListCell cell, String accountId);
    }
}
