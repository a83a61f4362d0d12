/*
 * Pairs a browser's column descriptions with its rows, each list starting empty.
 */
package com.selvarel.synergy.core.model;

import java.util.ArrayList;
import java.util.List;

public class RequestBrowserResult {
    /**
     * Getters hand back these live lists, so callers adding to them change this result; a setter
     * replaces the whole list.
     */
    private List<BrowserColumnResult> columnInfo = new ArrayList<BrowserColumnResult>();

    private List<BrowserRowResult> records = new ArrayList<BrowserRowResult>();

    public List<BrowserColumnResult> getColumnInfo() {
        return columnInfo;
    }

    public List<BrowserRowResult> getRecords() {
        return records;
    }

    public void setColumnInfo(List<BrowserColumnResult> columnInfo) {
        this.columnInfo = columnInfo;
    }

    public void setRecords(List<BrowserRowResult> records) {
        this.records = records;
    }
}
