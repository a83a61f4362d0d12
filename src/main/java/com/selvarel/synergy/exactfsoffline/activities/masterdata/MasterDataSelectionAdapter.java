/*
 * Flattens downloaded and available master data, grouped by division, into one list of typed rows
 * for a list view with checkboxes. setData rebuilds the rows from two maps. getView creates one
 * cell class per row type, stores it in the view's tag, and bindCell fills it. The checked rows of
 * each section are read back by row type. Row types are 0 main header, 1 division header, 2
 * available item, 3 downloaded item and 4 text line.
 */
package com.selvarel.synergy.exactfsoffline.activities.masterdata;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selvarel.synergy.core.controls.MainHeaderCell;
import com.selvarel.synergy.core.controls.SectionHeaderCell;
import com.selvarel.synergy.core.controls.TextOnlyCell;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.exactfsoffline.controls.DoubleLineCheckBoxCell;
import com.selvarel.synergy.exactfsoffline.controls.SingleLineCheckBoxCell;
import com.selvarel.synergy.exactfsoffline.model.masterdata.MasterDataSelectionItem;
import com.selvarel.synergy.exactfsoffline.model.masterdata.MasterDataSelectionListItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MasterDataSelectionAdapter extends BaseAdapter {

    /**
     * Rows in display order; header and text rows carry only a string, while item rows carry a
     * MasterDataSelectionItem.
     */
    private List<MasterDataSelectionListItem> items;
    private Activity activity;

    MasterDataSelectionAdapter(Activity activity) {
        this.activity = activity;
        this.items = new ArrayList<>();
    }

    private void bindCell(Object tag, int type, MasterDataSelectionListItem item) {
        // Each cast matches the type because the list view hands back recycled views only for rows
        // of the same view type.
        if (type == 2) {
            SingleLineCheckBoxCell cell = (SingleLineCheckBoxCell) tag;
            cell.setData(item.getItem());
        } else if (type == 3) {
            DoubleLineCheckBoxCell cell = (DoubleLineCheckBoxCell) tag;
            cell.setData(item.getItem());
        } else if (type == 1) {
            SectionHeaderCell cell = (SectionHeaderCell) tag;
            cell.setData(item.getHeaderString());
        } else if (type == 0) {
            MainHeaderCell cell = (MainHeaderCell) tag;
            cell.setData(item.getHeaderString());
        } else if (type == 4) {
            TextOnlyCell cell = (TextOnlyCell) tag;
            // An empty header string, as in the placeholder row under Downloaded, shows the
            // nothing-downloaded text instead.
            cell.setText(Utilities.isNullOrEmpty(item.getHeaderString()) ? Translator.getInstance().translate("42067", "Nothing downloaded yet") : item.getHeaderString());
        }
    }

    /**
     * Collects the checked items of one row type; rows without an item are skipped, so headers
     * never count.
     */
    private List<MasterDataSelectionItem> getSelectedItems(int type) {
        List<MasterDataSelectionItem> list = new ArrayList<>();

        for (MasterDataSelectionListItem item : items)
            if (item.getType() == type && item.getItem() != null && item.getItem().isSelected())
                list.add(item.getItem());

        return list;
    }

    public MasterDataSelectionListItem getListItem(int position) {
        return items.get(position);
    }

    List<MasterDataSelectionItem> getSelectedAvailable() {
        return getSelectedItems(2);
    }

    /**
     * Example: downloaded {"A": [x, y]}, available empty and autoReload false give six rows: the
     * Downloaded header, the division header for A, x and y as type 3, the Available header, and
     * the no-connection text row. Divisions keep the order of the linked maps.
     */
    public void setData(LinkedHashMap<String, List<MasterDataSelectionItem>> available, LinkedHashMap<String, List<MasterDataSelectionItem>> downloaded, boolean autoReload) {
        items = new ArrayList<>();
        items.add(new MasterDataSelectionListItem(0, Translator.getInstance().translate("38728", "Downloaded")));

        if (downloaded.size() > 0) {
            for (Map.Entry<String, List<MasterDataSelectionItem>> entry : downloaded.entrySet()) {
                items.add(new MasterDataSelectionListItem(1, String.format("%s : %s", Translator.getInstance().translate("64", "Division"), entry.getKey())));
                for (MasterDataSelectionItem item : entry.getValue()) {
                    MasterDataSelectionListItem newItem = new MasterDataSelectionListItem(3, item);
                    items.add(newItem);
                }
            }
        } else {
            // A placeholder with an empty string, which bindCell turns into the nothing-downloaded
            // text.
            items.add(new MasterDataSelectionListItem(4, ""));
        }

        items.add(new MasterDataSelectionListItem(0, Translator.getInstance().translate("57067", "Available")));
        if (available.size() == 0) {
            // With autoReload set and nothing available, only the Available header shows, with no
            // message under it.
            if (!autoReload) {
                MasterDataSelectionListItem noInternet = new MasterDataSelectionListItem(4, Translator.getInstance().translate("42072", "You don't have an internet connection."));
                items.add(noInternet);
            }
        } else
            for (Map.Entry<String, List<MasterDataSelectionItem>> entry : available.entrySet()) {
                items.add(new MasterDataSelectionListItem(1, String.format("%s : %s", Translator.getInstance().translate("64", "Division"), entry.getKey())));
                for (MasterDataSelectionItem item : entry.getValue()) {
                    MasterDataSelectionListItem newItem = new MasterDataSelectionListItem(2, item);
                    items.add(newItem);
                }
            }

        notifyDataSetChanged();
    }


    List<MasterDataSelectionItem> getSelectedDownloaded() {
        return getSelectedItems(3);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getListItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, which shift whenever setData rebuilds the rows.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The row type is also the view type, so it must stay from 0 to 4 to fit the five types
        // that getViewTypeCount reports.
        return getListItem(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object tag = null;
        int type = getItemViewType(position);
        MasterDataSelectionListItem item = getListItem(position);

        // A cell object is made for the row type only when no recycled view is given; the tag
        // keeps it for reuse.
        if (convertView == null) {
            switch (type) {
                case 0:
                    MainHeaderCell mainHeaderCell = new MainHeaderCell(activity);
                    convertView = mainHeaderCell.getView();
                    tag = mainHeaderCell;
                    convertView.setTag(tag);
                    break;
                case 1:
                    tag = new SectionHeaderCell(activity);
                    SectionHeaderCell sectionHeaderCell = (SectionHeaderCell) tag;
                    convertView = sectionHeaderCell.getView();
                    convertView.setTag(tag);
                    break;
                case 2:
                    tag = new SingleLineCheckBoxCell(activity);
                    SingleLineCheckBoxCell cell = (SingleLineCheckBoxCell) tag;
                    convertView = cell.getView();
                    convertView.setTag(tag);
                    break;
                case 3:
                    tag = new DoubleLineCheckBoxCell(activity);
                    DoubleLineCheckBoxCell cell2 = (DoubleLineCheckBoxCell) tag;
                    convertView = cell2.getView();
                    convertView.setTag(tag);
                    break;
                case 4:
                    TextOnlyCell textOnlyCell = new TextOnlyCell(activity);
                    convertView = textOnlyCell.getView();
                    tag = textOnlyCell;
                    convertView.setTag(tag);
                    break;
            }
        } else
            tag = convertView.getTag();

        bindCell(tag, type, item);
        return convertView;
    }

}
