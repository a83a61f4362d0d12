package com.selvarel.synergy.exactfsoffline.activities.todolist;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selvarel.synergy.core.activities.base.GenericListItem;
import com.selvarel.synergy.core.controls.SectionHeaderCell;
import com.selvarel.synergy.core.helpers.DateUtilities;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.exactfsoffline.controls.ToDoListCell;
import com.selvarel.synergy.exactfsoffline.model.ToDoItem;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class ToDoListAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * List positions map straight to ListView positions, with each header entry just before the
	 * items of its section.
	 */
	private List<GenericListItem<ToDoItem>> items;

	private final boolean editable;
	
	private ToDoListCell.TodoListCellListener cellListener;
	
	public ToDoListAdapter(Activity currentActivity, boolean editable) {
		super();
		this.activity = currentActivity;
		this.editable = editable;
		this.items = new ArrayList<GenericListItem<ToDoItem>>();
	}
	
	public GenericListItem<ToDoItem> getListItem(int index) {
		return this.items.get(index);
	}
	
	public void clear() {
		// A new empty list is assigned, so the view redraws with zero rows until setData is
		// called.
		this.items = new ArrayList<GenericListItem<ToDoItem>>();
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return getListItem(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id refers to a different entry after setData
		// rebuilds the list.
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// If the header string is not null or empty, we return the header cell type, which is the first one under the switch cases
		return Utilities.isNullOrEmpty(getListItem(position).getHeaderString()) ? 1 : 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int itemViewType = getItemViewType(position);

		Object cellObject = null;
		View cellView = null;
		GenericListItem<ToDoItem> item = getListItem(position);

		// A recycled view already has the matching type, because getViewTypeCount gives two types
		// and getItemViewType returns 0 or 1. Its tag holds the cell wrapper to bind again.
		if (convertView == null) {
			switch (itemViewType) {
			case 0:
				SectionHeaderCell headerCell = new SectionHeaderCell(activity);
				cellView = headerCell.getView();
				cellObject = headerCell;
				cellView.setTag(headerCell);
				break;
			case 1:
				ToDoListCell todoCell = new ToDoListCell(activity);
				cellView = todoCell.getView();
				cellObject = todoCell;
				cellView.setTag(todoCell);
				break;
			}
			// The tag holds the cell wrapper so a recycled view can be bound again without
			// building a new cell.
			if (cellView != null) {
				cellView.setTag(cellObject);
			}
		} else {
			cellView = convertView;
			cellObject = cellView.getTag();
		}
		bindCell(cellObject, itemViewType, item);
		return cellView;
	}

	@Override
	public int getViewTypeCount() {
		// This count must cover both values returned by getItemViewType: 0 for headers and 1 for
		// items.
		return 2;
	}
	
	/**
	 * The instanceof checks mean a cell whose type does not match the entry is left unbound
	 * instead of throwing.
	 */
	private void bindCell(Object cellObject, int cellType, GenericListItem<ToDoItem> item) {
		switch (cellType) {
		case 0:
			if (cellObject instanceof SectionHeaderCell) {
				((SectionHeaderCell) cellObject).setData(item.getHeaderString());
			}
			break;
		case 1:
			if (cellObject instanceof ToDoListCell) {
				    ToDoItem todoItem = item.getItem();
				    ((ToDoListCell) cellObject).bind(todoItem, editable);
				    ((ToDoListCell) cellObject).setStatus(todoItem.getOffLineNextAction(), Boolean.valueOf(todoItem.isRealized()));
					((ToDoListCell) cellObject).setIsSynced(!todoItem.isNeedsSync());
					((ToDoListCell) cellObject).setCellListener(cellListener);
			}
			break;
		}
	}
	
	public void setCellListener(ToDoListCell.TodoListCellListener cellListener) {
		this.cellListener = cellListener;
	}
	
	/**
	 * Expects a non-null list, and a non-null start date on every item.
	 */
	public void setData(List<ToDoItem> todoItems) {
		this.items = new ArrayList<GenericListItem<ToDoItem>>();
		
		List<ToDoItem> todayList = new ArrayList<ToDoItem>();
		List<ToDoItem> yesterdayList = new ArrayList<ToDoItem>();
		List<ToDoItem> tomorrowList = new ArrayList<ToDoItem>();
		List<ToDoItem> olderList = new ArrayList<ToDoItem>();
		List<ToDoItem> futureList = new ArrayList<ToDoItem>();
		
		for (ToDoItem todoItem : todoItems) {
			DateTime startDate = todoItem.getStartDate();
			LocalDate today = DateUtilities.getRealToday().toLocalDate();

			// Only the calendar date is compared, so the time of day does not matter. For example,
			// a start one day before today goes to yesterday. A start two or more days after today
			// goes to future. A start two or more days before today ends up in older.
			if (startDate.toLocalDate().equals(today)) {
				todayList.add(todoItem);
			} else if (startDate.toLocalDate().equals(today.minusDays(1))) {
				yesterdayList.add(todoItem);
			} else if (startDate.toLocalDate().equals(today.plusDays(1))) {
				tomorrowList.add(todoItem);
			} else if (startDate.toLocalDate().isAfter(today.plusDays(1))) {
				futureList.add(todoItem);
			} else {
				olderList.add(todoItem);
			}
		}
		
		// Sections are added from oldest to newest, and an empty section gets no header row.
		if (olderList.size() > 0) {
			addSection(olderList, Translator.getInstance().translate("40848", "older"));
		}
		if (yesterdayList.size() > 0) {
			addSection(yesterdayList, Translator.getInstance().translate("17866", "yesterday"));
		}
		if (todayList.size() > 0) {
			addSection(todayList, Translator.getInstance().translate("8182", "today"));
		}
		if (tomorrowList.size() > 0) {
			addSection(tomorrowList, Translator.getInstance().translate("17919", "tomorrow"));
		}
		if (futureList.size() > 0) {
			addSection(futureList, Translator.getInstance().translate("40968", "future"));
		}
		
		this.notifyDataSetChanged();
	}
	
	private void addSection(List<ToDoItem> sectionRecords, String sectionHeader) {
		// The header entry uses the string constructor and item entries use the item constructor;
		// getItemViewType later tells them apart by the header string.
		this.items.add(new GenericListItem<ToDoItem>(sectionHeader));
		for (ToDoItem todoItem : sectionRecords) {
			this.items.add(new GenericListItem<ToDoItem>(todoItem));
		}
	}
}
