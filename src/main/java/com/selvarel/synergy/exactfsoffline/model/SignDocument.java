/*
 * Holds a message id and two lists: job detail ids, and email addresses as BrowserItem entries.
 * Both lists start empty and have no setters, so callers fill them through their getters.
 */
package com.selvarel.synergy.exactfsoffline.model;

import com.selvarel.synergy.core.model.generic.BrowserItem;

import java.util.ArrayList;
import java.util.List;

public class SignDocument
{
    private List<BrowserItem> emailAddresses;
    private List<String> jobDetailIds;
    private String messageId;

    public SignDocument()
    {
        jobDetailIds = new ArrayList<>();
        emailAddresses = new ArrayList<>();
    }

    public List<BrowserItem> getEmailAddresses()
    {
        return emailAddresses;
    }

    public List<String> getJobDetailIds()
    {
        return jobDetailIds;
    }

    public String getMessageId()
    {
        return messageId;
    }

    public void setMessageId(String pMessageId)
    {
        messageId = pMessageId;
    }
}
