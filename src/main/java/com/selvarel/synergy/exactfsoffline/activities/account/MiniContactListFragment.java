/*
 * Reuses ContactListFragment's list, but opens each tapped contact as an embedded
 * ContactMiniDialog inside the main activity.
 */
package com.selvarel.synergy.exactfsoffline.activities.account;

import android.view.View;
import android.widget.ListView;

import com.selvarel.synergy.core.activities.contact.ContactListFragment;
import com.selvarel.synergy.core.model.contact.ContactListItem;

public class MiniContactListFragment extends ContactListFragment {
    @Override
    public void onListItemClick(ListView l, View view, int position, long id) {
        // The tapped item's id and the inherited account's id go to setIds, so the card loads the
        // contact from the repository in onStart.
        ContactListItem contact = adapter.getItem(position);
        ContactMiniDialog dialog = new ContactMiniDialog();
        dialog.setIds(contact.getID(), this.account.get_id());
        dialog.setIsDialog(false);
        this.getMainActivity().onNavigate(dialog, "");
    }
}
