/*
 * Tracks one job during a sync run: its id, display texts, date and times as strings, a stage
 * counter, total and remaining line counts, and a completed flag. Stage can be set directly or
 * advanced by one with incrementStage. The class does not keep linesLeft in step with totalLines
 * and never sets completed by itself.
 */
package com.selvarel.synergy.exactfsoffline.model.syncdata;

public class SyncableJob {

    private String jobDetailId;
    /**
     * The date and times are strings, so the class never parses them and any format a caller
     * stores comes back unchanged.
     */
    private String date;
    private String accountName;
    private String requestDescription;
    private int stage;
    private int totalLines;
    /**
     * Not checked against totalLines; for example, totalLines 10 with linesLeft 12 is accepted.
     */
    private int linesLeft;
    private String startTime;
    private String endTime;
    private boolean completed;
    private String requestColor;
    private String configName;

    /**
     * Adds one to the current stage, so three calls from 0 give 3; no upper bound is checked, and
     * the int wraps past Integer.MAX_VALUE.
     */
    public void incrementStage() {
        ++stage;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getConfigName() {
        return configName;
    }

    public String getDate() {
        return date;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getJobDetailId() {
        return jobDetailId;
    }

    public int getLinesLeft() {
        return linesLeft;
    }

    public String getRequestColor() {
        return requestColor;
    }

    public String getRequestDescription() {
        return requestDescription;
    }

    public int getStage() {
        return stage;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getTotalLines() {
        return totalLines;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setIsCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setJobDetailId(String jobDetailId) {
        this.jobDetailId = jobDetailId;
    }

    public void setLinesLeft(int linesLeft) {
        this.linesLeft = linesLeft;
    }

    public void setRequestColor(String requestColor) {
        this.requestColor = requestColor;
    }

    public void setRequestDescription(String requestDescription) {
        this.requestDescription = requestDescription;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTotalLines(int totalLines) {
        this.totalLines = totalLines;
    }
}
