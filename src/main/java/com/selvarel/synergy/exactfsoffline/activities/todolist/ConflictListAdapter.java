/*
 * Feeds a ListView from a flat list of grouped to-do entries, where each entry is either a section
 * header or a to-do row. getItemViewType marks entries with header text as type 1 and all others
 * as type 0. getView creates or reuses the matching cell object, which is kept in the row view's
 * tag, and bindCell fills it. For to-do rows, binding also looks up the job's conflict errors
 * through ConflictDataSource to set the error flag, and passes on the listener given to
 * setCellListener.
 */
package com.selvarel.synergy.exactfsoffline.activities.todolist;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selvarel.synergy.core.controls.SectionHeaderCell;
import com.selvarel.synergy.exactfsoffline.controls.ConflictListCell;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBError;
import com.selvarel.synergy.exactfsoffline.dataaccess.sqlite.ConflictDataSource;
import com.selvarel.synergy.exactfsoffline.model.ToDoItem;

import java.util.ArrayList;
import java.util.List;

public class ConflictListAdapter extends BaseAdapter {

    /**
     * setData replaces this list as a whole. It starts empty, so the list shows nothing until data
     * arrives.
     */
    private List<GroupedTodoItem> items;
    private Activity activity;
    private ConflictListCell.ConflictListCellListener cellListener;

    public ConflictListAdapter(Activity activity) {
        this.activity = activity;
        items = new ArrayList<GroupedTodoItem>();
    }

    private void bindCell(Object view, int viewItemType, GroupedTodoItem item) {
        switch (viewItemType) {
            case 0: {
                // ToDo Cell
                if (view instanceof ConflictListCell) {
                    ToDoItem ti = item.getToDoItem();
                    ConflictListCell cell = (ConflictListCell) view;
                    cell.setData(ti);
                    cell.setStatus(ti.getOffLineNextAction(), ti.isRealized());
                    cell.setIsSynced(!ti.isNeedsSync());

                    // A single error of reason type 3 does not count as an error
                    List<DBError> errors = ConflictDataSource.getInstance(activity.getApplicationContext()).getErrorsByJob(ti.getJobDetailId());
                    // The flag is cleared when there are no errors or exactly one error of reason
                    // type 3. It is set for one error of type 1, or for two errors even when the
                    // first is type 3, because then the size is not 1.
                    if (errors != null && !errors.isEmpty() && !(errors.size() == 1 && errors.get(0).getErrorReasonType() == 3)){
                        cell.setHasErrors(true);
                    } else {
                        cell.setHasErrors(false);
                    }
                    cell.setCellListener(cellListener);
                }
                break;
            }
            case 1: {
                // Section header
                if (view instanceof SectionHeaderCell) {
                    SectionHeaderCell cell = (SectionHeaderCell) view;
                    cell.setData(item.getHeaderText());
                }
                break;
            }
            default:
                break;
        }
    }

    public GroupedTodoItem getGroupedItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getGroupedItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions, so they do not stay stable across setData calls.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        int result = 0;
        GroupedTodoItem item = items.get(position);

        // Header text decides the type, not the to-do item. Any non-null header, even an empty
        // string, makes the entry a header row.
        if (item.getHeaderText() != null) {
            result = 1;
        }
        return result;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object cell = null;
        View view = convertView;

        int itemViewType = getItemViewType(position);
        GroupedTodoItem item = getGroupedItem(position);
        // ListView hands back only a view of the same type for reuse, so a non-null convertView's
        // tag already holds the right cell class for the instanceof checks in bindCell.
        if (convertView == null) {
            switch (itemViewType) {
                case 0: {
                    // ToDo Cell
                    cell = new ConflictListCell(activity);
                    view = ((ConflictListCell) cell).getView();
                    view.setTag(cell);
                    break;
                }
                case 1: {
                    // Section header
                    cell = new SectionHeaderCell(activity);
                    view = ((SectionHeaderCell) cell).getView();
                    view.setTag(cell);
                    break;
                }
                default:
                    break;
            }
            if (view != null) {
                view.setTag(cell);
            }
        } else {
            cell = convertView.getTag();
        }

        bindCell(cell, itemViewType, item);
        return view;
    }

    @Override
    public int getViewTypeCount() {
        // This must cover both values that getItemViewType returns, 0 and 1, so the list keeps
        // separate recycle pools for headers and to-do rows.
        return 2;
    }

    public void setCellListener(ConflictListCell.ConflictListCellListener cellListener) {
        this.cellListener = cellListener;
    }

    public void setData(List<GroupedTodoItem> list) {
        // A null list leaves the previous items in place, yet observers are still notified. A
        // non-null list is kept by reference, not copied.
        if (list != null) {
            items = list;
        }
        notifyDataSetChanged();
    }
}
