/*
 * Configures the online build of the app. onCreate registers this build's identifiers and
 * resources with ApplicationInfoProvider and stores a preference flag before the base setup runs,
 * and the overrides answer mode, icon, demo login and menu queries. Compared with
 * FSOfflineApplication, it reports online connection mode, leaves conflict storage untouched when
 * credentials change, and has no conflicts menu entry.
 */
package com.selvarel.synergy.exactfsoffline;

import android.content.Context;
import android.content.SharedPreferences;

import com.selvarel.synergy.core.activities.usersettings.SettingsActivity;
import com.selvarel.synergy.core.helpers.ApplicationInfoProvider;
import com.selvarel.synergy.core.model.menu.DrawerMenuItem;
import com.selvarel.synergy.core.model.settings.AppSettings;
import com.selvarel.synergy.exactfsoffline.activities.todolist.ToDoListFragment;
import com.selvarel.synergy.exactfsoffline.dataaccess.sqlite.MasterDataSource;
import com.selvarel.synergy.exactfsoffline.dataaccess.sqlite.WorkDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Application class, sets settings specific to the online version
 */
public class FSOnlineApplication extends FSBaseApplication {

    /**
     * Only delegates to the base class.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public boolean isConnectionModeOnline() {
        // Read by AccountContactDialog to decide whether the mini cards get record ids or the
        // loaded account and contact objects.
        return true;
    }

    //**********************************************************************************************
    // ** Application setup
    //**********************************************************************************************
    @Override
    public void onCreate() {
        // Set before the provider call and super.onCreate() so both see this build's value.
        analyticsPropertyId = "UA-00000000-2";

        ApplicationInfoProvider applicationInfoProvider = ApplicationInfoProvider.getInstance();
        applicationInfoProvider.setAppNameId(7);
        applicationInfoProvider.setMinimumServerVersion(252.0);
        applicationInfoProvider.setAnalyticsProperty(analyticsPropertyId);
        applicationInfoProvider.setEulaName("eula");
        applicationInfoProvider.setPrivacyStatementId(R.raw.privacystatement);
        applicationInfoProvider.setWhatsNewEnglishId(R.raw.whatsnew_fs_en);
        applicationInfoProvider.setWhatsNewDutchId(R.raw.whatsnew_fs_nl);

        SharedPreferences localPrefs = getApplicationContext().getSharedPreferences("com.selvarel.synergy.settings", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the flag is stored before super.onCreate() runs; it is
        // rewritten as true on every launch.
        localPrefs.edit().putBoolean("1.3.4_whatsnew", true).commit();

        super.onCreate();
    }

    /**
     * Rebuilds the work and master tables and clears the last sync date and both downloaded flags;
     * unlike the offline build, no conflict store is reset.
     */
    @Override
    public void onCredentialsChanged() {
        WorkDataSource workDataSource = WorkDataSource.getInstance(getApplicationContext());
        workDataSource.recreateTables();
        MasterDataSource masterDataSource = MasterDataSource.getInstance(getApplicationContext());
        masterDataSource.recreateAllTables();
        AppSettings appSettings = new AppSettings(getApplicationContext());
        appSettings.setLastSyncDate(null);
        appSettings.setIsMasterdataDownloaded(false);
        appSettings.setIsWorkDownloaded(false);
    }

    /**
     * Icon resource distinct from the offline build's.
     */
    @Override
    public int getApplicationIcon() {
        return R.drawable.app_fs;
    }

    @Override
    public String getDemoUser() {
        return "Engineer";
    }

    @Override
    public String getDemoPassword() {
        return "";
    }

    /**
     * Returns a fresh list on each call: service list, separator, settings; the term ids are
     * passed through unchanged.
     */
    @Override
    public List<DrawerMenuItem> getDrawerMenuItems() {
        List<DrawerMenuItem> menuItems = new ArrayList<>();

        DrawerMenuItem listItem = new DrawerMenuItem();
        listItem.setName("Service list");
        listItem.setTermId("40910");
        listItem.setMenuEvent("TodoListTapped");
        listItem.setIcon(R.drawable.menu_config);
        listItem.setFragment(new ToDoListFragment());
        menuItems.add(listItem);

        DrawerMenuItem separator = new DrawerMenuItem();
        separator.setIsSeparator(true);
        menuItems.add(separator);

        DrawerMenuItem settingsItem = new DrawerMenuItem();
        settingsItem.setName("Settings");
        settingsItem.setTermId("8799");
        settingsItem.setMenuEvent("SettingsTapped");
        settingsItem.setIcon(R.drawable.menu_settings);
        settingsItem.setActivity(new SettingsActivity());
        menuItems.add(settingsItem);

        return menuItems;
    }
}
