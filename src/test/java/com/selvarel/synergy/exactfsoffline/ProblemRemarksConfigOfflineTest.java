/*
 * Runs the service order's problem and solution, remarks and configuration edits in a flavour
 * where changes are kept in the local work database first. signInAndDownload fetches the work and
 * the chosen master data before each test; the edits then go through the same screens as in
 * ProblemRemarksConfigTest, reusing its static helpers and job names. Each test checks the stored
 * job, job line or configuration header with its change flags, then calls updateWork and checks
 * the rows the server received. The server rows are therefore read only after that sync.
 */
package com.selvarel.synergy.exactfsoffline;

import static com.selvarel.synergy.exactfsoffline.ProblemRemarksConfigTest.LEAK_JOB;
import static com.selvarel.synergy.exactfsoffline.ProblemRemarksConfigTest.MAINTENANCE_JOB;
import static com.selvarel.synergy.exactfsoffline.ProblemRemarksConfigTest.pick;
import static com.selvarel.synergy.exactfsoffline.ProblemRemarksConfigTest.shown;
import static com.selvarel.synergy.exactfsoffline.ProblemRemarksConfigTest.textOf;
import static com.selvarel.synergy.exactfsoffline.ProblemRemarksConfigTest.typeFreeField;
import static com.selvarel.synergy.exactfsoffline.ProblemRemarksConfigTest.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.core.model.settings.AppSettings;
import com.selvarel.synergy.exactfsoffline.activities.configuration.ConfigurationFragment;
import com.selvarel.synergy.exactfsoffline.activities.configuration.FreeFieldsEditFragment;
import com.selvarel.synergy.exactfsoffline.activities.maincard.MainCardFragment;
import com.selvarel.synergy.exactfsoffline.activities.masterdata.MasterDataSelectionFragment;
import com.selvarel.synergy.exactfsoffline.activities.problemsolution.ProblemSolutionDialog;
import com.selvarel.synergy.exactfsoffline.activities.remarks.RemarksDetailsFragment;
import com.selvarel.synergy.exactfsoffline.activities.todolist.ToDoListFragment;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.DBJob;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBConfigurationHeader;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBJobLine;
import com.selvarel.synergy.exactfsoffline.dataaccess.sqlite.WorkDataSource;
import com.selvarel.synergy.exactfsoffline.model.masterdata.MasterDataSelectionItem;
import com.selvarel.synergy.exactfsoffline.model.masterdata.MasterDataSelectionListItem;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Map;

/** Problem and solution, remarks and configuration from the service order, offline flavour: after the program's own work (and master data) download. */
public class ProblemRemarksConfigOfflineTest extends AppTestBase {

    /**
     * Job detail IDs of the leak and maintenance jobs in the local work database; the online test
     * reuses LEAK_ID.
     */
    static final String LEAK_ID = "0d000000-0000-4000-8000-000000000001";
    static final String MAINTENANCE_ID = "0d000000-0000-4000-8000-000000000002";

