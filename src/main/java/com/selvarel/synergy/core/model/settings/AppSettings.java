/*
 * Reads and writes the app's persistent settings in three private SharedPreferences files. A main
 * file, opened lazily and cached, holds flags, request types, sort choices, dates and credentials.
 * Two more files, opened on every call, hold server info and user info as groups of keys that are
 * written or removed together. Password and PIN pass through encrypt and decrypt, a password-based
 * cipher whose salt is the device's ANDROID_ID. The UseDemo flag redirects getUsername,
 * getPassword and getSynergyURL to demo values and turns their setters into no-ops.
 */
package com.selvarel.synergy.core.model.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Base64;

import com.selvarel.synergy.core.activities.base.BaseApplication;
import com.selvarel.synergy.core.model.ServerInfo;
import com.selvarel.synergy.core.model.userinfo.UserInfo;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import org.joda.time.DateTime;

public class AppSettings
{
    /**
     * Password from which encrypt and decrypt derive the same key. Changing it leaves a previously
     * stored password and PIN undecryptable, so decrypt would return an empty string for them.
     */
    private static final char[] passwordChars = { 'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R' };

    /**
     * Needed for every preferences file and for ANDROID_ID. When it is an Activity, demo
     * credentials come from its application.
     */
    private Context context;
    private SharedPreferences sharedPreferences;

    public AppSettings(Context context)
    {
        this.context = context;
    }


    /**
     * Opens the main settings file on first use and keeps it in sharedPreferences. The server-info
     * and user-info methods open their own files directly instead.
     */
    private SharedPreferences getPreferences()
    {
        if (sharedPreferences == null)
        {
            sharedPreferences = context.getSharedPreferences(
                    "com.selvarel.synergy.settings", Context.MODE_PRIVATE);
        }

        return sharedPreferences;
    }

