/*
 * Holds one warehouse's code, description and division, whether it has been downloaded, and an
 * item count, as plain fields set and read through setters and getters with no checks or derived
 * values.
 */
package com.selvarel.synergy.exactfsoffline.model;

public class Warehouse {

    private String code;
    private String description;
    private String division;
    private boolean downloaded;
    /**
     * A long, so counts past the int range fit; it reads 0 until set and is not tied to downloaded
     * by this class.
     */
    private long itemCount;

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getDivision() {
        return division;
    }

    public long getItemCount() {
        return itemCount;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDivision(String division) {
        this.division = division;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public void setItemCount(long itemCount) {
        this.itemCount = itemCount;
    }
}
