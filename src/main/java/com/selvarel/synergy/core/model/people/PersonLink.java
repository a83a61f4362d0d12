/*
 * Plain holder that ties a contact to an account. It carries the account's id, name, type code and
 * type description, plus the contact's id and job description. Each field has a get_/set_ pair
 * that only reads or assigns it, with no validation, so unset fields read as null.
 */
package com.selvarel.synergy.core.model.people;

public class PersonLink
{

    private String accountId;
    private String accountName;
    /**
     * The type code and its description are set independently, and nothing here keeps them
     * consistent with each other.
     */
    private String accountTypeCode;
    private String accountTypeDescription;
    private String contactId;
    private String contactJobDescription;

    public String get_accountId()
    {
        return accountId;
    }

    public String get_accountName()
    {
        return accountName;
    }

    public String get_accountTypeCode()
    {
        return accountTypeCode;
    }

    public String get_accountTypeDescription()
    {
        return accountTypeDescription;
    }

    public String get_contactId()
    {
        return contactId;
    }

    public String get_contactJobDescription()
    {
        return contactJobDescription;
    }

    public void set_accountId(String accountId)
    {
        this.accountId = accountId;
    }

    public void set_accountName(String accountName)
    {
        this.accountName = accountName;
    }

    public void set_accountTypeCode(String accountTypeCode)
    {
        this.accountTypeCode = accountTypeCode;
    }

    public void set_accountTypeDescription(String accountTypeDescription)
    {
        this.accountTypeDescription = accountTypeDescription;
    }

    public void set_contactId(String contactId)
    {
        this.contactId = contactId;
    }

    public void set_contactJobDescription(String contactJobDescription)
    {
        this.contactJobDescription = contactJobDescription;
    }

}
