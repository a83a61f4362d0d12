package com.selvarel.synergy.core.dataaccess.datamodel.document;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CreateDocumentData extends BaseDocumentData {

    private String smsConfigurationId;
    private String smsContractId;

    /**
     * Gets ID of SMS configuration.
     *
     * @return ID of SMS configuration
     */
    @JsonProperty("SMSConfigurationID")
    public String getSMSConfigurationID() {
        return smsConfigurationId;
    }

    /**
     * Gets ID of SMS contract.
     *
     * @return ID of SMS contract
     */
    @JsonProperty("_SMSContractID")
    public String getSMSContractID() {
        // Written out under _SMSContractID, while setSMSContractID reads SMSContractID. The two
        // names are set separately, so each side keeps its own key.
        return smsContractId;
    }

    /**
     * Sets ID of SMS configuration.
     *
     * @param smsConfigurationId
     *         SMS configuration ID
     */
    @JsonProperty("SMSConfigurationID")
    public void setSMSConfigurationID(String smsConfigurationId) {
        this.smsConfigurationId = smsConfigurationId;
    }

    /**
     * Sets ID of SMS contract.
     *
     * @param smsContractId
     *         SMS contract ID
     */
    @JsonProperty("SMSContractID")
    public void setSMSContractID(String smsContractId) {
        this.smsContractId = smsContractId;
    }

}