    /**
     * Encrypts with a key derived from passwordChars, using the ANDROID_ID bytes as salt and 20
     * iterations, then Base64-encodes the ciphertext. Any exception is rethrown as
     * RuntimeException, so setPassword and setPincode throw rather than silently store nothing.
     */
    protected String encrypt(String value)
    {
        try
        {
            // A null value is encrypted as zero bytes, so storing null later decrypts back to an
            // empty string.
            byte[] bytes = value != null ? value.getBytes("utf-8") : new byte[0];
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
            SecretKey key = keyFactory.generateSecret(new PBEKeySpec(passwordChars));
            Cipher pbeCipher = Cipher.getInstance("PBEWithMD5AndDES");
            // The salt and iteration count here must stay identical to those in decrypt, or stored
            // values no longer decrypt.
            pbeCipher.init(Cipher.ENCRYPT_MODE, key, new PBEParameterSpec(
                    Settings.Secure.getString(context.getContentResolver(),
                            Settings.Secure.ANDROID_ID).getBytes("utf-8"), 20));
            // NO_WRAP keeps the text on one line, and decrypt's Base64.DEFAULT still reads it.
            return new String(Base64.encode(pbeCipher.doFinal(bytes), Base64.NO_WRAP), "utf-8");
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reverses encrypt with the same key, salt and iteration count. Unlike encrypt it never
     * throws, and getPassword and getPincode only call it for a non-empty stored value.
     */
    protected String decrypt(String value)
    {
        String result = "";

        try
        {
            byte[] bytes = value != null ? Base64.decode(value, Base64.DEFAULT) : new byte[0];
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
            SecretKey key = keyFactory.generateSecret(new PBEKeySpec(passwordChars));
            Cipher pbeCipher = Cipher.getInstance("PBEWithMD5AndDES");
            pbeCipher.init(Cipher.DECRYPT_MODE, key, new PBEParameterSpec(
                    Settings.Secure.getString(context.getContentResolver(),
                            Settings.Secure.ANDROID_ID).getBytes("utf-8"), 20));
            result = new String(pbeCipher.doFinal(bytes), "utf-8");
        }
        catch (Exception ignored)
        {
            // An undecryptable value is returned as an empty string
        }

        return result;
    }

    // The number of times the user has started the app
    public int getAppStartupCount()
    {
        return getPreferences().getInt("AppStartupCount", 0);
    }

    public int getBalanceUse()
    {
        return getPreferences().getInt("BalanceUse", 0);
    }

    public String getCapacityPlanningRequestType()
    {
        return getPreferences().getString("CapacityPlanningRequestType", "1");
    }

    public String getDemoURL()
    {
        return getPreferences().getString("DemoURL", "http://en.demo.example");
    }

    public String getDeviceRegistrationId()
    {
        return getPreferences().getString("DeviceRegistrationID", "");
    }

    /**
     * getInt yields a primitive that is boxed here, so the result is never null; it is 0 when
     * unset.
     */
    public Integer getDocumentListSortingPreference()
    {
        return getPreferences().getInt("DocumentListSortingPreference", 0);
    }

    public int getDocumentTypeServiceSlip()
    {
        return getPreferences().getInt("DocumentTypeServiceSlip", 0);
    }

    public boolean getDurationInHours()
    {
        return getPreferences().getBoolean("DurationInHours", true);
    }

    public String getExpensesRequestType()
    {
        return getPreferences().getString("ExpensesType", "1");
    }

    /**
     * Reads true until setFirstRun stores false, so a fresh install counts as a first run.
     */
    public Boolean getFirstRun()
    {
        return getPreferences().getBoolean("FirstRun", true);
    }

    /**
     * Valid only once setUserInfo has stored a non-empty resource id. Before that, getUserInfo
     * returns null and this call throws NullPointerException.
     */
    public String getFullName()
    {
        return getUserInfo().getFullName();
    }

    public String getHourPlanningRequestType()
    {
        return getPreferences().getString("HourPlanningRequestType", "1");
    }

    public boolean getIgnoreInvalidCertificate()
    {
        return getPreferences().getBoolean("IgnoreInvalidCertificate", false);
    }

    public Boolean getIsConflictMode()
    {
        return getPreferences().getBoolean("IsConflictMode", false);
    }

    /**
     * Stored under the key "LostToCompetitor", not the method name. Renaming the key would lose
     * values already saved.
     */
    public Boolean getIsLostToCompetitorMandatory()
    {
        return getPreferences().getBoolean("LostToCompetitor", false);
    }

    public Boolean getIsMasterDataDownloaded()
    {
        return getPreferences().getBoolean("IsMasterDataDownloaded", false);
    }

    /**
     * Likewise stored under the shorter key "ReasonLost".
     */
    public Boolean getIsReasonLostMandatory()
    {
        return getPreferences().getBoolean("ReasonLost", false);
    }

    public Boolean getIsShowNonProjectHours()
    {
        return getPreferences().getBoolean("ShowNonProjectHours", false);
    }

    public Boolean getIsShowProjectHours()
    {
        return getPreferences().getBoolean("ShowProjectHours", false);
    }

    public Boolean getIsShowWeekends()
    {
        return getPreferences().getBoolean("ShowWeekends", false);
    }

    public Boolean getIsWorkDownloaded()
    {
        return getPreferences().getBoolean("IsWorkDownloaded", false);
    }

    /**
     * Zero, which getLong returns for a missing key, stands for never synced and gives null. Any
     * other value becomes a DateTime of those epoch milliseconds; for example, 1000 gives one
     * second after the epoch. A date exactly at the epoch therefore reads back as null.
     */
    public DateTime getLastSyncDate()
    {
        return getPreferences().getLong("LastSyncDate", 0) == 0 ? null :
                new DateTime(getPreferences().getLong("LastSyncDate", 0));
    }

    public int getOldAppVersion()
    {
        return getPreferences().getInt("OLD_APPVERSION", 0);
    }

    public Integer getOpportunityListSortingPreference()
    {
        return getPreferences().getInt("OpportunityListSortingPreference", 0);
    }

    public int getPSAHourEntryListViewPreference()
    {
        return getPreferences().getInt("PSAHourEntryListViewPreference", 0);
    }

    /**
     * In demo mode the password comes from the application, cast to BaseApplication, when context
     * is an Activity, and is otherwise the fixed string "demo". The stored encrypted password is
     * neither read nor changed. Outside demo mode an absent value returns "" without calling
     * decrypt.
     */
    public String getPassword()
    {
        String password;
        if (getUseDemo())
        {
            password = context instanceof Activity ?
                    ((BaseApplication) ((Activity) context).getApplication()).getDemoPassword() :
                    "demo";
            return password;
        }
        else
        {
            String encrypted = getPreferences().getString("Password", "");
            password = (!encrypted.isEmpty()) ? decrypt(encrypted) : "";
        }
        return password;
    }

    public String getPincode()
    {
        // Unlike getPassword there is no demo branch, so the PIN is read and decrypted the same
        // way in both modes.
        String storedPin = getPreferences().getString("PinCode", "");
        return (!storedPin.isEmpty()) ? decrypt(storedPin) : "";
    }

    public Boolean getPromoteTwitterShown()
    {
        return getPreferences().getBoolean("PromoteTwitter", false);
    }

    public int getRequestListSortingPreference()
    {
        return getPreferences().getInt("RequestListSortingPreference", 0);
    }

    /**
     * Same precondition as getFullName: it throws NullPointerException while no user info is
     * stored.
     */
    public String getResId()
    {
        return getUserInfo().getResID();
    }

    /**
     * Builds a new ServerInfo from its own preferences file on each call. An empty or missing
     * ServerVersion means nothing is stored and yields null, even if other server keys exist.
     * Because putString with null removes a key, saving a ServerInfo whose version is null also
     * reads back as null.
     */
    public ServerInfo getServerInfo()
    {
        SharedPreferences preferences = context.getSharedPreferences("com.selvarel.serverInfo.settings", Context.MODE_PRIVATE);

        ServerInfo serverInfo = new ServerInfo();

        if (preferences.getString("ServerVersion", "").equals(""))
        {
            serverInfo = null;
        }
        else
        {
            serverInfo.setServerVersion(preferences.getString("ServerVersion", ""));
            serverInfo.setMinorVersion(preferences.getString("ServerMinorVersion", ""));
            serverInfo.setCompanyGuid(preferences.getString("ServerCompanyGuid", ""));
            serverInfo.setDivisionGuid(preferences.getString("ServerDivisionGuid", ""));
            serverInfo.setEnforcePin(preferences.getBoolean("ServerEnforcePIN", false));
            serverInfo.setPushEnabled(preferences.getBoolean("ServerPushEnabled", false));
            serverInfo.setServiceEngineer(preferences.getBoolean("ServerIsServiceEngineer", false));
            serverInfo.setOfflineEnabled(preferences.getBoolean("ServerIsOfflineEnabled", false));
        }

        return serverInfo;
    }

    public boolean getShowMyAccounts()
    {
        return getPreferences().getBoolean("ShowMyAccounts", false);
    }

    public String getSickLeaveRequestType()
    {
        // Defaults to an empty string, as the time-off type does. The capacity planning, expenses,
        // hour planning and weekly timesheet types default to "1" instead.
        return getPreferences().getString("SickLeaveType", "");
    }

    /**
     * Backed by the key "SystemInfoRetrievedDate". Zero or missing means not yet retrieved and
     * gives null, as in getLastSyncDate.
     */
    public DateTime getStartupInfoRetrievedDate()
    {
        return getPreferences().getLong("SystemInfoRetrievedDate", 0) == 0 ? null :
                new DateTime(getPreferences().getLong("SystemInfoRetrievedDate", 0));
    }

    public boolean getSupportsMultipleAttachments()
    {
        return getPreferences().getBoolean("SupportsMultipleAttachments", false);
    }

    /**
     * In demo mode this returns getDemoURL instead. The stored URL stays untouched and is returned
     * again once UseDemo is cleared.
     */
    public String getSynergyURL()
    {
        return getUseDemo() ? getDemoURL() : getPreferences().getString("SynergyUrl", "");
    }

    public String getTimeOffRequestType()
    {
        return getPreferences().getString("TimeOffType", "");
    }

    /**
     * Returns 1 until setTimesheetInterval stores another value.
     */
    public int getTimesheetInterval()
    {
        return getPreferences().getInt("TimesheetInterval", 1);
    }

    public String getTimesheetRequestTypeWeek()
    {
        return getPreferences().getString("TimesheetRequestTypeWeek", "1");
    }

    public Boolean getUseDemo()
    {
        return getPreferences().getBoolean("UseDemo", false);
    }

    public boolean getUseDevicePreview()
    {
        return getPreferences().getBoolean("UseDevicePreview", true);
    }

    public boolean getUseNotifications()
    {
        return getPreferences().getBoolean("UseNotifications", true);
    }

    /**
     * A non-empty UserResID marks user info as present; without it the method returns null even if
     * other user keys remain. A missing timezone reads as 0.
     */
    public UserInfo getUserInfo()
    {
        SharedPreferences preferences = context.getSharedPreferences("com.selvarel.userInfo.settings", Context.MODE_PRIVATE);

        UserInfo userInfo;

        if (preferences.getString("UserResID", "").equals(""))
        {
            userInfo = null;
        }
        else
        {
            userInfo = new UserInfo();
            userInfo.setLanguage(preferences.getString("UserLanguage", ""));
            userInfo.setTimezone(preferences.getInt("UserTimezone", 0));
            userInfo.setJobDescription(preferences.getString("UserJobDescription", ""));
            userInfo.setFullName(preferences.getString("UserFullName", ""));
            userInfo.setResID(preferences.getString("UserResID", ""));
        }

        return userInfo;
    }

    /**
     * Mirrors getPassword: in demo mode the user comes from the application when context is an
     * Activity, and is otherwise the fixed fallback "CRM". The stored username is ignored.
     */
    public String getUsername()
    {
        String username = getUseDemo() ?
                    context instanceof Activity ?
                        ((BaseApplication)((Activity) context).getApplication()).getDemoUser() :              "CRM"
                : getPreferences().getString("Username", "");
        return username;
    }

    public void setAppStartupCount(int count)
    {
        // Setters on the main file save with commit(), which writes synchronously on the calling
        // thread before returning.
        getPreferences().edit().putInt("AppStartupCount", count).commit();
    }

    public void setBalanceUse(int balanceUse)
    {
        getPreferences().edit().putInt("BalanceUse", balanceUse).commit();
    }

    public void setCapacityPlanningRequestType(String value)
    {
        getPreferences().edit().putString("CapacityPlanningRequestType", value).commit();
    }

    public void setDeviceRegistrationId(String deviceRegistrationId)
    {
        getPreferences().edit().putString("DeviceRegistrationID", deviceRegistrationId).commit();
    }

    public void setDocumentListSortingPreference(Integer value)
    {
        // The value is unboxed for putInt, so passing null throws NullPointerException; the
        // Boolean setters below behave the same way with putBoolean.
        getPreferences().edit().putInt("DocumentListSortingPreference", value).commit();
    }

    public void setDocumentTypeServiceSlip(int value)
    {
        getPreferences().edit().putInt("DocumentTypeServiceSlip", value).commit();
    }

    public void setDurationInHours(boolean inHours)
    {
        getPreferences().edit().putBoolean("DurationInHours", inHours).commit();
    }

    public void setExpensesRequestType(String value)
    {
        getPreferences().edit().putString("ExpensesType", value).commit();
    }

    public void setFirstRun(Boolean value)
    {
        getPreferences().edit().putBoolean("FirstRun", value).commit();
    }

    public void setHourPlanningRequestType(String value)
    {
        getPreferences().edit().putString("HourPlanningRequestType", value).commit();
    }

    public void setIgnoreInvalidCertificate(boolean ignoreInvalidCertificate)
    {
        getPreferences().edit().putBoolean("IgnoreInvalidCertificate", ignoreInvalidCertificate).commit();
    }

    public void setIsConflictMode(Boolean value)
    {
        getPreferences().edit().putBoolean("IsConflictMode", value).commit();
    }

    public void setIsLostToCompetitorMandatory(Boolean value)
    {
        getPreferences().edit().putBoolean("LostToCompetitor", value).commit();
    }

    /**
     * Writes the same key that getIsMasterDataDownloaded reads, despite the different
     * capitalisation of this method's name.
     */
    public void setIsMasterdataDownloaded(Boolean value)
    {
        getPreferences().edit().putBoolean("IsMasterDataDownloaded", value).commit();
    }

    public void setIsReasonLostMandatory(Boolean value)
    {
        getPreferences().edit().putBoolean("ReasonLost", value).commit();
    }

    public void setIsShowNonProjectHours(Boolean value)
    {
        getPreferences().edit().putBoolean("ShowNonProjectHours", value).commit();
    }

    public void setIsShowProjectHours(Boolean value)
    {
        getPreferences().edit().putBoolean("ShowProjectHours", value).commit();
    }

    public void setIsShowWeekends(Boolean value)
    {
        getPreferences().edit().putBoolean("ShowWeekends", value).commit();
    }

    public void setIsWorkDownloaded(Boolean value)
    {
        getPreferences().edit().putBoolean("IsWorkDownloaded", value).commit();
    }

    /**
     * Null removes the key, so getLastSyncDate then returns null rather than an epoch date.
     */
    public void setLastSyncDate(DateTime lastSyncDate)
    {
        if (lastSyncDate == null)
        {
            getPreferences().edit().remove("LastSyncDate").commit();
        }
        else
        {
            getPreferences().edit().putLong("LastSyncDate", lastSyncDate.getMillis()).commit();
        }
    }

    public void setOldAppversion(int version)
    {
        getPreferences().edit().putInt("OLD_APPVERSION", version).commit();
    }

    public void setOpportunityListSortingPreference(Integer value)
    {
        getPreferences().edit().putInt("OpportunityListSortingPreference", value).commit();
    }

    public void setPSAHourEntryListViewPreference(int value)
    {
        getPreferences().edit().putInt("PSAHourEntryListViewPreference", value).commit();
    }

    /**
     * Ignored in demo mode, so the real password survives switching demo on and off. A
     * RuntimeException from encrypt propagates from here.
     */
    public void setPassword(String password)
    {
        if (!getUseDemo())
            getPreferences().edit().putString("Password", encrypt(password)).commit();
    }

    /**
     * Stored even in demo mode, unlike the username, password and URL.
     */
    public void setPincode(String pin)
    {
        getPreferences().edit().putString("PinCode", encrypt(pin)).commit();
    }

    public void setPromoteTwitterShown(Boolean value)
    {
        getPreferences().edit().putBoolean("PromoteTwitter", value).commit();
    }

    public void setRequestListSortingPreference(int value)
    {
        getPreferences().edit().putInt("RequestListSortingPreference", value).commit();
    }

    /**
     * All eight server keys are written, or all removed for null, in one editor. apply() updates
     * the in-memory values at once and writes to disk in the background, so getServerInfo sees the
     * change immediately.
     */
    public void setServerInfo(ServerInfo serverInfo)
    {
        SharedPreferences preferences = context.getSharedPreferences("com.selvarel.serverInfo.settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        if (serverInfo != null)
        {
            editor.putString("ServerVersion", serverInfo.getServerVersion());
            editor.putString("ServerMinorVersion", serverInfo.getMinorVersion());
            editor.putString("ServerCompanyGuid", serverInfo.getCompanyGuid());
            editor.putString("ServerDivisionGuid", serverInfo.getDivisionGuid());
            editor.putBoolean("ServerEnforcePIN", serverInfo.isEnforcePin());
            editor.putBoolean("ServerPushEnabled", serverInfo.isPushEnabled());
            editor.putBoolean("ServerIsServiceEngineer", serverInfo.isServiceEngineer());
            editor.putBoolean("ServerIsOfflineEnabled", serverInfo.isOfflineEnabled());

            editor.apply();
        }
        else
        {
            editor.remove("ServerVersion");
            editor.remove("ServerMinorVersion");
            editor.remove("ServerCompanyGuid");
            editor.remove("ServerDivisionGuid");
            editor.remove("ServerEnforcePIN");
            editor.remove("ServerPushEnabled");
            editor.remove("ServerIsServiceEngineer");
            editor.remove("ServerIsOfflineEnabled");

            editor.apply();
        }
    }

    public void setShowMyAccounts(boolean showMyAccounts)
    {
        getPreferences().edit().putBoolean("ShowMyAccounts", showMyAccounts).commit();
    }

    public void setSickleaveRequestType(String value)
    {
        getPreferences().edit().putString("SickLeaveType", value).commit();
    }

    /**
     * Null removes the key; see getStartupInfoRetrievedDate.
     */
    public void setStartupInfoRetrievedDate(DateTime startupInfoRetrievedDate)
    {
        if (startupInfoRetrievedDate == null)
        {
            getPreferences().edit().remove("SystemInfoRetrievedDate").commit();
        }
        else
        {
            getPreferences().edit().putLong("SystemInfoRetrievedDate", startupInfoRetrievedDate.getMillis()).commit();
        }
    }

    public void setSupportsMultipleAttachments(boolean value)
    {
        getPreferences().edit().putBoolean("SupportsMultipleAttachments", value).commit();
    }

    /**
     * Ignored in demo mode, like setUsername and setPassword.
     */
    public void setSynergyURL(String url)
    {
        if (!getUseDemo())
            getPreferences().edit().putString("SynergyUrl", url).commit();
    }

    public void setTimeOffRequestType(String value)
    {
        getPreferences().edit().putString("TimeOffType", value).commit();
    }

    public void setTimesheetInterval(int interval)
    {
        getPreferences().edit().putInt("TimesheetInterval", interval).commit();
    }

    public void setTimesheetRequestTypeWeek(String value)
    {
        getPreferences().edit().putString("TimesheetRequestTypeWeek", value).commit();
    }

    /**
     * Changes what getUsername, getPassword and getSynergyURL return, and whether their setters
     * store anything. The stored real values are kept.
     */
    public void setUseDemo(Boolean value)
    {
        getPreferences().edit().putBoolean("UseDemo", value).commit();
    }

    public void setUseDevicePreview(boolean useDevicePreview)
    {
        getPreferences().edit().putBoolean("UseDevicePreview", useDevicePreview).commit();
    }

    public void setUseNotifications(boolean useNotifications)
    {
        getPreferences().edit().putBoolean("UseNotifications", useNotifications).commit();
    }

    /**
     * Writes or removes all five user keys in one apply(). A null or empty resource id makes
     * getUserInfo treat everything as absent.
     */
    public void setUserInfo(UserInfo userInfo)
    {
        SharedPreferences preferences = context.getSharedPreferences("com.selvarel.userInfo.settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        if (userInfo != null)
        {
            editor.putString("UserLanguage", userInfo.getLanguage());
            editor.putInt("UserTimezone", userInfo.getTimezone());
            editor.putString("UserJobDescription", userInfo.getJobDescription());
            editor.putString("UserFullName", userInfo.getFullName());
            editor.putString("UserResID", userInfo.getResID());

            editor.apply();
        }
        else
        {
            editor.remove("UserLanguage");
            editor.remove("UserTimezone");
            editor.remove("UserJobDescription");
            editor.remove("UserFullName");
            editor.remove("UserResID");

            editor.apply();
        }
    }

    /**
     * Skipped in demo mode, so the demo user never replaces the stored username.
     */
    public void setUsername(String username)
    {
        if (!getUseDemo())
            getPreferences().edit().putString("Username", username).commit();
    }
}