    /** Signs in, downloads the work and the master data: the free fields, and the problems and solutions of division 100. */
    MainActivity signInAndDownload() {
        // Sign in and the download run in this order because the download button lives on the job
        // list.
        MainActivity main = signIn("engineer", "fieldservice");
        waitShown(main, ToDoListFragment.class);
        // Starts the work download from the job list.
        main.findViewById(R.id.btn_downloadwork).performClick();
        AppSettings settings = new AppSettings(main);
        // The stored flag marks the end of the download; the list is then awaited too, as the
        // screen is rebuilt afterwards.
        waitFor("work downloaded", settings::getIsWorkDownloaded);
        // Item 100 on the job list opens the master-data selection.
        waitForDelayed("service list", () -> shown(main) instanceof ToDoListFragment);
        ((ToDoListFragment) shown(main)).onOptionsItemSelected(new RoboMenuItem(100));
        MasterDataSelectionFragment selection = waitShown(main, MasterDataSelectionFragment.class);
        ListView rows = selection.getListView();
        // One-element array so the lambda below can record the matching position.
        int[] at = {-1};
        // Rescans the rows on every poll until a row of item type 3 with parent code 100 appears;
        // if several match, the last one is kept.
        waitFor("master data to choose", () -> {
            for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
                MasterDataSelectionItem item = ((MasterDataSelectionListItem) rows.getAdapter().getItem(i)).getItem();
                if (item != null && item.getItemType() == 3 && "100".equals(item.getParentCode())) at[0] = i;
            }
            return at[0] >= 0;
        });
        // Selects the found row by clicking it with its position as both position and ID.
        rows.performItemClick(rows.getAdapter().getView(at[0], null, rows), at[0], at[0]);
        // Item 1 on the selection starts the master-data download for the chosen rows.
        selection.onOptionsItemSelected(new RoboMenuItem(1));
        // Waits for both the stored flag and the return to the job list, so tests start from a
        // settled screen.
        waitForDelayed("master data downloaded", () -> settings.getIsMasterDataDownloaded() && shown(main) instanceof ToDoListFragment);
        return main;
    }

    /** Goes back to the service list and updates the work there, as the user does to send the changes. */
    static void updateWork(MainActivity main) {
        // Presses back until the job list is in front, however deep the test left the user.
        while (!(shown(main) instanceof ToDoListFragment)) {
            main.onBackPressed();
            // Idling the main looper lets each back press finish before the loop checks the
            // fragment again.
            shadowOf(Looper.getMainLooper()).idle();
        }
        AppSettings settings = new AppSettings(main);
        // The last sync date before updating is kept so a change in it marks that the update
        // finished.
        Object before = settings.getLastSyncDate();
        ((ViewGroup) shown(main).getView().findViewById(R.id.container_syncbar)).getChildAt(0).performClick();
        // The first child of the sync bar is clicked to update; the test waits until the sync date
        // differs and the job list is back.
        waitForDelayed("work updated", () -> !before.equals(settings.getLastSyncDate()) && shown(main) instanceof ToDoListFragment);
    }

    @Test
    public void problemAndSolutionAreSavedOnTheJob() {
        MainActivity main = signInAndDownload();
        MainCardFragment card = openServiceOrder(main, MAINTENANCE_JOB);
        card.getView().findViewById(R.id.layout_problem).performClick();
        ProblemSolutionDialog dialog = waitShown(main, ProblemSolutionDialog.class);
        waitFor("problem and solution loaded", () -> dialog.getView().findViewById(R.id.contentPanel).getVisibility() == View.VISIBLE);

        // Item 10 saves; with no solution chosen the save is refused with the message checked
        // next.
        dialog.onOptionsItemSelected(new RoboMenuItem(10));
        // The message ends with a space after the field name.
        assertEquals("Mandatory: Solution ", dialogMessage());

        dialog.getView().findViewById(R.id.layout_problem).performClick();
        // pick returns the codes the browser offered, in order; here LEAK and NOISE.
        assertEquals("LEAK NOISE", pick(main, "NOISE"));
        dialog.getView().findViewById(R.id.layout_solution).performClick();
        assertEquals("BEARING", pick(main, "BEARING"));
        dialog.onOptionsItemSelected(new RoboMenuItem(10));

        MainCardFragment back = waitShown(main, MainCardFragment.class);
        waitFor("problem on the service order", () -> "NOISE".equals(textOf(back, R.id.label_problemcode)));
        // The stored job holds the chosen problem and solution IDs.
        DBJob job = WorkDataSource.getInstance(main).findJob(MAINTENANCE_ID);
        assertEquals("0b000000-0000-4000-8000-000000000002", job.getProblemId());
        assertEquals("50000000-0000-4000-8000-000000000003", job.getSolutionId());
        // The job is flagged as having an offline problem and solution change, which marks it for
        // the next update.
        assertTrue(job.isOffLineProblemSolutionChanged());

        // Reopening the dialog shows code and description of each choice from the local data.
        back.getView().findViewById(R.id.layout_problem).performClick();
        ProblemSolutionDialog again = waitShown(main, ProblemSolutionDialog.class);
        waitFor("problem and solution loaded", () -> again.getView().findViewById(R.id.contentPanel).getVisibility() == View.VISIBLE);
        assertEquals("NOISE Noisy", textOf(again, R.id.txt_problem));
        assertEquals("BEARING Replace bearing", textOf(again, R.id.txt_solution));

        // Sends the changes; the maintenance job's service activity is row 1 of the server's rows.
        updateWork(main);
        Map<String, Object> sa = server.rows("SMSServiceActivity").get(1);
        assertEquals("0b000000-0000-4000-8000-000000000002", sa.get("Problem"));
        assertEquals("50000000-0000-4000-8000-000000000003", sa.get("Solution"));
    }

    @Test
    public void remarkWithTimestampIsStoredOnTheJobAndItsMainLine() {
        MainActivity main = signInAndDownload();
        MainCardFragment card = openServiceOrder(main, LEAK_JOB);
        String text = ProblemRemarksConfigTest.addTimestampedRemark(main, card);

        WorkDataSource work = WorkDataSource.getInstance(main);
        // The remark is saved on the job itself; the test waits until its remarks equal the typed
        // text.
        waitFor("remarks stored", () -> text.equals(work.findJob(LEAK_ID).getJobDetailRemarks()));
        DBJobLine mainLine = null;
        // Scans the job's lines and keeps the main one; if several are main, the last is kept.
        for (DBJobLine line : work.getJobLines(LEAK_ID, false)) {
            if (line.isMain()) mainLine = line;
        }
        assertEquals(text, mainLine.getRemarks());
        // The main line also gets the same remark and a next action of 1.
        assertEquals(1, mainLine.getOfflineNextAction());

        // Reopening the remarks shows the stored text again.
        assertEquals(text, textOf(ProblemRemarksConfigTest.reopenRemarks(main), R.id.txt_job_remarks));

        updateWork(main);
        // After the update the remark arrives as the Notes of the server's first job detail.
        assertEquals(text, server.rows("SMSJobDetail").get(0).get("Notes"));
    }

    @Test
    public void freeFieldAndLocationAreStoredOnTheConfigurationHeader() {
        MainActivity main = signInAndDownload();
        MainCardFragment card = openServiceOrder(main, LEAK_JOB);
        card.getView().findViewById(R.id.layout_configuration).performClick();
        ConfigurationFragment configuration = waitShown(main, ConfigurationFragment.class);
        // More than one row means the free fields have loaded.
        waitFor("free fields", () -> configuration.getListView().getAdapter().getCount() > 1);

        configuration.getView().findViewById(R.id.btn_edit_freefields).performClick();
        FreeFieldsEditFragment editor = waitShown(main, FreeFieldsEditFragment.class);
        typeFreeField(editor.getListView(), "Colour", "Red");
        // Item 10 in the free-field editor saves and returns to the configuration screen.
        editor.onOptionsItemSelected(new RoboMenuItem(10));
        waitShown(main, ConfigurationFragment.class).getView().findViewById(R.id.btn_edit_location).performClick();
        RemarksDetailsFragment location = waitShown(main, RemarksDetailsFragment.class);
        ((EditText) location.getView().findViewById(R.id.txt_remarks)).setText("Roof");
        // Item 1 in the details screen saves the location and returns.
        location.onOptionsItemSelected(new RoboMenuItem(1));
        ConfigurationFragment back = waitShown(main, ConfigurationFragment.class);
        assertEquals("Roof", textOf(back, R.id.txt_location));

        WorkDataSource work = WorkDataSource.getInstance(main);
        DBConfigurationHeader header = work.findConfigurationHeader("0f000000-0000-4000-8000-000000000001");
        assertEquals("Red", header.getTextField1());
        assertEquals("Roof", header.getLocation());
        // Changes to the header flag the job for the next update.
        assertTrue(work.findJob(LEAK_ID).isOffLineConfigurationChanged());

        // Only after the update do the server's configuration header rows hold the new location
        // and free field.
        updateWork(main);
        assertEquals("Roof", server.rows("SMSConfigurationHeader").get(0).get("Location"));
        assertEquals("Red", server.rows("SMSConfigurationHeader").get(0).get("TextField1"));
    }
}
