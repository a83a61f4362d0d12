/*
 * Holds the response to one sign-document request: a Result string plus four lists of strings for
 * email addresses, full names, outgoing job detail IDs and message IDs. Each list arrives as a
 * nested object whose results key holds the strings, and it is parsed into
 * SignDocumentStringResultsData.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.datamodel;

import com.selvarel.synergy.core.dataaccess.datamodel.BaseDataModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

@JsonIgnoreProperties(ignoreUnknown=true)
public class SignDocumentData extends BaseDataModel {

    /**
     * These are nested objects rather than plain lists, so a payload must wrap each array in an
     * object, for example an EmailAddresses object holding a results array.
     */
    @Key
    private SignDocumentStringResultsData emailAddresses;

    @Key
    private SignDocumentStringResultsData fullNames;

    @Key
    private SignDocumentStringResultsData jobDetailIdsOut;

    @Key
    private SignDocumentStringResultsData messageIds;

    /**
     * Left null if the payload has no Result key, and any missing nested list field likewise stays
     * null.
     */
    @Key
    private String result;

    public SignDocumentData() {
    }

    @JsonProperty("EmailAddresses")
    public SignDocumentStringResultsData getEmailAddresses() {
        return emailAddresses;
    }

    @JsonProperty("FullNames")
    public SignDocumentStringResultsData getFullNames() {
        return fullNames;
    }

    @JsonProperty("JobDetailIDsOut")
    public SignDocumentStringResultsData getJobDetailIDsOut() {
        return jobDetailIdsOut;
    }

    @JsonProperty("MessageIDs")
    public SignDocumentStringResultsData getMessageIDs() {
        return messageIds;
    }

    @JsonProperty("Result")
    public String getResult() {
        return result;
    }

    @JsonProperty("EmailAddresses")
    public void setEmailAddresses(SignDocumentStringResultsData value) {
        this.emailAddresses = value;
    }

    @JsonProperty("FullNames")
    public void setFullNames(SignDocumentStringResultsData value) {
        this.fullNames = value;
    }

    @JsonProperty("JobDetailIDsOut")
    public void setJobDetailIDsOut(SignDocumentStringResultsData value) {
        this.jobDetailIdsOut = value;
    }

    @JsonProperty("MessageIDs")
    public void setMessageIDs(SignDocumentStringResultsData value) {
        this.messageIds = value;
    }

    @JsonProperty("Result")
    public void setResult(String value) {
        this.result = value;
    }
}
