/*
 * Fetches one contact person by its GUID key, asks for a fixed set of detail fields, and parses
 * the single result with parseResponse into ContactData. When no server URL is configured, it
 * returns null without sending a request.
 */
package com.selvarel.synergy.core.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.contact.ContactData;
import com.google.api.client.http.GenericUrl;

import org.apache.http.HttpResponse;

import java.io.IOException;

public class ContactRequest extends BaseRequest
{
    // Members
    private String contactId;
    
    // Construction
    public ContactRequest(IBaseParent parent, String id)
    {
        super(ContactData.class, parent.getContext());

        this.contactId = id;
    }
    
    // Functions
    public ContactData fetchContact() throws IOException
    {
        String synergyURL = this.getSettings().getSynergyURL();
        if (synergyURL.isEmpty())
        {
            return null;
        }

        // The id is placed inside a guid'...' key literal, so it must be a GUID string. The
        // $select list decides which fields ContactData can be filled from.
        String url = String.format("/services/exact.entity.REST.svc/ContactPerson(guid'%s')", this.contactId);
        url += "/?$select=ContactID,TitleDescription,FullName,JobDescription,PhoneNumber,MobileNumber,EmailAddress,AccountID,"
             + "AccountName,AccountType,AccountTypeDescription,PersonID,FirstName,MiddleName,LastName,Initials,MainContact";

        GenericUrl genericUrl = new GenericUrl(synergyURL + url);
        HttpResponse response = executeGet(genericUrl);
        ContactData data = (ContactData)this.parseResponse(response.getEntity().getContent());
        return data;
    }
    
    @Override
    public Object loadDataFromNetwork() throws IOException
    {
        return fetchContact();
    }
}
