/*
 * Backs the request log list, showing each workflow stage as a three-line row with the acting
 * person's name, the stage caption, the action date and a photo. Each getView call inflates a new
 * row and fills it from the stage at that position through bindRow, which picks the actor to show.
 * Item ids are the positions.
 */
package com.selvarel.synergy.core.activities.workflow;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.dataaccess.utility.ImageLoader;
import com.selvarel.synergy.core.model.workflow.Actor;
import com.selvarel.synergy.core.model.workflow.Stage;

import java.util.ArrayList;

public class LogDialogAdapter extends BaseAdapter
{
  private Context context;
  private ArrayList<Stage> stages;
  private ImageLoader imageLoader;

  static class RowItemHolder
  {
    TextView nameText;
    TextView captionText;
    TextView dateText;
    ImageView photo;
  }

  public LogDialogAdapter(Context context, ArrayList<Stage> stages)
  {
    this.context = context;
    this.stages = stages;
    this.imageLoader = new ImageLoader(context);
  }

  /**
   * Uses the first person actor if the stage has one, otherwise the first role actor. A null
   * stage, or one with no actors, leaves the row as inflated, with no text or photo.
   */
  private void bindRow(RowItemHolder holder, Stage stage)
  {
    if (stage != null)
    {
      //Prefer personActors, otherwise fall back to role actors
      Actor sub = null;
      if(stage.getPersonActors().size() > 0)
      {
        sub = (Actor) stage.getPersonActors().get(0);
      }
      else if(stage.getRoleActors().size() > 0)
      {
        sub = (Actor) stage.getRoleActors().get(0);
      }

      if (sub != null)
      {
        holder.nameText.setText(sub.getName());
        holder.captionText.setText(stage.getCaption());
        holder.dateText.setText(sub.getActionDate());
        int id = sub.getPersonId();
        // The photo is loaded by the actor's person id through the ImageLoader created in the
        // constructor.
        this.imageLoader.displayEmployeeImage(id, holder.photo);
      }
    }
  }

  public Stage getStage(int position)
  {
    return this.stages.get(position);
  }

  @Override
  public int getCount()
  {
    return this.stages.size();
  }

  @Override
  public Object getItem(int arg0)
  {
    return getStage(arg0);
  }

  @Override
  public long getItemId(int position)
  {
    // Ids equal positions, so they do not follow an item when the list changes.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    // convertView is not reused; each call inflates and fills a new row, and the holder stored as
    // its tag is never read back.
    LayoutInflater inflater = ((Activity) context).getLayoutInflater();
    View row = null;
    RowItemHolder holder;

    row = inflater.inflate(R.layout.cell_tripleline_image, parent, false);
    holder = new RowItemHolder();
    holder.nameText = (TextView) row.findViewById(R.id.txtMain);
    holder.captionText = (TextView) row.findViewById(R.id.txtSub);
    holder.dateText = (TextView) row.findViewById(R.id.txtSecondarySub);
    holder.photo = (ImageView) row.findViewById(R.id.imgMain);
    row.setTag(holder);

    bindRow(holder, this.stages.get(position));

    return row;
  }
}
