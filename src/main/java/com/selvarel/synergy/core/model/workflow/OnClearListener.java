/*
 * Callback that RequestProperty.clearValues calls with the property, after that property's values
 * are emptied.
 */
package com.selvarel.synergy.core.model.workflow;

public interface OnClearListener {
    public void onClear(RequestProperty property);
}
