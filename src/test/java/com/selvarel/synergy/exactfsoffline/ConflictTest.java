/*
 * Robolectric tests that sign in through the app's screens, download the work, make the stub
 * server delete service orders and change the local work database offline, then sync and check how
 * refused jobs reach the conflict list. Each test then drives the conflict list and its dialogs by
 * tapping views and waiting on the main looper, and checks both the conflict store and the work
 * database. The helpers at the end read the rows of whatever fragment is current, so they are
 * called inside waitFor conditions until the expected screen and rows appear.
 */
package com.selvarel.synergy.exactfsoffline;

import static com.selvarel.synergy.exactfsoffline.SyncTest.current;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.exactfsoffline.activities.todolist.ConflictListAdapter;
import com.selvarel.synergy.exactfsoffline.activities.todolist.ConflictListFragment;
import com.selvarel.synergy.exactfsoffline.activities.todolist.ErrorsDialog;
import com.selvarel.synergy.exactfsoffline.activities.todolist.MoreDialog;
import com.selvarel.synergy.exactfsoffline.activities.todolist.ToDoListAdapter;
import com.selvarel.synergy.exactfsoffline.activities.todolist.ToDoListFragment;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.DBJob;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBJobLine;
import com.selvarel.synergy.exactfsoffline.dataaccess.sqlite.ConflictDataSource;
import com.selvarel.synergy.exactfsoffline.dataaccess.sqlite.WorkDataSource;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Lines the server refuses put their jobs in the conflict list, from where they are resolved, mailed or removed. */
public class ConflictTest extends AppTestBase {

    /**
     * The same id is used for the server's SMSMainCard entry, the job and the job line lookups
     * below.
     */
    static final String MAINTENANCE_JOB = "0d000000-0000-4000-8000-000000000002";
    static final String COOLING_JOB = "0d000000-0000-4000-8000-000000000003";

