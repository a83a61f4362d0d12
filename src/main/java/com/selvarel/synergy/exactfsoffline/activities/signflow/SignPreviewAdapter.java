/*
 * Shows device preview lines in a list with two row kinds: main lines use PreviewHeaderCell (view
 * type 0) and all other lines use PreviewLineCell (type 1). getView builds a cell for a new row
 * and stores it in the tag, or rebinds the cell taken from a recycled row's tag.
 */
package com.selvarel.synergy.exactfsoffline.activities.signflow;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selvarel.synergy.exactfsoffline.controls.PreviewHeaderCell;
import com.selvarel.synergy.exactfsoffline.controls.PreviewLineCell;
import com.selvarel.synergy.exactfsoffline.model.DevicePreviewLineBase;
import com.selvarel.synergy.exactfsoffline.model.DevicePreviewMainLine;
import com.selvarel.synergy.exactfsoffline.model.DevicePreviewSubLine;

import java.util.ArrayList;
import java.util.List;

public class SignPreviewAdapter extends BaseAdapter {
    private List<DevicePreviewLineBase> lines;
    private Activity activity;

    public SignPreviewAdapter(Activity activity){
        this.activity = activity;
        this.lines = new ArrayList<>();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * The list view recycles rows only within one type, so a reused row's tag holds the cell class
     * that bindCell casts to.
     */
    @Override
    public int getItemViewType(int position) {
        return this.lines.get(position).isMainItem() ? 0 : 1;
    }

    private void bindCell(Object view, DevicePreviewLineBase item){
        // The cast follows isMainItem, matching the cell that getView chose for the same view
        // type.
        if (item.isMainItem()) {
            ((PreviewHeaderCell) view).setData((DevicePreviewMainLine)item);
        } else {
            ((PreviewLineCell) view).setData((DevicePreviewSubLine)item);
        }
    }

    public DevicePreviewLineBase getLineAt(int position){
        return this.lines.get(position);
    }

    @Override
    public int getCount() {
        return this.lines.size();
    }

    @Override
    public Object getItem(int position) {
        return getLineAt(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parentView) {
        View result = view;
        Object viewHolder = null;

        DevicePreviewLineBase item = getLineAt(position);

        int type = getItemViewType(position);

        if (view == null){
            switch (type){
                case 0:
                    viewHolder = new PreviewHeaderCell(activity, this);
                    result = ((PreviewHeaderCell)viewHolder).getView();
                    break;

                case 1:
                    viewHolder = new PreviewLineCell(activity, this);
                    result = ((PreviewLineCell)viewHolder).getView();
                    break;
            }

            // The tag is set only when a cell was built, which happens for types 0 and 1.
            if (result != null) {
                result.setTag(viewHolder);
            }
        }

        else {
            viewHolder = result.getTag();
        }

        bindCell(viewHolder, item);

        return result;
    }

    /**
     * Replaces the list reference without notifying, so the caller calls notifyDataSetChanged to
     * show the new lines.
     */
    public void setData(List<DevicePreviewLineBase> lines){
        this.lines = lines;
    }
}
