package com.selvarel.synergy.exactfsoffline.repositories.interfaces;

import com.selvarel.synergy.exactfsoffline.model.MaterialItem;

/**
 * Receives one loaded MaterialItem, or an error message when loading fails.
 */
public interface IMaterialItemCallback {

    void onMaterialItemLoaded(MaterialItem materialItem);

    void onMaterialItemError(String message);
}
