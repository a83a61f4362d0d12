/*
 * Receives the outcome of loading a title list: the list itself, or an error message.
 */
package com.selvarel.synergy.core.repositories.interfaces;

import com.selvarel.synergy.core.model.contact.TitleListItem;

import java.util.ArrayList;

public interface ITitleListCallback {
    void onTitleListLoaded(ArrayList<TitleListItem> titleList);

    void onTitleListError(String errorMessage);
}
