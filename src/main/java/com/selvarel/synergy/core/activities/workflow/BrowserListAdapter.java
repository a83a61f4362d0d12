/*
 * Renders browse rows into a two-line cell, optionally with an employee picture, reusing recycled
 * row views through a holder kept in each view's tag. It reads from the list passed in, so the
 * caller's additions and removals appear after notifyDataSetChanged. An ImageLoader is created
 * only for the image layout, and whether it exists decides if the picture view is looked up and
 * filled.
 */
package com.selvarel.synergy.core.activities.workflow;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.dataaccess.utility.ImageLoader;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.BrowserRowResult;

import java.util.ArrayList;

public class BrowserListAdapter extends ArrayAdapter<BrowserRowResult>
{
  private ArrayList<BrowserRowResult> rows = new ArrayList<BrowserRowResult>();
  private ImageLoader imageLoader;
  private int layoutId;
  private Context context;

  private static class RowItemHolder
  {
    ImageView image;
    TextView subText;
    TextView mainText;
  }

  public BrowserListAdapter(Context context, int layoutResourceId, ArrayList<BrowserRowResult> entities)
  {
    super(context, layoutResourceId, entities);
    this.layoutId = layoutResourceId;
    this.context = context;
    this.rows = entities;
    // Only this layout gets an image loader; any other layout leaves imageLoader null and shows
    // text only.
    if(layoutResourceId ==R.layout.cell_doubleline_image)
    {
      this.imageLoader = new ImageLoader(context);
    }
  }

  @Override
  public View getView(int pos, View convertView, ViewGroup parent)
  {
    View row = convertView;
    RowItemHolder holder = null;

    // New rows are inflated and their child views cached in a holder; recycled rows reuse the
    // holder from their tag.
    if (convertView == null)
    {
      LayoutInflater inflater = ((Activity) context).getLayoutInflater();
      row = inflater.inflate(layoutId, parent, false);
      holder = new RowItemHolder();
      holder.mainText = (TextView) row.findViewById(R.id.txtMain);
      holder.subText = (TextView) row.findViewById(R.id.txtSub);
      if (this.imageLoader != null)
      {
        holder.image = (ImageView) row.findViewById(R.id.imgMain);
      }
      row.setTag(holder);
    }
    else
    {
      holder = (RowItemHolder) row.getTag();
    }
    BrowserRowResult product = rows.get(pos);
    holder.mainText.setText(product.getDisplayDescription());
    if(holder.subText != null)
    {
      // A GUID display value leaves the sub line blank; other values are shown trimmed.
      holder.subText.setText(Utilities.isGuid(product.getDisplayValue())? "" : product.getDisplayValue().trim());
    }
    if(this.imageLoader != null)
    {
      // With the image layout, each row's value is parsed as an integer person id, so it has to
      // hold a decimal number.
      this.imageLoader.displayEmployeeImage(Integer.parseInt(product.getValue()), holder.image);
    }
    return row;
  }
}
