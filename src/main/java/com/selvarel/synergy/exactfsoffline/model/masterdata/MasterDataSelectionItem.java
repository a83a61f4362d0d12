/*
 * Describes one selectable master-data entry: its code and caption, an int type, a count, the code
 * of a parent entry, whether it is selected, and a download time. Fields are only stored and
 * returned; the class does not resolve the parent or check the type.
 */
package com.selvarel.synergy.exactfsoffline.model.masterdata;

import org.joda.time.DateTime;

public class MasterDataSelectionItem {
    private String code;
    private String caption;
    private int itemType;
    /**
     * A long that reads 0 until set; the class keeps it independent of selected and
     * dateDownloaded.
     */
    private long count;
    /**
     * Holds a code rather than a reference, so linking to the parent entry is left to whoever
     * reads it; it is null until set.
     */
    private String parentCode;
    private boolean selected;
    /**
     * When this item was downloaded.
     */
    private DateTime dateDownloaded;

    public String getCaption() {
        return caption;
    }

    public String getCode() {
        return code;
    }

    public long getCount() {
        return count;
    }

    public DateTime getDateDownloaded() {
        return dateDownloaded;
    }

    public int getItemType() {
        return itemType;
    }

    public String getParentCode() {
        return parentCode;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setDateDownloaded(DateTime dateDownloaded) {
        this.dateDownloaded = dateDownloaded;
    }

    public void setIsSelected(boolean value) {
        this.selected = value;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }
}
