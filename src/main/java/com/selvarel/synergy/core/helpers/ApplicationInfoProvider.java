/*
 * Holds app-wide settings and session data in one instance: user and server info, the minimum
 * server version, analytics property, authentication scheme, EULA name, integer ids and drawer
 * menu items. Setters store values as given and getters return them, with no locking or
 * validation; isServerVersionValid is the only method combining two fields.
 */
package com.selvarel.synergy.core.helpers;

import com.selvarel.synergy.core.model.ServerInfo;
import com.selvarel.synergy.core.model.menu.DrawerMenuItem;
import com.selvarel.synergy.core.model.userinfo.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ApplicationInfoProvider {

    private static final ApplicationInfoProvider instance = new ApplicationInfoProvider();

    private UserInfo userInfo;

    private ServerInfo serverInfo;

    private Double minimumServerVersion;

    private String analyticsPropertyId;

    /**
     * Stays 0 until setAppNameId runs, as do the other int ids.
     */
    private int appNameId;

    private String authenticationScheme;

    private String eulaName;

    private int privacyStatementId;

    private int whatsNewDutchId;

    private int whatsNewEnglishId;

    /**
     * Starts as an empty list; setMenuItems may replace it with null, which getMenuItems guards
     * against.
     */
    private List<DrawerMenuItem> menuItems = new ArrayList<>();

    private ApplicationInfoProvider() {
        if (instance != null) {
            throw new IllegalStateException("Already instantiated");
        }
    }

    public static ApplicationInfoProvider getInstance() {
        return instance;
    }

    public String getAnalyticsPropertyId() {
        return analyticsPropertyId;
    }

    public int getAppNameId() {
        return appNameId;
    }

    public String getAuthenticationScheme() {
        return authenticationScheme;
    }

    public String getEulaName() {
        return eulaName;
    }

    public List<DrawerMenuItem> getMenuItems() {
        // Returns the stored list itself, so a caller's changes reach the shared state; when the
        // field is null, a fresh empty list is returned and changes to it are lost.
        return menuItems != null ? menuItems : new ArrayList<DrawerMenuItem>();
    }

    public Double getMinimumServerVersion() {
        return minimumServerVersion;
    }

    public int getPrivacyStatementId() {
        return privacyStatementId;
    }

    public ServerInfo getServerInfo() {
        return serverInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public int getWhatsNewDutchId() {
        return whatsNewDutchId;
    }

    public int getWhatsNewEnglishId() {
        return whatsNewEnglishId;
    }

    public boolean isServerVersionValid() {

        if (serverInfo != null) {
            // Needs minimumServerVersion set whenever serverInfo is, since the comparison unboxes
            // it. E.g. a full version of 10.5 against a minimum of 10.0 gives true and 9.8 gives
            // false; with no server info the result is false.
            return serverInfo.getFullVersion() >= minimumServerVersion;
        }

        return false;
    }

    /**
     * Stores into analyticsPropertyId, read back by getAnalyticsPropertyId.
     */
    public void setAnalyticsProperty(String id) {
        analyticsPropertyId = id;
    }

    public void setAppNameId(int appNameId) {
        this.appNameId = appNameId;
    }

    public void setAuthenticationScheme(String authenticationScheme) {
        this.authenticationScheme = authenticationScheme;
    }

    public void setEulaName(String eulaName) {
        this.eulaName = eulaName;
    }

    public void setMenuItems(List<DrawerMenuItem> menuItems) {
        this.menuItems = menuItems;
    }

    public void setMinimumServerVersion(Double minimumServerVersion) {
        this.minimumServerVersion = minimumServerVersion;
    }

    public void setPrivacyStatementId(int privacyStatementId) {
        this.privacyStatementId = privacyStatementId;
    }

    public void setServerInfo(ServerInfo serverInfo) {
        this.serverInfo = serverInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setWhatsNewDutchId(int whatsNewDutchId) {
        this.whatsNewDutchId = whatsNewDutchId;
    }

    public void setWhatsNewEnglishId(int whatsNewEnglishId) {
        this.whatsNewEnglishId = whatsNewEnglishId;
    }

}
