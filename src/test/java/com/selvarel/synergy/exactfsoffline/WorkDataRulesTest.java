/*
 * Checks the offline bookkeeping of the work database without any screen flow. It covers the
 * next-action codes a job line takes when added, changed and deleted, and how a job refused at
 * upload moves into the conflict database with the jobs sharing its signature, then comes back. It
 * also covers which to-do items are flagged for sync. Each test writes fixtures through
 * WorkDataSource between beginTransaction and commitTransaction, drives JobRepository or
 * SyncRepository with a Screen, and reads the outcome back from the data sources.
 */
package com.selvarel.synergy.exactfsoffline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;

import com.octo.android.robospice.SpiceManager;
import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.model.account.Account;
import com.selvarel.synergy.core.model.settings.AppSettings;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.DBJob;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBError;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBImageDocument;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBJobLine;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBSignData;
import com.selvarel.synergy.exactfsoffline.dataaccess.sqlite.ConflictDataSource;
import com.selvarel.synergy.exactfsoffline.dataaccess.sqlite.WorkDataSource;
import com.selvarel.synergy.exactfsoffline.model.JobLine;
import com.selvarel.synergy.exactfsoffline.model.ToDoItem;
import com.selvarel.synergy.exactfsoffline.repositories.JobRepository;
import com.selvarel.synergy.exactfsoffline.repositories.SyncRepository;
import com.selvarel.synergy.exactfsoffline.repositories.interfaces.IToDoListCallback;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The offline rules the jobs rest on, through the real data sources and repositories on Robolectric's SQLite. */
public class WorkDataRulesTest extends AppTestBase {

    /** The screen the repositories are given: an activity of the offline application. */
    static final class Screen implements IBaseParent, IToDoListCallback {
        /**
         * A real activity built by Robolectric; it is the context for the data sources and the
         * settings.
         */
        final Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        /**
         * Null until onToDoItemsLoaded runs; the to-do test reads it right after getToDoList
         * returns, so it relies on the items arriving within that call.
         */
        List<ToDoItem> items;

        @Override public Context getContext() { return activity; }
        @Override public Resources getResources() { return activity.getResources(); }
        @Override public AppSettings getSettings() { return new AppSettings(activity); }
        @Override public SpiceManager getSpiceManager() { return null; }
        @Override public void onToDoItemsLoaded(List<ToDoItem> toDoItems) { items = toDoItems; }
        /**
         * Errors are dropped, so a failed load leaves items null and the to-do test fails at
         * forEach.
         */
        @Override public void onToDoListError(String error) { }
    }

    private Screen screen;
    private WorkDataSource work;

    @Before
    public void openWork() {
        screen = new Screen();
        work = WorkDataSource.getInstance(screen.activity);
    }

    /**
     * Every fixture job points at account "account", which the conflict test stores, and at
     * activity "activity-" plus its id, which is how the photo reaches job "photo".
     */
    private DBJob job(String id) {
        DBJob job = new DBJob();
        job.setJobDetailId(id);
        job.setStartDate(new DateTime(2025, 6, 2, 9, 0));
        job.setEndDate(new DateTime(2025, 6, 2, 11, 0));
        job.setAccountID("account");
        job.setServiceActivityId("activity-" + id);
        job.setJobHeaderId("header-" + id);
        job.setConfigurationHeaderDescription("Boiler room");
        job.setConfigurationDescription("Circulation pump");
        return job;
    }

    /**
     * The line reference carries the job id, which is how getJobLines(jobId) finds the line;
     * quantity starts at 1.
     */
    private static JobLine line(String id, String jobId) {
        JobLine line = new JobLine();
        line.setId(id);
        line.setLineReference(jobId);
        line.setEntryType("H");
        line.setQuantity(1);
        line.setStartDate(new DateTime(2025, 6, 2, 9, 0));
        line.setEndDate(new DateTime(2025, 6, 2, 10, 0));
        return line;
    }

