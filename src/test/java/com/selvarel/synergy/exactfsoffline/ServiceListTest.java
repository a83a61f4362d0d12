package com.selvarel.synergy.exactfsoffline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.exactfsoffline.activities.masterdata.MasterDataSelectionFragment;
import com.selvarel.synergy.exactfsoffline.activities.todolist.ToDoListAdapter;
import com.selvarel.synergy.exactfsoffline.activities.todolist.ToDoListFragment;
import com.selvarel.synergy.exactfsoffline.activities.todolist.TutorialDialog;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.DBJob;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBJobLine;
import com.selvarel.synergy.exactfsoffline.dataaccess.sqlite.WorkDataSource;
import com.selvarel.synergy.exactfsoffline.model.ToDoItem;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Collectors;

public class ServiceListTest extends AppTestBase {

    /**
     * Job detail id used twice: the online test deletes this job on the server, and the offline
     * test changes one of its lines locally.
     */
    static final String PUMP_JOB = "0d000000-0000-4000-8000-000000000001";

    /** Online: after sign-in the service list shows the engineer's jobs from the server, kept in the Job table; a refresh replaces them. */
    @Test
    @Config(application = FSOnlineApplication.class)
    public void onlineListShowsEngineersJobsAndRefreshReplacesThem() {
        MainActivity main = signIn("engineer", "fieldservice");
        // The expected jobs are the SMSMainCard rows whose ResourceID is "101". String.valueOf
        // makes a numeric and a text ResourceID compare alike. Their JobDetailID values form a
        // sorted set.
        TreeSet<String> mine = server.rows("SMSMainCard").stream().filter(j -> "101".equals(String.valueOf(j.get("ResourceID"))))
                .map(j -> (String) j.get("JobDetailID")).collect(Collectors.toCollection(TreeSet::new));
        // list(main) returns null until the service list is the current screen and has a view, so
        // it is checked before reading items.
        waitFor("the engineer's jobs", () -> list(main) != null && ids(items(list(main))).equals(mine));
        // The same set must also be stored locally, which shows the list is backed by the Job
        // table.
        assertEquals(mine, ids(WorkDataSource.getInstance(main).getAllJobs().stream().map(DBJob::getJobDetailId).toList()));
        // Passes if no alert dialog was ever created or the latest one has been dismissed.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null || !ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // The job is deleted on the server and dropped from the expected set, so the refreshed
        // list must match the reduced set.
        serverCall("DELETE", "SMSMainCard(guid'" + PUMP_JOB + "')", null);
        mine.remove(PUMP_JOB);
        list(main).onRefresh();
        // The whole set is compared, which proves both that the removed job is gone and that no
        // other job was lost by the refresh.
        waitFor("the list without the removed job", () -> ids(items(list(main))).equals(mine));
        assertEquals(mine, ids(WorkDataSource.getInstance(main).getAllJobs().stream().map(DBJob::getJobDetailId).toList()));
    }

    /**
     * Offline: "Download work" on the overlay downloads the jobs; the list shows them from the Job table with the
     * date of the last update; a job with a line changed offline is marked "To be updated", the others are not.
     */
    @Test
    public void offlineListShowsDownloadedJobsAndMarksChangedOnes() {
        MainActivity main = signIn("engineer", "fieldservice");
        // Without the online application override, the offline overlay appears first, before any
        // work is downloaded.
        waitFor("the overlay", () -> list(main) != null && list(main).getView().findViewById(R.id.workoverlay).isShown());
        main.findViewById(R.id.btn_downloadwork).performClick();
        // The downloaded work is expected to yield exactly three job rows, with header rows
        // excluded by items().
        waitForDelayed("the downloaded jobs", () -> list(main) != null && items(list(main)).size() == 3);
        WorkDataSource work = WorkDataSource.getInstance(main);
        assertEquals(ids(work.getAllJobs().stream().map(DBJob::getJobDetailId).toList()), ids(items(list(main))));
        assertTrue(text(main, R.id.lastSyncLabel).startsWith("Date last updated "));
        assertFalse(text(main, R.id.lastSyncLabel).endsWith("Never"));

        // The first line of the pump job gets offline next action 1. It is written inside a
        // transaction begun and committed through WorkDataSource before the list is refreshed.
        DBJobLine line = work.getJobLines(PUMP_JOB, false).get(0);
        line.setOfflineNextAction(1);
        SQLiteDatabase db = work.beginTransaction();
        work.updateJobLineRecord(db, line);
        work.commitTransaction(db);
        list(main).onRefresh();
        waitFor("the list again", () -> items(list(main)).size() == 3);
        for (int i = 0; i < adapter(list(main)).getCount(); i++) {
            ToDoItem item = adapter(list(main)).getListItem(i).getItem();
            if (item == null) continue;
            // A null convertView makes the adapter inflate a fresh cell, so the visibility read
            // reflects this position only.
            View cell = adapter(list(main)).getView(i, null, list(main).getListView());
            // The txtSynced mark must be visible for the pump job and hidden for every other job.
            // The job id serves as the failure message.
            assertEquals(item.getJobDetailId(), PUMP_JOB.equals(item.getJobDetailId()), cell.findViewById(R.id.txtSynced).getVisibility() == View.VISIBLE);
        }
    }

