/*
 * Receives the title a user picked in TitleListFragment.
 */
package com.selvarel.synergy.core.activities.contact;

import com.selvarel.synergy.core.model.contact.TitleListItem;

public interface TitleListSelectionListener {
    public void onItemSelected(TitleListItem item);

}