    private void store(DBJob... jobs) {
        SQLiteDatabase db = work.beginTransaction();
        for (DBJob job : jobs) work.replaceJob(db, job);
        work.commitTransaction(db);
    }

    /** New lines are 2 until uploaded, changed downloaded lines 1, deleted ones 3; a new line deleted is just gone. */
    @Test
    public void lineNextActionRecordsWhatWasDoneOffline() {
        store(job("J"));
        JobLine downloaded = line("downloaded", "J");
        SQLiteDatabase db = work.beginTransaction();
        // Inserted directly rather than through the repository, so later repository calls treat it
        // as an existing line.
        work.insertJobLine(db, downloaded);
        work.commitTransaction(db);
        JobRepository jobs = new JobRepository(screen, false);

        JobLine added = line("added", "J");
        // true marks a line not yet stored, which gets next action 2.
        jobs.updateJobLine(added, "J", true);
        assertEquals(2, work.findJobLine("added").getOfflineNextAction());
        added.setQuantity(2);
        // Updating a line still at 2 keeps it at 2 while storing quantity 2, so a never-uploaded
        // line stays new.
        jobs.updateJobLine(added, "J", false);
        assertEquals(2, work.findJobLine("added").getOfflineNextAction());
        assertEquals(2.0, work.findJobLine("added").getQuantity(), 0.001);

        // The same call on the directly inserted line gives 1, a change to an existing line.
        jobs.updateJobLine(downloaded, "J", false);
        assertEquals(1, work.findJobLine("downloaded").getOfflineNextAction());
        // saveJobLine on a stored existing line leaves the row in place with next action 3.
        jobs.saveJobLine(downloaded);
        assertEquals(3, work.findJobLine("downloaded").getOfflineNextAction());
        assertEquals(List.of("added"), lineIds(work, "J", true));

        // For a line still at 2, the same call removes the row, so even the unfiltered list shows
        // only "downloaded".
        jobs.saveJobLine(added);
        assertEquals(List.of("downloaded"), lineIds(work, "J", false));
    }

    /** A failed job goes to the conflict database with the jobs signed with it, their signature and account, and comes back without errors. */
    @Test
    public void failedJobMovesToConflictsWithItsCoSignedJobsAndBack() {
        // A and B will share one signature; C stays apart and must be left in place.
        store(job("A"), job("B"), job("C"));
        SQLiteDatabase db = work.beginTransaction();
        DBSignData signature = new DBSignData();
        signature.setSignDate(DateTime.now());
        signature.setSignature(new byte[] {1, 2, 3});
        signature.setAccountName("Harbor Hotel");
        // The returned row id, narrowed to int, ties both jobs to this signature.
        int signId = (int) work.insertSignData(db, signature);
        work.markJobSigned(db, "A", signId);
        work.markJobSigned(db, "B", signId);
        DBError refused = new DBError();
        refused.setJobIdentifier("A");
        refused.setErrorDescription("Service order not found: A");
        // Only A gets an error of its own; B's error in conflicts is created by the move, with
        // reason 3.
        refused.setErrorReasonType(1);
        work.insertError(db, refused);
        work.insertJobLine(db, line("A-line", "A"));
        Account account = new Account();
        account.set_id("account");
        account.set_accountTypeCode("C");
        account.setContactPhoneNumber("+31 10 555 0101");
        work.replaceAccount(db, account);
        work.commitTransaction(db);
        ConflictDataSource conflicts = ConflictDataSource.getInstance(screen.activity);
        conflicts.recreateTables();

        // true with A's errors moves A, the co-signed B, A's line and the account into conflicts.
        new SyncRepository(screen).reportSignDocumentErrors(true, null, "A", work.getErrorsByJob("A"));
        assertEquals(List.of("C"), ids(work.getAllJobs()));
        assertEquals(List.of("A", "B"), ids(conflicts.getAllJobs()));
        assertEquals("Service order not found: A", conflicts.getErrorsByJob("A").get(0).getErrorDescription());
        assertEquals(3, conflicts.getErrorsByJob("B").get(0).getErrorReasonType());
        assertEquals(List.of("A-line"), lineIds(conflicts, "A", false));
        assertEquals("+31 10 555 0101", conflicts.getAccount("account").getContactPhone());
        // Nothing of A is left behind locally: no lines and no job awaiting a signature.
        assertTrue(lineIds(work, "A", false).isEmpty());
        assertTrue(work.getToBeSigned().isEmpty());
        // Read from A rather than reusing signId, so the check holds whatever id the conflict copy
        // received.
        int conflictSignId = conflicts.findJob("A").getSignId();
        assertEquals(List.of("A", "B"), conflicts.getJobIdsBySignId(conflictSignId).stream().sorted().toList());

        // false with no errors moves everything back and leaves no job in conflicts.
        new SyncRepository(screen).reportSignDocumentErrors(false, null, "A", null);
        assertEquals(List.of("A", "B", "C"), ids(work.getAllJobs()));
        assertTrue(conflicts.getAllJobs().isEmpty());
        assertTrue(work.getErrorsByJob("A").isEmpty() && work.getErrorsByJob("B").isEmpty());
        assertEquals(List.of("A-line"), lineIds(work, "A", false));
        DBJob back = work.findJob("A");
        assertEquals(List.of("header-A", "Boiler room", "Circulation pump"),
                List.of(back.getJobHeaderId(), back.getConfigurationHeaderDescription(), back.getConfigurationDescription()));
        assertEquals(1, work.getToBeSigned().size());
        assertEquals(List.of("A", "B"), work.getJobIdsBySignId(work.findJob("A").getSignId()).stream().sorted().toList());
    }

