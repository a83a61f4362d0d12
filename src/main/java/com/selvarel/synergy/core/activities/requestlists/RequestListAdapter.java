/*
 * Binds each RequestListItem to a cell_request_list row, reusing inflated rows through a
 * RequestHolder kept in the row's tag. Every bound field is set on each call, so a recycled view
 * keeps nothing from its previous item. The adapter reads the list passed to its constructor, so
 * callers update that list in place and then call notifyDataSetChanged.
 */
package com.selvarel.synergy.core.activities.requestlists;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.dataaccess.utility.ImageLoader;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.workflow.RequestListItem;

import java.util.ArrayList;

public class RequestListAdapter extends ArrayAdapter<RequestListItem> {
    private Context context;
    private ArrayList<RequestListItem> items = new ArrayList<>();
    private ImageLoader imageLoader;
    private boolean hideAccount;

    /**
     * context must be an Activity, because getView casts it to get a layout inflater.
     */
    public RequestListAdapter(Context context, int textViewResourceId, ArrayList<RequestListItem> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        // Keeps the caller's list; getView reads its rows by position.
        this.items = objects;
        imageLoader = new ImageLoader(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        RequestHolder holder = null;

        // Child views are looked up only for a newly inflated row; a reused row gets its holder
        // back from the tag.
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(R.layout.cell_request_list, parent, false);
            holder = new RequestHolder();
            holder.mainImage = (ImageView) row.findViewById(R.id.mainImage);
            holder.descriptionLabel = (TextView) row.findViewById(R.id.descriptionLabel);
            holder.typeLabel = (TextView) row.findViewById(R.id.typeLabel);
            holder.statusLabel = (TextView) row.findViewById(R.id.statusLabel);
            holder.dateLabel = (TextView) row.findViewById(R.id.dateLabel);
            holder.accountLabel = (TextView) row.findViewById(R.id.accountLabel);
            holder.accountIcon = (ImageView) row.findViewById(R.id.icon_account_workflowList);
            row.setTag(holder);
        } else {
            holder = (RequestHolder) row.getTag();
        }

        RequestListItem spot = items.get(position);
        // The default picture is set first, because a reused row still shows the previous item's
        // photo. The loader then fetches the last actor's image, or the current actor's image when
        // there is no last actor; with neither, the default stays.
        holder.mainImage.setImageBitmap(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.person_default_card));
        if (!Utilities.isEmpty2(spot.getLastActorId()))
            imageLoader.displayEmployeeImage(spot.getLastActorId(), holder.mainImage);
        else if (!Utilities.isEmpty2(spot.getCurrentActorId()))
            imageLoader.displayEmployeeImage(spot.getCurrentActorId(), holder.mainImage);

        // The label and icon toggle together. When hideAccount is true, both are always hidden.
        if (!hideAccount && spot.getAccountName() != null && !spot.getAccountName().isEmpty()) {
            holder.accountLabel.setText(spot.getAccountName());
            holder.accountLabel.setVisibility(View.VISIBLE);
            holder.accountIcon.setVisibility(View.VISIBLE);
        } else {
            holder.accountLabel.setVisibility(View.GONE);
            holder.accountIcon.setVisibility(View.GONE);
        }

        // An empty description falls back to the request type, so the type can then appear on two
        // labels.
        if (Utilities.isNullOrEmpty(spot.getDescription()))
            holder.descriptionLabel.setText(spot.getRequestType());
        else
            holder.descriptionLabel.setText(spot.getDescription());

        // The description is bold only when isRead is explicitly false; a null read flag shows as
        // read.
        if (spot.getIsRead() != null && !spot.getIsRead())
            holder.descriptionLabel.setTypeface(null, Typeface.BOLD);
        else
            holder.descriptionLabel.setTypeface(null, Typeface.NORMAL);

        holder.typeLabel.setText(spot.getRequestType());
        holder.statusLabel.setText(spot.getStatus());
        holder.dateLabel.setText(Utilities.formatLocalDate(spot.getSortDate()));

        return row;
    }

    /**
     * Read on every getView call, so it should be set before rows are bound.
     */
    public void setHideAccount(boolean hideAccount) {
        this.hideAccount = hideAccount;
    }

    static class RequestHolder {
        ImageView mainImage;
        ImageView accountIcon;
        TextView descriptionLabel;
        TextView typeLabel;
        TextView statusLabel;
        TextView dateLabel;
        TextView accountLabel;
    }
}