    /**
     * One run goes through every action of the conflict list in turn: details, resolve, email and
     * remove, so each step depends on the state the previous one left.
     */
    @Test
    public void refusedLinesGoToTheConflictListToBeResolvedOrRemoved() {
        MainActivity main = signIn("engineer", "fieldservice");
        // The work data source is edited directly below, so the offline edits skip the app's
        // screens.
        WorkDataSource work = SyncTest.downloadWork(main);
        // The office deletes two service orders; offline, the engineer changes a line of one and adds one to the other.
        assertTrue(server.remove("SMSMainCard", MAINTENANCE_JOB) && server.remove("SMSMainCard", COOLING_JOB));
        // Both edits share one transaction, committed after the added line is inserted.
        SQLiteDatabase db = work.beginTransaction();
        DBJobLine changed = work.findJobLine(MAINTENANCE_JOB);
        changed.setQuantity(4);
        changed.setOfflineNextAction(1);
        work.updateJobLineRecord(db, changed);
        DBJobLine added = work.findJobLine(COOLING_JOB);
        // A new random id makes the copied line a new row beside the one it was read from, still
        // referring to the deleted order.
        added.setId(UUID.randomUUID().toString());
        added.setLineReference(COOLING_JOB);
        added.setOfflineNextAction(2);
        work.insertJobLine(db, added);
        work.commitTransaction(db);

        // The prompt comes from delayed posts, so waitForDelayed also moves the looper clock on.
        main.findViewById(R.id.syncbar).performClick();
        waitForDelayed("the conflicts prompt", () -> current(main) instanceof ToDoListFragment
                && dialogMessage() != null && dialogMessage().contains("Show these conflicts now?"));
        // Accepting the prompt opens the conflict list, which should then hold one job per deleted
        // order.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("conflict list", () -> jobsShown(main).size() == 2);
        ConflictDataSource conflicts = ConflictDataSource.getInstance(main);
        // The server's refusal text is stored per job in the conflict data source.
        assertTrue(conflicts.getErrorsByJob(MAINTENANCE_JOB).get(0).getErrorDescription().contains("Resource not found"));
        // Details opens the errors dialog; shownError reads its first row and dismisses it.
        more(main, COOLING_JOB).getView().findViewById(R.id.btn_details).performClick();
        View error = shownError(main);
        assertTrue(((TextView) error.findViewById(R.id.txt_header)).getText().toString().startsWith("Error in service order line : "));
        assertEquals("Service order not found: " + COOLING_JOB, ((TextView) error.findViewById(R.id.txt_error_details)).getText().toString());
        // While in conflict, the maintenance job is not found in the work database.
        assertNull(work.findJob(MAINTENANCE_JOB));

        more(main, MAINTENANCE_JOB).getView().findViewById(R.id.btn_resolve).performClick();
        waitFor("resolved", () -> dialogMessage() != null && dialogMessage().contains("put back on the service list"));
        // The resolve notice is closed with its negative button; the list then holds only the
        // cooling job.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor("one conflict left", () -> jobsShown(main).equals(List.of(COOLING_JOB)));
        // After resolve the changed line keeps its offline action 1, and its errors are gone from
        // both stores.
        assertEquals(1, work.findJobLine(MAINTENANCE_JOB).getOfflineNextAction());
        assertTrue(conflicts.getErrorsByJob(MAINTENANCE_JOB).isEmpty() && work.getErrorsByJob(MAINTENANCE_JOB).isEmpty());

        more(main, COOLING_JOB).getView().findViewById(R.id.btn_email).performClick();
        // The email button starts a chooser; the mail body is the HTML text of the intent it
        // wraps.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        String mail = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_HTML_TEXT);
        assertTrue(mail, mail.contains("Green Dairy") && mail.contains("Hall B") && mail.contains("Meadow Lane 7"));

        more(main, COOLING_JOB).getView().findViewById(R.id.btn_remove).performClick();
        // dialogMessage is not null here because earlier dialogs were shown; each wait matches the
        // text of the next dialog.
        waitFor("remove confirmation", () -> dialogMessage().contains("Are you sure"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("removed", () -> dialogMessage().contains("removed from the conflict list"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor("no conflicts left", () -> dialogMessage().contains("There are no more conflicts"));
        // The positive button of the last prompt leaves the conflict list for the service list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("service list with the resolved job", () -> current(main) instanceof ToDoListFragment && requestsShown(main).contains("Yearly pump maintenance"));
        // The resolved job is listed again after the other remaining job, while the removed
        // cooling job is in neither store.
        assertEquals(List.of("Pump leaking in boiler room", "Yearly pump maintenance"), requestsShown(main));
        assertNull(conflicts.findJob(COOLING_JOB));
        assertNull(work.findJob(COOLING_JOB));
    }

    /** A realize the server refuses stores its error too, and the sync goes on to the next job and the download. */
    @Test
    public void refusedRealizeAlsoPutsTheJobInTheConflictList() {
        MainActivity main = signIn("engineer", "fieldservice");
        WorkDataSource work = SyncTest.downloadWork(main);
        assertTrue(server.remove("SMSMainCard", MAINTENANCE_JOB));
        DBJob realized = work.findJob(MAINTENANCE_JOB);
        // Marking the job realized with offline action 2 makes the sync send a realize, which the
        // server refuses because the order was deleted.
        realized.setIsRealized(true);
        realized.setOfflineNextAction(2);
        SQLiteDatabase db = work.beginTransaction();
        work.updateJob(db, MAINTENANCE_JOB, realized);
        work.commitTransaction(db);

        main.findViewById(R.id.syncbar).performClick();
        waitForDelayed("the conflicts prompt", () -> current(main) instanceof ToDoListFragment
                && dialogMessage() != null && dialogMessage().contains("Show these conflicts now?"));
        // The refused realize stores the same kind of error as a refused line.
        assertEquals("Service order not found: " + MAINTENANCE_JOB,
                ConflictDataSource.getInstance(main).getErrorsByJob(MAINTENANCE_JOB).get(0).getErrorDescription());
        // The service list after the sync shows the two other jobs, which shows the sync went on
        // to the download.
        assertEquals(List.of("Pump leaking in boiler room", "Cooling unit without power"), requestsShown(main));
    }

    /** The job ids the conflict list shows, in order. */
    private static List<String> jobsShown(MainActivity main) {
        List<String> ids = new ArrayList<>();
        // Until the conflict list is the current fragment, an empty list is returned so waitFor
        // keeps polling.
        if (!(current(main) instanceof ConflictListFragment)) return ids;
        ConflictListAdapter adapter = (ConflictListAdapter) ((ListView) current(main).getView().findViewById(android.R.id.list)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows without a to-do item are skipped, so only job rows are counted.
            if (adapter.getGroupedItem(i).getToDoItem() != null) ids.add(adapter.getGroupedItem(i).getToDoItem().getJobDetailId());
        }
        return ids;
    }

    /** Taps the "more" button of the job's row and returns the dialog it opens. */
    private static MoreDialog more(MainActivity main, String jobDetailId) {
        ListView list = current(main).getView().findViewById(android.R.id.list);
        ConflictListAdapter adapter = (ConflictListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getGroupedItem(i).getToDoItem() != null && jobDetailId.equals(adapter.getGroupedItem(i).getToDoItem().getJobDetailId())) {
                // The row view is built fresh from the adapter, and its more button is clicked
                // there.
                adapter.getView(i, null, list).findViewById(R.id.btn_more).performClick();
            }
        }
        // A one-element array lets the wait condition hand the dialog it finds back out.
        MoreDialog[] dialog = new MoreDialog[1];
        waitFor("the more dialog", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // A dialog counts only once its view exists, so the returned dialog's buttons can
                // be found.
                if (f instanceof MoreDialog && f.getView() != null) dialog[0] = (MoreDialog) f;
            }
            return dialog[0] != null;
        });
        return dialog[0];
    }

    /** The first row of the errors dialog. */
    private static View shownError(MainActivity main) {
        ErrorsDialog[] dialog = new ErrorsDialog[1];
        waitFor("the errors dialog", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof ErrorsDialog && f.getView() != null) dialog[0] = (ErrorsDialog) f;
            }
            return dialog[0] != null;
        });
        ListView list = dialog[0].getView().findViewById(R.id.listViewList);
        // Row 0 is built from the dialog's adapter before the dialog is dismissed, so the caller
        // can still read its texts.
        View row = list.getAdapter().getView(0, null, list);
        dialog[0].dismiss();
        return row;
    }

    /** The request descriptions the service list shows, in order. */
    private static List<String> requestsShown(MainActivity main) {
        List<String> shown = new ArrayList<>();
        ListView list = current(main).getView().findViewById(android.R.id.list);
        ToDoListAdapter adapter = (ToDoListAdapter) list.getAdapter();
        // The adapter may still be null while the list loads; the loop then returns an empty list.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Rows without an item are skipped, so only request descriptions of jobs are
            // collected, in list order.
            if (adapter.getListItem(i).getItem() != null) shown.add(adapter.getListItem(i).getItem().getRequestDescription());
        }
        return shown;
    }
}
