/*
 * Wraps either a MasterDataSelectionItem or a header string as a GenericListItem and adds an int
 * type that is fixed at construction and has no setter.
 */
package com.selvarel.synergy.exactfsoffline.model.masterdata;

import com.selvarel.synergy.core.activities.base.GenericListItem;

public class MasterDataSelectionListItem extends GenericListItem<MasterDataSelectionItem> {
    private int type;

    public MasterDataSelectionListItem(int type, MasterDataSelectionItem dataItem) {
        super(dataItem);
        this.type = type;
    }

    public MasterDataSelectionListItem(int type, String headerString) {
        super(headerString);
        this.type = type;
    }

    public int getType() {
        return this.type;
    }
}
