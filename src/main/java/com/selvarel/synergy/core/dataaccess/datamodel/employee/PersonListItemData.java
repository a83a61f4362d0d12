package com.selvarel.synergy.core.dataaccess.datamodel.employee;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

/**
 * Each field has two JSON names: fullName is FullName and Name, and jobTitle is JobTitle and
 * JobTitleDescription. Output writes both names with the same value, null included. On input the
 * key read last wins.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PersonListItemData {

    @Key
    private String id;
    @Key
    private String fullName;
    /**
     * There is no separate description field. JobTitle and JobTitleDescription both read and write
     * this one.
     */
    @Key
    private String jobTitle;

    /**
     * Gets full name of the employee.
     *
     * @return full name of the employee
     */
    @JsonProperty("FullName")
    public String getFullName() {
        return fullName;
    }

    /**
     * Gets ID of the employee.
     *
     * @return ID of the employee
     */
    @JsonProperty("ID")
    public String getID() {
        return id;
    }

    /**
     * Gets job title of the employee.
     *
     * @return job title of the employee
     */
    @JsonProperty("JobTitle")
    public String getJobTitle() {
        return jobTitle;
    }

    /**
     * Gets job title description.
     *
     * @return job title description
     */
    @JsonProperty("JobTitleDescription")
    public String getJobTitleDescription() {
        return jobTitle;
    }

    /**
     * Gets name of the employee.
     *
     * @return name of the employee
     */
    @JsonProperty("Name")
    public String getName() {
        return fullName;
    }

    /**
     * Sets full name of the employee.
     *
     * @param fullName
     *         full employee name
     */
    @JsonProperty("FullName")
    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    /**
     * Sets ID of the employee.
     *
     * @param id
     *         employee ID
     */
    @JsonProperty("ID")
    public void setID(String id) {
        this.id = id;
    }

    /**
     * Sets job title of the employee.
     *
     * @param value
     *         employee job title
     */
    @JsonProperty("JobTitle")
    public void setJobTitle(String value) {
        jobTitle = value;
    }

    /**
     * Sets job title description of the employee.
     *
     * @param value
     *         employee job title description
     */
    @JsonProperty("JobTitleDescription")
    public void setJobTitleDescription(String value) {
        jobTitle = value;
    }

    /**
     * Sets name of the employee.
     *
     * @param value
     *         employee name
     */
    @JsonProperty("Name")
    public void setName(String value) {
        fullName = value;
    }

}
