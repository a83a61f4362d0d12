/*
 * Builds a paged, filtered and sorted query over the Document entity and returns DocumentListData.
 * Setters fill optional criteria. fetchDocumentList joins each criterion into one $filter through
 * appendFilter, which writes "&$filter=" before the first condition and " and " between later
 * ones. A non-empty search text replaces the type, type-name and security-level criteria instead
 * of combining with them. Results are ordered descending by the chosen field, ModifiedDate by
 * default, and the inherited nextPageToken continues an earlier page.
 */
package com.selvarel.synergy.core.dataaccess.requests;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.document.DocumentListData;
import com.selvarel.synergy.core.helpers.Utilities;
import com.google.api.client.http.GenericUrl;

import org.apache.http.HttpResponse;

import java.net.URLEncoder;
import java.io.IOException;

public class DocumentListRequest extends BaseRequest
{
    // Members
    private IBaseParent parent;
    private String personId;
    private String creatorId;
    /**
     * The constructor starts this at 0, which adds no security condition. Only values above 0 add
     * one.
     */
    private Integer securityLevel;
    private String searchString;
    private String orderBy;
    private String documentType;
    private String documentTypeName;
    /**
     * Chooses "ne" instead of "eq" for both the Type and TypeName conditions.
     */
    private Boolean excludeType;
    private String accountId;
    private String contactId;
    private String opportunityId;
    
    // Construction
    public DocumentListRequest(IBaseParent parent)
    {
        super(DocumentListData.class, parent.getContext());

        this.parent = parent;
        
        this.securityLevel = 0;
    }
    
    // Properties
    public void setPersonId(String id)
    {
        this.personId = id;
    }
    
    public void setCreatorId(String id)
    {
        this.creatorId = id;
    }
    
    public void setSecurityLevel(Integer level)
    {
        this.securityLevel = level;
    }
    
    public void setSearchString(String searchString)
    {
        this.searchString = searchString;
    }
    
    public void setOrderBy(String orderBy)
    {
        this.orderBy = orderBy;
    }
    
    public void setDocumentType(String type)
    {
        this.documentType = type;
    }
    
    public void setDocumentTypeName(String type)
    {
        this.documentTypeName = type;
    }
    
    public void setExcludeType(Boolean exclude)
    {
        this.excludeType = exclude;
    }
    
    public void setAccountId(String id)
    {
        this.accountId = id;
    }
    
    public void setContactId(String id)
    {
        this.contactId = id;
    }
    
    public void setOpportunityId(String id)
    {
        this.opportunityId = id;
    }
    
    // Functions
    private String appendFilter(String filter, String wherePart)
    {
        // An empty string means no condition has been added yet. For example, "" plus "Status ne
        // 100" gives "&$filter=Status ne 100", and adding "PersonID eq 7" then gives
        // "&$filter=Status ne 100 and PersonID eq 7".
        if (filter.length() == 0)
        {
            filter += "&$filter=";
        }
        else
        {
            filter += " and ";
        }
        filter += wherePart;
        return filter;
    }
    
    public DocumentListData fetchDocumentList() throws IOException
    {
        String synergyURL = this.getSettings().getSynergyURL();
        if (synergyURL.isEmpty())
        {
            return null;
        }

        String url;
        // Both branches differ only by the skiptoken. The filter and order parts are appended
        // afterwards in either case.
        if (this.nextPageToken != null && !this.nextPageToken.isEmpty())
        {
            url = String.format("/services/exact.entity.REST.svc/Document/?$top=%d" + 
                                "&$select=ID,Subject,ModifiedDate,TypeName,AttachmentCount,IsEmail,CreatedDate&$skiptoken=%s",
                                parent.getResources().getInteger(R.integer.page_size),
                                this.nextPageToken);
        }
        else
        {
            url = String.format("/services/exact.entity.REST.svc/Document/?$top=%d" + 
                                "&$select=ID,Subject,ModifiedDate,TypeName,AttachmentCount,IsEmail,CreatedDate",
                                parent.getResources().getInteger(R.integer.page_size));
        }

        String filter = "";
        // This condition is added first on every call, so every query excludes Status 100 and each
        // later condition is joined with " and ".
        filter = this.appendFilter(filter, "Status ne 100");

        if (!Utilities.isNullOrEmpty(this.personId))
        {
            filter = this.appendFilter(filter, String.format("PersonID eq %s", this.personId));
        }
        if (!Utilities.isNullOrEmpty(this.creatorId))
        {
            // Creator is compared as a quoted string, AccountID and contact as guid'...' literals,
            // and PersonID and OpportunityID as bare values. Each setter therefore expects its
            // value in that form.
            filter = this.appendFilter(filter, String.format("Creator eq '%s'", this.creatorId));
        }
        if (!Utilities.isNullOrEmpty(this.accountId))
        {
            filter = this.appendFilter(filter, String.format("AssociateID eq guid'%s'", this.accountId));
        }
        if (!Utilities.isNullOrEmpty(this.contactId))
        {
            filter = this.appendFilter(filter, String.format("AccountContactID eq guid'%s'", this.contactId));
        }
        if (!Utilities.isNullOrEmpty(this.opportunityId))
        {
            filter = this.appendFilter(filter, String.format("OpportunityID eq %s", this.opportunityId));
        }
        // When search text is present, only the subject search is added, with quotes doubled and
        // the text URL-encoded. Type, type name and security level are then left out.
        if (!Utilities.isEmpty2(this.searchString))
        {
            filter = this.appendFilter(filter, String.format("substringof('%s', Subject) eq true", URLEncoder.encode(this.searchString.replace("'", "''"), "UTF-8")));
        }
        else
        {
            if (!Utilities.isNullOrEmpty(this.documentType))
            {
                // For example, documentType "3" with excludeType true adds "Type ne 3".
                filter = this.appendFilter(filter, String.format("Type %s %s", this.excludeType ? "ne" : "eq", this.documentType));
            }
            if (!Utilities.isNullOrEmpty(this.documentTypeName))
            {
                filter = this.appendFilter(filter, String.format("TypeName %s '%s'", this.excludeType ? "ne" : "eq", this.documentTypeName));
            }
            if (securityLevel > 0)
            {
                filter = this.appendFilter(filter, String.format("SecurityLevel eq %d", this.securityLevel));
            }            
        }

        if (filter.length() > 0)
        {
            url += filter;
        }
        // A caller-chosen field is also sorted descending. For example, "CreatedDate" gives
        // "&$orderby=CreatedDate desc".
        if (!Utilities.isNullOrEmpty(this.orderBy))
        {
            url += String.format("&$orderby=%s desc", this.orderBy);
        }
        else
        {
            url += "&$orderby=ModifiedDate desc";
        }

        GenericUrl genericUrl = new GenericUrl(synergyURL + url);
        HttpResponse response = executeGet(genericUrl);
        DocumentListData data = (DocumentListData)this.parseListResponse(response.getEntity().getContent());
        return data;
    }
    
    @Override
    public Object loadDataFromNetwork() throws IOException
    {
        return fetchDocumentList();
    }
}
