package com.selvarel.synergy.core.activities.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.selvarel.synergy.core.model.menu.DrawerMenuItem;
import com.selvarel.synergy.core.model.settings.AppSettings;

import java.util.List;
import java.util.TimeZone;

/**
 * Application base of every app built on the core library. Subclasses set analyticsPropertyId
 * before super.onCreate() and supply the drawer menu; the other members have defaults they may
 * override.
 */
public abstract class BaseApplication extends Application {

    protected String analyticsPropertyId;

    /**
     * Set by the account screens before a login with other credentials; LoginBaseActivity then
     * calls onCredentialsChanged once the new server accepted them.
     */
    private boolean needsWorkWhenChangeCredentials;

    public abstract List<DrawerMenuItem> getDrawerMenuItems();

    /**
     * Same fallback user as AppSettings uses when it has no activity to ask.
     */
    public String getDemoUser() {
        return "CRM";
    }

    public String getDemoPassword() {
        return "demo";
    }

    public int getApplicationIcon() {
        return getApplicationInfo().icon;
    }

    public String getApplicationName() {
        return getApplicationInfo().loadLabel(getPackageManager()).toString();
    }

    /**
     * The core keeps no work of its own, so there is nothing to wipe here; apps that store work
     * override this.
     */
    public void onCredentialsChanged() {
    }

    /**
     * Offline apps store usage log entries locally through trackEvent instead of sending them.
     */
    public boolean isOfflineMode() {
        return false;
    }

    public boolean isFirstRun() {
        return new AppSettings(this).getFirstRun();
    }

    /**
     * Only reached in offline mode; the core has no local store for usage log entries, so apps
     * that report isOfflineMode override this.
     */
    public void trackEvent(String entryType, String id) {
    }

    public TimeZone getDeviceTimeZone() {
        return TimeZone.getDefault();
    }

    /**
     * The Maps key from the manifest meta-data; empty when the manifest has none.
     */
    public String getGoogleMapAPI() {
        return getMetaData("com.google.android.geo.API_KEY");
    }

    public String getTwitterConsumerKey() {
        return getMetaData("TwitterConsumerKey");
    }

    public String getTwitterConsumerSecret() {
        return getMetaData("TwitterConsumerSecret");
    }

    public boolean getNeedsWorkWhenChangeCredentials() {
        return needsWorkWhenChangeCredentials;
    }

    public void setNeedsWorkWhenChangeCredentials(boolean needsWork) {
        this.needsWorkWhenChangeCredentials = needsWork;
    }

    public boolean isAnalyticsEnabled() {
        return analyticsPropertyId != null && !analyticsPropertyId.isEmpty();
    }

    public boolean isPushEnabled() {
        return this instanceof IPushApplication;
    }

    /**
     * The address of the last session, offered again on the URL screen.
     */
    public String getSessionToken(Context context) {
        return new AppSettings(context).getSynergyURL();
    }

    private String getMetaData(String name) {
        try {
            Bundle metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            String value = metaData != null ? metaData.getString(name) : null;
            return value != null ? value : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
