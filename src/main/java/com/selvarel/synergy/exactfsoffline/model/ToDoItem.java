/*
 * Holds one job's details as a plain mutable record: identifiers for the job and its
 * configuration, texts for the request, problem and activity, the customer's name and address, the
 * engineer, a start and end time, and several status flags and numbers. Each field is stored and
 * read only through its own setter and getter. No value is validated, defaulted or derived, so
 * whatever a caller stores is exactly what later readers get back. Until set, strings and dates
 * read as null, ints as 0 and booleans as false.
 */
package com.selvarel.synergy.exactfsoffline.model;

import org.joda.time.DateTime;

/**
 * Equality and hashing come from Object, so two items holding the same job detail id still compare
 * unequal unless they are the same instance.
 */
public class ToDoItem {
    /**
     * Identifiers are kept as strings; the class never parses, compares or checks them for null.
     */
    private String jobDetailId;
    private String jobHeaderId;
    private String configurationHeaderId;
    private String configurationId;
    private String requestDescription;
    private String configurationHeaderDescription;
    private String configurationDescription;
    private String problemCode;
    private String problemDescription;
    private String accountName;
    private String addressLine1;
    private String zipCode;
    private String city;
    /**
     * Kept as text exactly as given; nothing here checks or converts its format.
     */
    private String requestColor;
    /**
     * Joda DateTime values are immutable, so sharing an instance with other holders cannot change
     * this item's times; nothing here checks that the start comes before the end.
     */
    private DateTime startDate;
    private DateTime endDate;
    private String engineer;
    private String activityTypeDescription;
    /**
     * A plain int with no range enforced here; it reads 0 until set.
     */
    private int offLineNextAction;
    /**
     * The four flags below are independent: setting one never changes another, and each starts
     * false.
     */
    private boolean needsSync;
    private boolean realized;
    /**
     * Reads 0 until set, which a reader cannot tell apart from an explicitly stored 0.
     */
    private int signId;
    private boolean ignore;
    private boolean signed;
    private int requestNumber;

    public String getAccountName() {
        return accountName;
    }

    public String getActivityTypeDescription() {
        return activityTypeDescription;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public String getCity() {
        return city;
    }

    public String getConfigurationDescription() {
        return configurationDescription;
    }

    public String getConfigurationHeaderDescription() {
        return configurationHeaderDescription;
    }

    public String getConfigurationHeaderId() {
        return configurationHeaderId;
    }

    public String getConfigurationId() {
        return configurationId;
    }

    public DateTime getEndDate() {
        return endDate;
    }

    public String getEngineer() {
        return engineer;
    }

    public String getJobDetailId() {
        return jobDetailId;
    }

    public String getJobHeaderId() {
        return jobHeaderId;
    }

    public int getOffLineNextAction() {
        return offLineNextAction;
    }

    public String getProblemCode() {
        return problemCode;
    }

    public String getProblemDescription() {
        return problemDescription;
    }

    public String getRequestColor() {
        return requestColor;
    }

    public String getRequestDescription() {
        return requestDescription;
    }

    public int getRequestNumber() {
        return requestNumber;
    }

    public int getSignId() {
        return signId;
    }

    public DateTime getStartDate() {
        return startDate;
    }

    public String getZipCode() {
        return zipCode;
    }

    public boolean isIgnore() {
        return ignore;
    }

    public boolean isNeedsSync() {
        return needsSync;
    }

    public boolean isRealized() {
        return realized;
    }

    public boolean isSigned() {
        return signed;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setActivityTypeDescription(String activityTypeDescription) {
        this.activityTypeDescription = activityTypeDescription;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setConfigurationDescription(String configurationDescription) {
        this.configurationDescription = configurationDescription;
    }

    public void setConfigurationHeaderDescription(String configurationHeaderDescription) {
        this.configurationHeaderDescription = configurationHeaderDescription;
    }

    public void setConfigurationHeaderId(String configurationHeaderId) {
        this.configurationHeaderId = configurationHeaderId;
    }

    public void setConfigurationId(String configurationId) {
        this.configurationId = configurationId;
    }

    /**
     * Accepts null and any time, including one earlier than the start date.
     */
    public void setEndDate(DateTime endDate) {
        this.endDate = endDate;
    }

    public void setEngineer(String engineer) {
        this.engineer = engineer;
    }

    public void setIgnore(boolean ignore) {
        this.ignore = ignore;
    }

    public void setJobDetailId(String jobDetailId) {
        this.jobDetailId = jobDetailId;
    }

    public void setJobHeaderId(String jobHeaderId) {
        this.jobHeaderId = jobHeaderId;
    }

    public void setNeedsSync(boolean needsSync) {
        this.needsSync = needsSync;
    }

    public void setOffLineNextAction(int offLineNextAction) {
        this.offLineNextAction = offLineNextAction;
    }

    public void setProblemCode(String problemCode) {
        this.problemCode = problemCode;
    }

    public void setProblemDescription(String problemDescription) {
        this.problemDescription = problemDescription;
    }

    public void setRealized(boolean realized) {
        this.realized = realized;
    }

    public void setRequestColor(String requestColor) {
        this.requestColor = requestColor;
    }

    public void setRequestDescription(String requestDescription) {
        this.requestDescription = requestDescription;
    }

    public void setRequestNumber(int requestNumber) {
        this.requestNumber = requestNumber;
    }

    public void setSignId(int signId) {
        this.signId = signId;
    }

    public void setSigned(boolean signed) {
        this.signed = signed;
    }

    public void setStartDate(DateTime startDate) {
        this.startDate = startDate;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }
}
