/*
 * Records one downloaded master-data entry: its int item type, code, parent code, caption, a long
 * count and the Joda DateTime when it was downloaded.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database;

import org.joda.time.DateTime;

public class DBMasterDataDownloaded {

    private int itemType;

    private String caption;

    private String parentCode;

    private String code;

    /**
     * count is a long, so it holds values past the int range; it starts at 0, so an unset count
     * reads as zero, and downloadedDate stays null until set.
     */
    private long count;

    private DateTime downloadedDate;

    public String getCaption() {
        return caption;
    }

    public String getCode() {
        return code;
    }

    public long getCount() {
        return count;
    }

    public DateTime getDownloadedDate() {
        return downloadedDate;
    }

    public int getItemType() {
        return itemType;
    }

    public String getParentCode() {
        return parentCode;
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

    public void setDownloadedDate(DateTime downloadedDate) {
        this.downloadedDate = downloadedDate;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }
}
