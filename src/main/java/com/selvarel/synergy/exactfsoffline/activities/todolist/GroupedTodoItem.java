/*
 * Holds one row of the grouped conflict list: a header when headerText is set, otherwise a to-do
 * item; the grouping code sets only one of the two for each row.
 */
package com.selvarel.synergy.exactfsoffline.activities.todolist;

import com.selvarel.synergy.exactfsoffline.model.ToDoItem;

public class GroupedTodoItem {

	private ToDoItem toDoItem;
	private String headerText;

	public String getHeaderText() {
		return headerText;
	}

	public ToDoItem getToDoItem() {
		return toDoItem;
	}

	public void setHeaderText(String headerText) {
		this.headerText = headerText;
	}

	public void setToDoItem(ToDoItem toDoItem) {
		this.toDoItem = toDoItem;
	}

}