    /**
     * The overlay: before any download it offers "Download work" (with the tutorial once); after the work download it
     * offers "Download Master Data", which opens the selection; leaving that screen ends the prompt.
     */
    @Test
    public void overlayLeadsThroughTheFirstDownloads() {
        MainActivity main = signIn("engineer", "fieldservice");
        waitFor("the overlay", () -> list(main) != null && list(main).getView().findViewById(R.id.workoverlay).isShown());
        // Before any download, the overlay offers the work download, shows "Never" as the last
        // update, has no jobs and has added the tutorial dialog.
        assertEquals("Download work", text(main, R.id.label_downloadwork));
        assertEquals("Date last updated Never", text(main, R.id.lastSyncLabel));
        assertEquals(0, items(list(main)).size());
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof TutorialDialog));

        main.findViewById(R.id.btn_downloadwork).performClick();
        // After the work download the overlay stays, but its label switches to the master data
        // step.
        waitForDelayed("the master data prompt", () -> list(main) != null && list(main).getView().findViewById(R.id.workoverlay).isShown()
                && "Download Master Data".equals(text(main, R.id.label_downloadwork)));
        main.findViewById(R.id.btn_downloadwork).performClick();
        waitFor("the selection", () -> current(main) instanceof MasterDataSelectionFragment);

        // Going back from the selection screen returns to the service list, and the overlay is no
        // longer shown.
        main.onBackPressed();
        waitFor("the service list", () -> list(main) != null);
        assertFalse(list(main).getView().findViewById(R.id.workoverlay).isShown());
    }

    /** Offline use needs the server's permission: without it a message, and no overlay. */
    @Test
    public void offlineUseNeedsServerPermission() {
        // The server flag is turned off before signing in, so the check runs at sign-in.
        server.setServerInfo("EnableFieldServiceOffline", false);
        MainActivity main = signIn("engineer", "fieldservice");
        waitFor("the administrator's message", () -> dialogMessage() != null && dialogMessage().startsWith("Your administrator has to enable"));
        assertFalse(list(main).getView().findViewById(R.id.workoverlay).isShown());
    }

    /** The service list is for service engineers: anyone else gets a message. */
    @Test
    public void offlineUseNeedsServiceEngineerRights() {
        // The "manager" account lacks service engineer rights, so only the message is checked.
        MainActivity main = signIn("manager", "manager");
        waitFor("the rights message", () -> dialogMessage() != null && dialogMessage().startsWith("You have insufficient rights"));
    }

    /**
     * The fragment in fragment_container, or null if none is attached.
     */
    static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The service list when it is the screen shown, else null. */
    static ToDoListFragment list(MainActivity main) {
        Fragment f = current(main);
        return f instanceof ToDoListFragment && f.getView() != null ? (ToDoListFragment) f : null;
    }

    static ToDoListAdapter adapter(ToDoListFragment list) {
        return (ToDoListAdapter) ((ListView) list.getView().findViewById(android.R.id.list)).getAdapter();
    }

    /** The jobs (not the section headers) the list shows. */
    static List<ToDoItem> items(ToDoListFragment list) {
        List<ToDoItem> out = new ArrayList<>();
        for (int i = 0; i < adapter(list).getCount(); i++) {
            // Section headers return a null item and are left out, so the result holds only jobs.
            if (adapter(list).getListItem(i).getItem() != null) out.add(adapter(list).getListItem(i).getItem());
        }
        return out;
    }

    static TreeSet<String> ids(List<?> jobs) {
        return jobs.stream().map(j -> j instanceof ToDoItem t ? t.getJobDetailId() : (String) j).collect(Collectors.toCollection(TreeSet::new));
    }
}
