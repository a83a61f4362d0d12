/*
 * Lists configuration tree nodes, one ConfigurationTreeCell per row, and tracks which node is
 * selected. Each cell reports collapse, expand and select to this adapter, which forwards them to
 * an outer listener set through setCellListener. A selection is first stored as selectedId and the
 * list is redrawn, so every cell compares its node against the new id. setNodes replaces the rows
 * and the selected id together.
 */
package com.selvarel.synergy.exactfsoffline.activities.configuration;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selvarel.synergy.exactfsoffline.controls.ConfigurationTreeCell;
import com.selvarel.synergy.exactfsoffline.model.ConfigurationNode;

import java.util.List;

public class ConfigurationTreeAdapter extends BaseAdapter implements ConfigurationTreeCell.ConfigurationTreeCellListener
{
    private FragmentActivity activity;
    private Fragment owner;
    private List<ConfigurationNode> nodes;
    /**
     * Id of the selected node; every cell receives it in bindNode.
     */
    private String selectedId;
    private ConfigurationTreeCell.ConfigurationTreeCellListener cellListener;

    public ConfigurationTreeAdapter(FragmentActivity context, Fragment fragment)
    {
        activity = context;
        owner = fragment;
    }

    /**
     * The position argument is the view type, which is always 0, so every cell is bound with its
     * node and the current selected id.
     */
    private void bindCell(Object cell, int position, ConfigurationNode configurationNode)
    {
        switch (position)
        {
            case 0:
                ConfigurationTreeCell configurationTreeCell = (ConfigurationTreeCell) cell;
                configurationTreeCell.bindNode(configurationNode, selectedId);
                break;
            default:
                break;
        }
    }

    public ConfigurationNode getNode(int position)
    {
        return nodes.get(position);
    }

    @Override
    public int getViewTypeCount()
    {
        return 1;
    }

    /**
     * Stores the list reference and the selection together and redraws; a null list shows no rows.
     */
    public void setNodes(List<ConfigurationNode> configurationNodes, String id)
    {
        nodes = configurationNodes;
        selectedId = id;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return nodes == null ? 0 : nodes.size();
    }

    @Override
    public Object getItem(int position)
    {
        return getNode(position);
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
        int type = getItemViewType(position);
        View view;

        ConfigurationNode node = getNode(position);

        // A fresh cell is built on each call, with this adapter as its listener, so every row's
        // events pass through this adapter.
        ConfigurationTreeCell cell = new ConfigurationTreeCell(activity);
        cell.setCellListener(this);

        view = cell.getView();

        if (view != null)
        {
            view.setTag(cell);
        }

        bindCell(cell, type, node);
        return view;
    }

    /**
     * Collapse and expand are only forwarded; this adapter's node list is not changed here, and
     * nothing happens when no outer listener is set.
     */
    @Override
    public void onNodeCollapsed(ConfigurationNode configurationNode)
    {
        if (cellListener!=null)
        {
            cellListener.onNodeCollapsed(configurationNode);
        }
    }

    @Override
    public void onNodeExpanded(ConfigurationNode configurationNode)
    {
        if (cellListener!=null)
        {
            cellListener.onNodeExpanded(configurationNode);
        }
    }

    /**
     * The selection is stored and redrawn even when no outer listener is set, so the highlight
     * follows the tap either way.
     */
    @Override
    public void onNodeSelected(ConfigurationNode configurationNode)
    {
        selectedId = configurationNode.getId();
        notifyDataSetChanged();

        if (cellListener!=null)
        {
            cellListener.onNodeSelected(configurationNode);
        }
    }

    public void setCellListener(ConfigurationTreeCell.ConfigurationTreeCellListener listener)
    {
        cellListener = listener;
    }
}
