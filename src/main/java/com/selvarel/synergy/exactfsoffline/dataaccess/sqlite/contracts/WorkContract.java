/*
 * Nests nine empty abstract static classes in one outer class, and none declares members. Inside
 * WorkContract, the simple name Error refers to the nested class and hides java.lang.Error.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.sqlite.contracts;

public class WorkContract
{
    public abstract static class Job
    {
    }

    public abstract static class JobLine
    {
    }

    public abstract static class Error
    {
    }

    public abstract static class DocumentToBeUploaded
    {
    }

    public abstract static class Account
    {
    }

    public abstract static class BacoApplogEntry
    {
    }

    public abstract static class Contact
    {
    }

    public abstract static class ToBeSignedData
    {
    }

    public abstract static class ConfigurationHeader
    {
    }
}
