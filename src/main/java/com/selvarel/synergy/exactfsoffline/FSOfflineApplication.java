/*
 * Configures the offline build of the app. onCreate registers this build's identifiers and
 * resources with the shared ApplicationInfoProvider and stores a preference flag before the base
 * setup runs. The overrides answer base-class queries about mode, icon, demo login and the drawer
 * menu. Local SQLite state is reached through the WorkDataSource, ConflictDataSource and
 * MasterDataSource singletons: trackEvent adds app-log rows, isFirstRun reports whether
 * conflicting or unsynced work exists, and onCredentialsChanged rebuilds all three stores and
 * resets the sync flags in AppSettings.
 */
package com.selvarel.synergy.exactfsoffline;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.selvarel.synergy.core.activities.usersettings.SettingsActivity;
import com.selvarel.synergy.core.helpers.ApplicationInfoProvider;
import com.selvarel.synergy.core.model.menu.DrawerMenuItem;
import com.selvarel.synergy.core.model.settings.AppSettings;
import com.selvarel.synergy.exactfsoffline.activities.todolist.ConflictListFragment;
import com.selvarel.synergy.exactfsoffline.activities.todolist.ToDoListFragment;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBBacoApplogEntry;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBJobLine;
import com.selvarel.synergy.exactfsoffline.dataaccess.sqlite.ConflictDataSource;
import com.selvarel.synergy.exactfsoffline.dataaccess.sqlite.FieldServiceDbHelper;
import com.selvarel.synergy.exactfsoffline.dataaccess.sqlite.MasterDataSource;
import com.selvarel.synergy.exactfsoffline.dataaccess.sqlite.WorkDataSource;
import com.selvarel.synergy.exactfsoffline.model.ToDoItem;
import com.selvarel.synergy.exactfsoffline.repositories.SyncHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Application class, sets settings specific to the offline version
 */
public class FSOfflineApplication extends FSBaseApplication {
    /**
     * Writes at most one app-log row per job detail id and entry type; a repeat call for the same
     * pair returns before the database is opened.
     */
    @Override
    public void trackEvent(String entryType, String jobdetailId) {
        WorkDataSource workDataSource = WorkDataSource.getInstance(getApplicationContext());
        if (workDataSource.hasApplogEntry(jobdetailId, entryType)) {
            return;
        }
        DBBacoApplogEntry applogEntry = new DBBacoApplogEntry();
        applogEntry.setId(jobdetailId);
        applogEntry.setEntryType(entryType);
        // A fresh helper is opened for this write and closed in the finally block, so the handle
        // is released even when the insert or commit throws.
        FieldServiceDbHelper databaseHelper = new FieldServiceDbHelper(getApplicationContext());
        try {
            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            workDataSource.insertApplogEntry(database, applogEntry);
            workDataSource.commitTransaction(database);
        } finally {
            databaseHelper.close();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    //**********************************************************************************************
    // ** Application setup
    //**********************************************************************************************
    @Override
    public void onCreate() {
        // Assigned before the provider setup below and before super.onCreate(), so both see this
        // build's value.
        analyticsPropertyId = "UA-00000000-1";
        ApplicationInfoProvider applicationInfoProvider = ApplicationInfoProvider.getInstance();
        applicationInfoProvider.setAppNameId(5);
        applicationInfoProvider.setMinimumServerVersion(256.2);
        applicationInfoProvider.setAnalyticsProperty(analyticsPropertyId);
        applicationInfoProvider.setEulaName("eula");
        applicationInfoProvider.setPrivacyStatementId(R.raw.privacystatement);
        applicationInfoProvider.setWhatsNewEnglishId(R.raw.whatsnew_fsq_en);
        applicationInfoProvider.setWhatsNewDutchId(R.raw.whatsnew_fsq_nl);

        SharedPreferences localPrefs = getApplicationContext().getSharedPreferences("com.selvarel.synergy.settings", Context.MODE_PRIVATE);
        // commit() writes the preference synchronously, so the flag is stored before
        // super.onCreate() runs; it is set to true on every launch.
        localPrefs.edit().putBoolean("1.3.4_whatsnew", true).commit();

        super.onCreate();
    }

    @Override
    public boolean isOfflineMode() {
        // Constant true for this build; FSOnlineApplication leaves this method to the base class.
        return true;
    }

    /**
     * Returns true when any conflict job is stored, any to-do item needs sync, or any line of a
     * job not flagged for sync has a nonzero offline next action. Example: no conflicts, two jobs
     * not needing sync, one line with offline next action 2 gives true; the same data with every
     * action 0 gives false.
     */
    @Override
    public boolean isFirstRun() {
        boolean isFirstRun = true;
        //with conflicts present the result stays true
        ConflictDataSource conflictDataSource = ConflictDataSource.getInstance(getApplicationContext());
        // A null or empty conflict list counts as no conflicts and moves on to the pending-work
        // checks.
        if (!(conflictDataSource.getAllJobs() != null && conflictDataSource.getAllJobs().size() > 0)) {
            //otherwise true only when a job or one of its lines still has to be synced
            isFirstRun = false;
            WorkDataSource workDataSource = WorkDataSource.getInstance(getApplicationContext());
            // Jobs are converted to to-do items so their needs-sync flag can be read.
            List<ToDoItem> todoList = SyncHelper.toToDoItems(workDataSource.getAllJobs(), workDataSource, this);
            for (ToDoItem item : todoList) {
                if (item.isNeedsSync()) {
                    isFirstRun = true;
                } else {
                    // Lines are checked only for items not already flagged; once the result turns
                    // true it cannot go back to false.
                    List<DBJobLine> jobLines = workDataSource.getJobLines(item.getJobDetailId(), false);
                    for (DBJobLine dbJobLine : jobLines) {
                        if (dbJobLine.getOfflineNextAction() != 0) {
                            isFirstRun = true;
                        }
                    }
                }
            }
        }
        return isFirstRun;
    }

    /**
     * Discards all local work, conflict and master data, then clears the last sync date and both
     * downloaded flags so the settings no longer record any download.
     */
    @Override
    public void onCredentialsChanged() {
        WorkDataSource workDataSource = WorkDataSource.getInstance(getApplicationContext());
        workDataSource.recreateTables();
        ConflictDataSource conflictDataSource = ConflictDataSource.getInstance(getApplicationContext());
        conflictDataSource.recreateTables();
        MasterDataSource masterDataSource = MasterDataSource.getInstance(getApplicationContext());
        masterDataSource.recreateAllTables();
        AppSettings appSettings = new AppSettings(getApplicationContext());
        appSettings.setLastSyncDate(null);
        appSettings.setIsMasterdataDownloaded(false);
        appSettings.setIsWorkDownloaded(false);
    }

    @Override
    public int getApplicationIcon() {
        return R.drawable.app_fsq;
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
     * Builds a new list with fresh fragment instances on each call: service list, conflicts, a
     * separator, then settings; the term ids are passed through as given.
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

        DrawerMenuItem conflictListItem = new DrawerMenuItem();
        conflictListItem.setName("Conflicts");
        conflictListItem.setTermId("13319");
        conflictListItem.setMenuEvent("ConflictsTapped");
        conflictListItem.setIcon(R.drawable.conflict);
        conflictListItem.setFragment(new ConflictListFragment());
        menuItems.add(conflictListItem);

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
