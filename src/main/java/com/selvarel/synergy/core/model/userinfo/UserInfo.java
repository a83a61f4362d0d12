package com.selvarel.synergy.core.model.userinfo;

/**
 * The signed-in user, as built from UserInfoData by UserInfoRepository and kept in AppSettings and
 * ApplicationInfoProvider.
 */
public class UserInfo {
    private String fullName;
    private String jobDescription;
    private String language;
    private String resID;
    private int timezone;

    public String getFullName() {
        return fullName;
    }

    public String getJobDescription() {
        return jobDescription;
    }

    public String getLanguage() {
        return language;
    }

    public String getResID() {
        return resID;
    }

    public int getTimezone() {
        return timezone;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setJobDescription(String jobDescription) {
        this.jobDescription = jobDescription;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setResID(String resID) {
        this.resID = resID;
    }

    public void setTimezone(int timezone) {
        this.timezone = timezone;
    }
}
