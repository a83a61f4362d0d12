/*
 * Tests the service order's problem and solution dialog, its remarks and its configuration screen
 * in the online flavour, where each save is sent straight to the test server. The static helpers
 * here find the shown fragment, pick a code in the browser dialog the app opens, read a view's
 * text and type a free field; ProblemRemarksConfigOfflineTest reuses them, the timestamped remark
 * steps and the job names. Tests go from the service order into each screen, change a value, save
 * through a menu item and check both the screen and the server rows. Other tests check refused
 * saves, a stopped server and a realized job, whose screens open read-only.
 */
package com.selvarel.synergy.exactfsoffline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selvarel.synergy.core.activities.generic.GenericBrowserDialog;
import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.core.model.generic.BrowserItem;
import com.selvarel.synergy.exactfsoffline.activities.configuration.ConfigurationFragment;
import com.selvarel.synergy.exactfsoffline.activities.configuration.ConfigurationTreeFragment;
import com.selvarel.synergy.exactfsoffline.activities.configuration.FreeFieldsEditFragment;
import com.selvarel.synergy.exactfsoffline.activities.maincard.MainCardFragment;
import com.selvarel.synergy.exactfsoffline.activities.problemsolution.ProblemSolutionDialog;
import com.selvarel.synergy.exactfsoffline.activities.remarks.RemarksDetailsFragment;
import com.selvarel.synergy.exactfsoffline.activities.remarks.RemarksDialog;
import com.selvarel.synergy.exactfsoffline.dataaccess.sqlite.WorkDataSource;
import com.selvarel.synergy.exactfsoffline.model.ConfigurationNode;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Map;

/** Problem and solution, remarks and configuration from the service order, online flavour. */
@Config(application = FSOnlineApplication.class)
public class ProblemRemarksConfigTest extends AppTestBase {

    /**
     * Request descriptions used to open the two service orders through openServiceOrder.
     */
    static final String LEAK_JOB = "Pump leaking in boiler room";
    static final String MAINTENANCE_JOB = "Yearly pump maintenance";
    /**
     * LineReference of the leak job's line in the server's job detail rows.
     */
    static final String LEAK_LINE_REFERENCE = "0d000000-0000-4000-8000-000000000001";

