/*
 * Plain holder for one link plus four strings describing its social-media type: a type, a
 * description, a format and a URL. Each field has a matching get_/set_ pair that only reads or
 * assigns it, with no checks or defaults, so every field reads as null until set.
 */
package com.selvarel.synergy.core.model.people;

public class ExternalReference
{

    /**
     * The link value. Nothing in this class checks it against socialMediaTypeFormat or
     * socialMediaTypeUrl; keeping them consistent is left to whoever fills the object.
     */
    private String link;
    private String socialMediaType;
    private String socialMediaTypeDescription;
    private String socialMediaTypeFormat;
    private String socialMediaTypeUrl;

    public String get_link()
    {
        return link;
    }

    public String get_socialMediaType()
    {
        return socialMediaType;
    }

    public String get_socialMediaTypeDescription()
    {
        return socialMediaTypeDescription;
    }

    public String get_socialMediaTypeFormat()
    {
        return socialMediaTypeFormat;
    }

    public String get_socialMediaTypeUrl()
    {
        return socialMediaTypeUrl;
    }

    public void set_link(String link)
    {
        this.link = link;
    }

    public void set_socialMediaType(String socialMediaType)
    {
        this.socialMediaType = socialMediaType;
    }

    public void set_socialMediaTypeDescription(String socialMediaTypeDescription)
    {
        this.socialMediaTypeDescription = socialMediaTypeDescription;
    }

    public void set_socialMediaTypeFormat(String socialMediaTypeFormat)
    {
        this.socialMediaTypeFormat = socialMediaTypeFormat;
    }

    public void set_socialMediaTypeUrl(String socialMediaTypeUrl)
    {
        this.socialMediaTypeUrl = socialMediaTypeUrl;
    }
}