    /** A job needs a sync when it, its problem/solution, its configuration, a line or a photo of its activity waits for upload. */
    @Test
    public void toDoItemNeedsSyncWhenAnythingWaitsForUpload() {
        // One job per reason to sync, next to "untouched", which has none.
        DBJob realized = job("realized");
        realized.setOfflineNextAction(2);
        DBJob problem = job("problem");
        problem.setOffLineProblemSolutionChanged(true);
        DBJob configuration = job("configuration");
        configuration.setOffLineConfigurationChanged(true);
        store(job("untouched"), realized, problem, configuration, job("line"), job("photo"));
        SQLiteDatabase db = work.beginTransaction();
        JobLine changed = line("changed", "line");
        changed.setOfflineNextAction(1);
        work.insertJobLine(db, changed);
        // A line at the default next action on "untouched" shows that a line alone does not flag
        // its job.
        work.insertJobLine(db, line("synced", "untouched"));
        DBImageDocument photo = new DBImageDocument();
        // The photo is linked only by service activity id, matching job("photo").
        photo.setServiceActivityId("activity-photo");
        photo.setImage(new byte[] {1});
        photo.setFileName("photo.jpg");
        work.insertDocument(db, photo);
        work.commitTransaction(db);

        new JobRepository(screen, false).getToDoList();
        Map<String, Boolean> needsSync = new HashMap<>();
        screen.items.forEach(item -> needsSync.put(item.getJobDetailId(), item.isNeedsSync()));
        // Map equality also proves that no other job ids came back.
        assertEquals(Map.of("untouched", false, "realized", true, "problem", true, "configuration", true, "line", true, "photo", true), needsSync);
    }

    private static List<String> lineIds(WorkDataSource source, String jobId, boolean withoutDeleted) {
        // Keeps the order getJobLines returns; every comparison here is against a one-element list
        // or emptiness.
        return source.getJobLines(jobId, withoutDeleted).stream().map(DBJobLine::getId).toList();
    }

    private static List<String> ids(List<DBJob> jobs) {
        // Sorted, so the job assertions do not depend on the order the data sources return.
        return jobs.stream().map(DBJob::getJobDetailId).sorted().toList();
    }
}
