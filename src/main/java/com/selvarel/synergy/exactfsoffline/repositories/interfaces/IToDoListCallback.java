package com.selvarel.synergy.exactfsoffline.repositories.interfaces;

import com.selvarel.synergy.exactfsoffline.model.ToDoItem;

import java.util.List;

/**
 * Delivers the full to-do list in one call, or an error text.
 */
public interface IToDoListCallback {

    void onToDoItemsLoaded(List<ToDoItem> toDoItems);

    void onToDoListError(String error);
}
