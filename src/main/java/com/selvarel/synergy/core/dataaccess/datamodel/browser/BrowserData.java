package com.selvarel.synergy.core.dataaccess.datamodel.browser;

import com.selvarel.synergy.core.dataaccess.datamodel.BaseDataModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

/**
 * Use this class to get data needed for using the browser functionality. Each
 * instance of this class contains three members: columnInfo which describes the
 * columns, rows which contains the search/resulted data and sessionId which is
 * used as ID when browser is used.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BrowserData extends BaseDataModel {

    @Key
    private BrowserColumnData columnInfo;
    @Key
    private BrowserRowData rows;
    /**
     * This is an Integer, so an absent session ID stays null and is omitted on output. Assigning
     * it to an int without a check throws.
     */
    @Key
    private Integer sessionId;

    /**
     * @return the browserColumnData
     */
    @JsonProperty("ColumnInfo")
    public BrowserColumnData getBrowserColumnData() {
        return this.columnInfo;
    }

    /**
     * @return the browserRowData
     */
    @JsonProperty("Rows")
    public BrowserRowData getBrowserRowData() {
        return this.rows;
    }

    /**
     * @return the sessionId
     */
    @JsonProperty("SessionID")
    public Integer getSessionID() {
        return this.sessionId;
    }

    /**
     * @param browserColumnData the browserColumnData to set
     */
    @JsonProperty("ColumnInfo")
    public void setBrowserColumnData(BrowserColumnData browserColumnData) {
        this.columnInfo = browserColumnData;
    }

    /**
     * @param browserRowData the browserRowData to set
     */
    @JsonProperty("Rows")
    public void setBrowserRowData(BrowserRowData browserRowData) {
        this.rows = browserRowData;
    }

    /**
     * @param sessionId the sessionId to set
     */
    @JsonProperty("SessionID")
    public void setSessionID(Integer sessionId) {
        this.sessionId = sessionId;
    }
}
