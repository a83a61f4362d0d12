/*
 * Turns a list of free fields into form cells for a ListView. getView picks a cell class from each
 * field's data type and the two read-only flags, tags the view with the cell, and hands the cell
 * to bindCell, which pushes the field's RequestProperty into it. Each field must already have a
 * data type and a RequestProperty before setFields hands it over;
 * ConfigurationHelper.populateField sets both. The adapter-wide flag comes from setFields or
 * setReadOnly, and the per-field flag comes from each DBFreeField.
 */
package com.selvarel.synergy.exactfsoffline.activities.configuration;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selvarel.synergy.core.controls.DateEditCell;
import com.selvarel.synergy.core.controls.TextEditCell;
import com.selvarel.synergy.core.controls.TextViewCell;
import com.selvarel.synergy.core.controls.ToggleCell;
import com.selvarel.synergy.core.model.workflow.RequestProperty;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBFreeField;

import java.util.List;

public class ConfigurationAdapter extends BaseAdapter
{
    private FragmentActivity activity;
    private List<DBFreeField> items;
    private Fragment owner;
    /**
     * Adapter-wide read-only flag. When a cell class is chosen it is combined with each field's
     * own flag, and toggles use the same combination when they are disabled.
     */
    private boolean readOnly;

    public ConfigurationAdapter(FragmentActivity context, Fragment fragment)
    {
        activity = context;
        owner = fragment;
    }

    /**
     * The position argument is the view type from getItemViewType, which is always 0, so the case
     * 0 branch runs for every cell. Toggles are disabled from both read-only flags, while date,
     * edit and text cells copy only the adapter flag into the property; getView has already routed
     * a field that is read-only by itself to a TextViewCell.
     */
    private void bindCell(Object cell, int position, DBFreeField freeField)
    {
        switch (position)
        {
            case 0:
                // This is the property that populateField built for the field, so the field must
                // have gone through it before binding.
                RequestProperty property = freeField.getRequestProperty();

                if (cell instanceof ToggleCell)
                {
                    ToggleCell toggleCell = (ToggleCell) cell;
                    toggleCell.setDataWithDisabled(freeField.getRequestProperty(), readOnly || freeField.getReadOnly());
                    toggleCell.setMandatory(false);
                }
                else if (cell instanceof DateEditCell)
                {
                    DateEditCell dateCell = (DateEditCell) cell;
                    property.setIsReadOnly(readOnly);
                    dateCell.setOverrideClearButtonVisibility(View.GONE);
                    dateCell.bindProperty(freeField.getRequestProperty(), owner);
                }
                else if (cell instanceof TextEditCell)
                {
                    TextEditCell editCell = (TextEditCell) cell;
                    property.setIsReadOnly(readOnly);
                    editCell.setData(freeField.getRequestProperty());
                }
                else if (cell instanceof TextViewCell)
                {
                    TextViewCell textCell = (TextViewCell) cell;
                    property.setIsReadOnly(readOnly);
                    textCell.setData(freeField.getRequestProperty());
                    textCell.setNormalBackground(readOnly);
                }

            default:
                break;
        }
    }

    public DBFreeField getFreeField(int position)
    {
        return items.get(position);
    }

    @Override
    public int getViewTypeCount()
    {
        return 1;
    }

    /**
     * Keeps the same list reference the caller passed and redraws. The readOnly value given here
     * replaces whatever setReadOnly stored earlier.
     */
    public void setFields(List<DBFreeField> freeFields, boolean readOnly)
    {
        items = freeFields;
        this.readOnly = readOnly;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        // A list that is still null before setFields counts as empty, so the ListView shows no
        // rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return getFreeField(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Always 0; it is passed on to bindCell as its switch value.
        int type = getItemViewType(position);
        // A new cell and view are built on every call; convertView is not reused.
        View view = null;
        Object cell = null;

        DBFreeField dbFreeField = getFreeField(position);

        // The cell class depends on the data type. Booleans always get a toggle, and it is
        // disabled in bindCell when read-only. Read-only dates become plain text. Dates and other
        // types also turn into text when the field itself is marked read-only.
        if (dbFreeField.getDataType() == RequestProperty.DataType.Bool)
        {
            cell = new ToggleCell(activity, this);
            ToggleCell toggleCell = (ToggleCell) cell;
            view = toggleCell.getView();
        }
        else if (dbFreeField.getDataType() == RequestProperty.DataType.Date)
        {
            if (readOnly || dbFreeField.getReadOnly())
            {
                cell = new TextViewCell(activity, this);
                TextViewCell textViewCell = (TextViewCell) cell;
                view = textViewCell.getView();
            }
            else
            {
                cell = new DateEditCell(activity, this);
                DateEditCell dateEditCell = (DateEditCell) cell;
                view = dateEditCell.getView();
            }
        }
        else
        {
            if (readOnly || dbFreeField.getReadOnly())
            {
                cell = new TextViewCell(activity, this);
                TextViewCell textViewCell = (TextViewCell) cell;
                view = textViewCell.getView();
            }
            else
            {
                cell = new TextEditCell(activity, this);
                TextEditCell textCell = (TextEditCell) cell;
                view = textCell.getView();
            }
        }

        // The cell is kept as the view's tag, so code that holds only the row view can reach its
        // cell.
        if (view != null)
        {
            view.setTag(cell);
        }

        bindCell(cell, type, dbFreeField);
        return view;
    }


    /**
     * Only stores the flag and does not redraw, so it takes effect on the next getView, for
     * example after setFields or notifyDataSetChanged.
     */
    public void setReadOnly(boolean readOnly)
    {
        this.readOnly = readOnly;
    }
}