    /** The fragment shown in the main screen's content area. */
    static Fragment shown(MainActivity main) {
        // Null when no fragment is in the main container.
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * The cast is checked by the isInstance wait, so the unchecked warning is suppressed.
     */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T waitShown(MainActivity main, Class<T> type) {
        // Both the class and a created view are awaited, since a fragment can be added before its
        // view exists.
        waitFor(type.getSimpleName(), () -> type.isInstance(shown(main)) && shown(main).getView() != null);
        return (T) shown(main);
    }

    /** Picks the row with the given code in the browser the program opened; returns the codes it offered. */
    static String pick(MainActivity main, String code) {
        // One-element holder so the lambda can hand the found dialog out.
        GenericBrowserDialog[] browser = {null};
        waitFor("browser", () -> {
            // The browser is a dialog fragment, not the container's fragment, so all of the
            // manager's fragments are searched.
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // Only an added dialog with a view counts; the last such one found wins.
                if (f instanceof GenericBrowserDialog && f.isAdded() && f.getView() != null) browser[0] = (GenericBrowserDialog) f;
            }
            if (browser[0] == null) return false;
            // The loading footer counts as a row too; wait for the items themselves.
            ListView rows = browser[0].getView().findViewById(android.R.id.list);
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                if (rows.getAdapter().getItem(i) instanceof BrowserItem) return true;
            }
            return false;
        });
        // Once items are present, the list is read again outside the wait.
        ListView list = browser[0].getView().findViewById(android.R.id.list);
        StringBuilder offered = new StringBuilder();
        int at = -1;
        // Collects every offered code in row order and notes the position of the wanted one.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Rows that are not browser items, such as the loading footer, are skipped.
            if (!(item instanceof BrowserItem)) continue;
            // Codes are joined with single spaces, giving for example "LEAK NOISE".
            offered.append(offered.length() == 0 ? "" : " ").append(((BrowserItem) item).getCode());
            if (code.equals(((BrowserItem) item).getCode())) at = i;
        }
        // The failure names the code and all codes offered.
        if (at < 0) throw new AssertionError("no row " + code + " in " + offered);
        // Clicks the matching row, with its position as both position and ID.
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        // Returns only once the dialog is removed, so the caller sees the choice applied.
        waitFor("browser closed", () -> !browser[0].isAdded());
        return offered.toString();
    }

    /**
     * Opens the job's remarks, checks the planner and service-call remarks, opens the job remarks with More, types a
     * remark with the timestamp item and saves; the details screen goes back to the remarks.
     */
    static String addTimestampedRemark(MainActivity main, MainCardFragment card) {
        // The remarks dialog shows the service-call and planner remarks of the leak job.
        card.getView().findViewById(R.id.layout_remarks).performClick();
        RemarksDialog remarks = waitShown(main, RemarksDialog.class);
        assertEquals("Guest rooms 1-20 without hot water.", textOf(remarks, R.id.txt_service_call));
        assertEquals("Bring a seal kit.", textOf(remarks, R.id.txt_planner_remarks));
        // The More button reads Edit while the job can be changed; a realized job shows Show
        // details instead.
        assertEquals("Edit", textOf(remarks, R.id.btn_more_jobdetail));
        remarks.getView().findViewById(R.id.btn_more_jobdetail).performClick();
        RemarksDetailsFragment details = waitShown(main, RemarksDetailsFragment.class);
        EditText input = details.getView().findViewById(R.id.txt_remarks);
        input.setText("Seal replaced ");
        // Puts the cursor at the end so the timestamp is inserted after the typed words.
        input.setSelection(input.length());
        // Item 2 inserts the timestamp with the user's name at the cursor.
        details.onOptionsItemSelected(new RoboMenuItem(2));
        String text = input.getText().toString();
        // On this screen the stamp follows the text on the same line after the trailing space; the
        // inline editor instead starts it on a new line.
        assertTrue(text, text.matches("Seal replaced \\[Sam Service .+\\]"));
        // Item 1 saves and goes back to the remarks dialog, which then shows the new text.
        details.onOptionsItemSelected(new RoboMenuItem(1));
        // The text is returned so callers can check where it was stored.
        assertEquals(text, textOf(waitShown(main, RemarksDialog.class), R.id.txt_job_remarks));
        return text;
    }

    /** Back from the remarks to the service order, and the remarks opened again. */
    static RemarksDialog reopenRemarks(MainActivity main) {
        main.onBackPressed();
        waitShown(main, MainCardFragment.class).getView().findViewById(R.id.layout_remarks).performClick();
        return waitShown(main, RemarksDialog.class);
    }

    /**
     * Text of the TextView with the ID in the fragment's view.
     */
    static String textOf(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /**
     * The loaded problem is kept on the stored job; choosing another problem drops the solution, so saving is
     * refused until a solution is chosen again.
     */
    @Test
    public void problemAndSolutionAreSavedOnTheServiceActivity() {
        MainActivity main = signIn("engineer", "fieldservice");
        MainCardFragment card = openServiceOrder(main, LEAK_JOB);
        card.getView().findViewById(R.id.layout_problem).performClick();
        ProblemSolutionDialog dialog = waitShown(main, ProblemSolutionDialog.class);
        waitFor("problem and solution loaded", () -> dialog.getView().findViewById(R.id.contentPanel).getVisibility() == View.VISIBLE);
        assertEquals("LEAK Leaking", textOf(dialog, R.id.txt_problem));
        assertEquals("SEAL Replace seal", textOf(dialog, R.id.txt_solution));
        // Loading the dialog keeps the job's current problem in the local work database, under the
        // leak job's ID.
        assertEquals("0b000000-0000-4000-8000-000000000001", WorkDataSource.getInstance(main).findJob(ProblemRemarksConfigOfflineTest.LEAK_ID).getProblemId());

        dialog.getView().findViewById(R.id.layout_problem).performClick();
        // NOISE is picked from the two problems offered.
        assertEquals("LEAK NOISE", pick(main, "NOISE"));
        // A new problem clears the solution.
        assertEquals("", textOf(dialog, R.id.txt_solution));
        // Item 10 saves; with the solution empty the app names it as mandatory.
        dialog.onOptionsItemSelected(new RoboMenuItem(10));
        assertEquals("Mandatory: Solution ", dialogMessage());

        dialog.getView().findViewById(R.id.layout_solution).performClick();
        // Choosing a solution again lets the next save pass.
        pick(main, "BEARING");
        dialog.onOptionsItemSelected(new RoboMenuItem(10));

        MainCardFragment back = waitShown(main, MainCardFragment.class);
        waitFor("problem on the service order", () -> "NOISE".equals(textOf(back, R.id.label_problemcode)));
        // The leak job's service activity is the server's first row.
        Map<String, Object> sa = server.rows("SMSServiceActivity").get(0);
        assertEquals("0b000000-0000-4000-8000-000000000002", sa.get("Problem"));
        assertEquals("50000000-0000-4000-8000-000000000003", sa.get("Solution"));
    }

    @Test
    public void remarkWithTimestampIsStoredAndShownAgain() {
        MainActivity main = signIn("engineer", "fieldservice");
        MainCardFragment card = openServiceOrder(main, LEAK_JOB);
        String text = addTimestampedRemark(main, card);

        // The remark reaches the server asynchronously, so the Notes are polled.
        waitFor("remarks saved", () -> text.equals(server.rows("SMSJobDetail").get(0).get("Notes")));
        assertEquals(text, textOf(reopenRemarks(main), R.id.txt_job_remarks));
    }

    /** On a large screen the job remarks are edited in the dialog itself, with its timestamp button and Save. */
    @Test
    @Config(qualifiers = "sw600dp")
    public void largeScreenEditsRemarkInline() {
        // sw600dp selects the large-screen layout, in which the remarks dialog has no More button.
        MainActivity main = signIn("engineer", "fieldservice");
        openServiceOrder(main, LEAK_JOB).getView().findViewById(R.id.layout_remarks).performClick();
        RemarksDialog remarks = waitShown(main, RemarksDialog.class);
        // The More button is absent from this layout.
        assertEquals(null, remarks.getView().findViewById(R.id.btn_more_jobdetail));
        EditText input = remarks.getView().findViewById(R.id.txt_job_remarks);
        input.setText("Seal replaced");
        // The dialog's own timestamp button appends the stamp on a new line.
        remarks.getView().findViewById(R.id.btn_timestamp).performClick();
        String text = input.getText().toString();
        assertTrue(text, text.matches("Seal replaced\\n\\[Sam Service .+\\]"));
        // Item 10 saves the dialog's remark.
        remarks.onOptionsItemSelected(new RoboMenuItem(10));
        waitFor("remarks saved", () -> text.equals(server.rows("SMSJobDetail").get(0).get("Notes")));
    }

    /** Sets the free field with the given label in the editor's list. */
    static void typeFreeField(ListView list, String label, String value) {
        // Scans the editor's rows and sets the first one whose label equals the label.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A fresh row view is built for each position.
            View row = list.getAdapter().getView(i, null, list);
            // Labels are matched by their whole text.
            if (label.equals(((TextView) row.findViewById(R.id.txtLabel)).getText().toString())) {
                ((EditText) row.findViewById(R.id.edtMain)).setText(value);
                return;
            }
        }
        // Fails naming the label when no row has it.
        throw new AssertionError("no free field " + label);
    }

    @Test
    public void freeFieldLocationAndConfigurationAreChanged() {
        MainActivity main = signIn("engineer", "fieldservice");
        MainCardFragment card = openServiceOrder(main, LEAK_JOB);
        card.getView().findViewById(R.id.layout_configuration).performClick();
        ConfigurationFragment configuration = waitShown(main, ConfigurationFragment.class);
        // More than one row means the free fields have loaded.
        waitFor("free fields", () -> configuration.getListView().getAdapter().getCount() > 1);

        configuration.getView().findViewById(R.id.btn_edit_freefields).performClick();
        FreeFieldsEditFragment editor = waitShown(main, FreeFieldsEditFragment.class);
        typeFreeField(editor.getListView(), "Colour", "Red");
        editor.onOptionsItemSelected(new RoboMenuItem(10));
        // Each save goes straight to the server, so the free field is polled there.
        waitFor("free field saved", () -> "Red".equals(server.rows("SMSConfigurationHeader").get(0).get("TextField1")));
        waitShown(main, ConfigurationFragment.class);

        shown(main).getView().findViewById(R.id.btn_edit_location).performClick();
        RemarksDetailsFragment location = waitShown(main, RemarksDetailsFragment.class);
        ((EditText) location.getView().findViewById(R.id.txt_remarks)).setText("Roof");
        location.onOptionsItemSelected(new RoboMenuItem(1));
        // Saving the location must keep the free field saved before.
        waitFor("location saved", () -> "Roof".equals(server.rows("SMSConfigurationHeader").get(0).get("Location")));
        assertEquals("Red", server.rows("SMSConfigurationHeader").get(0).get("TextField1"));
        ConfigurationFragment back = waitShown(main, ConfigurationFragment.class);
        assertEquals("Roof", textOf(back, R.id.txt_location));

        back.getView().findViewById(R.id.layout_configuration).performClick();
        ConfigurationTreeFragment tree = waitShown(main, ConfigurationTreeFragment.class);
        ListView nodes = tree.getListView();
        int[] motor = {-1};
        // Finds the motor node by its configuration code once the tree has loaded; if it appears
        // more than once, the last position is kept.
        waitFor("configuration tree", () -> {
            for (int i = 0; nodes.getAdapter() != null && i < nodes.getAdapter().getCount(); i++) {
                if ("PUMP-01-MOTOR".equals(((ConfigurationNode) nodes.getAdapter().getItem(i)).getConfigurationCode())) motor[0] = i;
            }
            return motor[0] >= 0;
        });
        // Clicks the row view itself, whose click listener selects the node.
        nodes.getAdapter().getView(motor[0], null, nodes).performClick();
        // Item 10 confirms the chosen node and returns to the configuration screen.
        tree.onOptionsItemSelected(new RoboMenuItem(10));
        assertEquals("Motor", textOf(waitShown(main, ConfigurationFragment.class), R.id.txt_configuration));

        // Choosing another node moves the job header to that service item.
        Map<String, Object> header = server.rows("SMSJobHeader").get(0);
        assertEquals("cf000000-0000-4000-8000-000000000002", header.get("ServiceItem"));
        // Every job detail line of the leak job must then point to that header.
        for (Map<String, Object> line : server.rows("SMSJobDetail")) {
            if (LEAK_LINE_REFERENCE.equals(line.get("LineReference"))) assertEquals(header.get("ID"), line.get("JobHeader"));
        }
    }

    /** Saves that do not reach the server keep the screen, the user's input and the app's message. */
    @Test
    public void savesWithoutTheServerKeepTheScreenWithTheMessage() {
        MainActivity main = signIn("engineer", "fieldservice");
        MainCardFragment card = openServiceOrder(main, MAINTENANCE_JOB);
        card.getView().findViewById(R.id.layout_problem).performClick();
        ProblemSolutionDialog dialog = waitShown(main, ProblemSolutionDialog.class);
        waitFor("problem and solution loaded", () -> dialog.getView().findViewById(R.id.contentPanel).getVisibility() == View.VISIBLE);
        dialog.getView().findViewById(R.id.layout_problem).performClick();
        pick(main, "NOISE");
        dialog.getView().findViewById(R.id.layout_solution).performClick();
        pick(main, "BEARING");
        // Stops the server after the choices are made, so only the save fails.
        server.stop();
        dialog.onOptionsItemSelected(new RoboMenuItem(10));
        // The refused save shows the app's connection message.
        waitFor("problem save refused", () -> "Connection error.".equals(dialogMessage()));
        // The same dialog instance stays in front with the chosen solution and its content
        // visible.
        assertSame(dialog, shown(main));
        assertEquals("BEARING Replace bearing", textOf(dialog, R.id.txt_solution));
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.contentPanel).getVisibility());

        main.onBackPressed();
        waitShown(main, MainCardFragment.class).getView().findViewById(R.id.layout_remarks).performClick();
        RemarksDialog remarks = waitShown(main, RemarksDialog.class);
        remarks.getView().findViewById(R.id.btn_more_jobdetail).performClick();
        RemarksDetailsFragment details = waitShown(main, RemarksDetailsFragment.class);
        ((EditText) details.getView().findViewById(R.id.txt_remarks)).setText("Pump checked");
        details.onOptionsItemSelected(new RoboMenuItem(1));
        // This save shows a different message, so the wait needs a non-null message other than the
        // connection one.
        waitFor("remarks save refused", () -> !"Connection error.".equals(dialogMessage()) && dialogMessage() != null);
        // The remarks dialog is in front afterwards, holding the text that was typed.
        assertSame(remarks, shown(main));
        assertEquals("Pump checked", textOf(remarks, R.id.txt_job_remarks));
    }

    /** A job on the sign list opens its problem, remarks and configuration read-only. */
    @Test
    public void realizedJobShowsProblemRemarksAndConfigurationReadOnly() {
        MainActivity main = signIn("engineer", "fieldservice");
        MainCardFragment card = openServiceOrder(main, LEAK_JOB);
        View action = card.getView().findViewById(R.id.actionbutton);
        // Two clicks on the action button realize the job; the test waits until the server marks
        // it realized.
        action.performClick();
        action.performClick();
        waitFor("job realized", () -> Boolean.TRUE.equals(server.rows("SMSMainCard").get(0).get("ActualRealization")));

        card.getView().findViewById(R.id.layout_remarks).performClick();
        RemarksDialog remarks = waitShown(main, RemarksDialog.class);
        // A realized job offers Show details instead of Edit.
        assertEquals("Show details", textOf(remarks, R.id.btn_more_jobdetail));
        remarks.getView().findViewById(R.id.btn_more_jobdetail).performClick();
        RemarksDetailsFragment details = waitShown(main, RemarksDetailsFragment.class);
        // The details screen hides the edit field and shows the text in a read-only view.
        assertEquals(View.GONE, details.getView().findViewById(R.id.txt_remarks).getVisibility());
        assertEquals(View.VISIBLE, details.getView().findViewById(R.id.txt_remarksView).getVisibility());

        // Two back presses return from the details and the remarks to the service order.
        main.onBackPressed();
        main.onBackPressed();
        waitShown(main, MainCardFragment.class).getView().findViewById(R.id.layout_problem).performClick();
        ProblemSolutionDialog dialog = waitShown(main, ProblemSolutionDialog.class);
        waitFor("problem and solution loaded", () -> dialog.getView().findViewById(R.id.contentPanel).getVisibility() == View.VISIBLE);
        // Tapping the problem on a read-only job must not open the browser; the request check at
        // the end proves no problem list was loaded.
        dialog.getView().findViewById(R.id.layout_problem).performClick();

        main.onBackPressed();
        waitShown(main, MainCardFragment.class).getView().findViewById(R.id.layout_configuration).performClick();
        ConfigurationFragment configuration = waitShown(main, ConfigurationFragment.class);
        waitFor("free fields", () -> configuration.getListView().getAdapter().getCount() > 1);
        // Both edit buttons are hidden for a realized job.
        assertEquals(View.GONE, configuration.getView().findViewById(R.id.btn_edit_location).getVisibility());
        assertEquals(View.GONE, configuration.getView().findViewById(R.id.btn_edit_freefields).getVisibility());
        // Tapping the location keeps the configuration screen in front.
        configuration.getView().findViewById(R.id.layout_location).performClick();
        assertSame(configuration, shown(main));
        // No request to the server asked for problems at any point in this test.
        for (String request : server.requestLog()) assertFalse(request, request.contains("SMSProblems"));
    }
}
