/*
 * Callback pair: onEdit signals an edit starting and onEditDone signals it finishing.
 */
package com.selvarel.synergy.core.activities.interfaces;

public interface EditListener {
    public void onEdit();

    public void onEditDone();

}
