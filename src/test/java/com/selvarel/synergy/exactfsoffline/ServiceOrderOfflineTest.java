/*
 * Robolectric tests of the service order card in the offline flavour, working on local tables
 * filled by signInWithWork. signInWithWork downloads the work, then picks van VAN-101 and an
 * hour-items row of division 100 in the master data selection. The label, lines, action, pick,
 * shown, tapLine and menuHas helpers come from ServiceOrderTest. The tests open the pump job, edit
 * lines in dialogs that are saved with menu item id 10, then check the card text and the rows
 * WorkDataSource stores. Their offline next action reads 2 for a new line or a realized job, 1 for
 * a changed line or a cancelled job, and 3 for a deleted downloaded line.
 */
package com.selvarel.synergy.exactfsoffline;

import static com.selvarel.synergy.exactfsoffline.ServiceOrderTest.PUMP;
import static com.selvarel.synergy.exactfsoffline.ServiceOrderTest.PUMP_ID;
import static com.selvarel.synergy.exactfsoffline.ServiceOrderTest.action;
import static com.selvarel.synergy.exactfsoffline.ServiceOrderTest.label;
import static com.selvarel.synergy.exactfsoffline.ServiceOrderTest.lines;
import static com.selvarel.synergy.exactfsoffline.ServiceOrderTest.menuHas;
import static com.selvarel.synergy.exactfsoffline.ServiceOrderTest.pick;
import static com.selvarel.synergy.exactfsoffline.ServiceOrderTest.shown;
import static com.selvarel.synergy.exactfsoffline.ServiceOrderTest.tapLine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.exactfsoffline.activities.hourline.HourLineDialog;
import com.selvarel.synergy.exactfsoffline.activities.maincard.MainCardFragment;
import com.selvarel.synergy.exactfsoffline.activities.materialLine.MaterialLineDialog;
import com.selvarel.synergy.exactfsoffline.activities.masterdata.MasterDataSelectionFragment;
import com.selvarel.synergy.exactfsoffline.activities.todolist.ToDoListFragment;
import com.selvarel.synergy.exactfsoffline.controls.DurationHourPicker;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.DBJob;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBJobLine;
import com.selvarel.synergy.exactfsoffline.dataaccess.sqlite.WorkDataSource;
import com.selvarel.synergy.exactfsoffline.model.masterdata.MasterDataSelectionListItem;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** The service order in the offline flavour: opening, hour and material lines, realizing, on the work and master tables after the program's downloads. */
public class ServiceOrderOfflineTest extends AppTestBase {

    /**
     * The fragment in fragment_container, or null.
     */
    static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Signs in, downloads the work, then the master data of the engineer's van and the hour types of division 100. */
    MainActivity signInWithWork() {
        // The order matters: work must be downloaded before the overlay offers master data, and
        // the selection must list VAN-101 before rows are tapped.
        MainActivity main = signIn("engineer", "fieldservice");
        waitFor("the service list", () -> current(main) instanceof ToDoListFragment && current(main).getView() != null);
        main.findViewById(R.id.btn_downloadwork).performClick();
        // The label changing to "Download Master Data" is the sign that the work download
        // finished.
        waitForDelayed("the downloaded work", () -> current(main) instanceof ToDoListFragment
                && text(main, R.id.label_downloadwork).equals("Download Master Data"));
        main.findViewById(R.id.btn_downloadwork).performClick();
        waitFor("the master data to choose", () -> current(main) instanceof MasterDataSelectionFragment
                && current(main).getView() != null && row((MasterDataSelectionFragment) current(main), 1, "VAN-101") >= 0);
        MasterDataSelectionFragment selection = (MasterDataSelectionFragment) current(main);
        // Picks the warehouse VAN-101, then the first hour-items row of division 100. A null code
        // accepts any code.
        tap(selection, 1, "VAN-101");
        tap(selection, 2, null);
        // Menu item 1 confirms the selection; the test then waits until the service list is back.
        selection.onOptionsItemSelected(new RoboMenuItem(1));
        waitForDelayed("the service list again", () -> current(main) instanceof ToDoListFragment);
        return main;
    }

    /** Position of the available row of division 100 with the given item type (1 warehouse, 2 hour items) and code. */
    static int row(MasterDataSelectionFragment selection, int itemType, String code) {
        ListView list = selection.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            MasterDataSelectionListItem r = (MasterDataSelectionListItem) list.getAdapter().getItem(i);
            // Only rows of type 2 are matched, together with the item type, parent code "100" and,
            // when given, the code. The method returns -1 if no row matches.
            if (r.getType() == 2 && r.getItem().getItemType() == itemType && "100".equals(r.getItem().getParentCode())
                    && (code == null || code.equals(r.getItem().getCode()))) return i;
        }
        return -1;
    }

    static void tap(MasterDataSelectionFragment selection, int itemType, String code) {
        ListView list = selection.getListView();
        int position = row(selection, itemType, code);
        // The position is also passed as the row id. The row must already be listed, since the
        // position is used as found.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The downloaded job opens from the service list with its header and lines. */
    @Test
    public void opensJobWithHeaderAndLines() {
        MainActivity main = signInWithWork();
        MainCardFragment card = openServiceOrder(main, PUMP);
        assertEquals("Repair", label(card, R.id.main_title));
        assertEquals(PUMP, label(card, R.id.sub_title));
        assertEquals("LEAK", label(card, R.id.label_problemcode));
        assertEquals("Leaking", label(card, R.id.label_problem));
        assertEquals("Circulation pump PUMP-01", label(card, R.id.label_config));
        assertEquals("Boiler room", label(card, R.id.label_mainconfig));
        assertEquals("Open", label(card, R.id.label_status));
        // Each line reads "code description quantity unit" and ends with a newline. The lines are
        // compared in order: the 2:00 hour line, the 1:30 hour line, then the seal kit.
        assertEquals("H-NORMAL Normal hours 2:00 hour\nH-NORMAL Normal hours 1:30 hour\nSEAL-KIT Seal kit 1 pc\n", lines(card));
    }

    /** The job's stored line of the item, or null. */
    static DBJobLine storedLine(MainActivity main, String itemCode) {
        // The first stored line of the pump job with this item code, or null once the row is
        // removed.
        return WorkDataSource.getInstance(main).getJobLines(PUMP_ID, false).stream()
                .filter(l -> itemCode.equals(l.getItemCode())).findFirst().orElse(null);
    }

    /** An hour line of two hours (duration picker), with an hour type from the master data, is stored as a new line (next action 2). */
    @Test
    public void addsHourLineOfTwoHours() {
        MainActivity main = signInWithWork();
        MainCardFragment card = openServiceOrder(main, PUMP);
        action(card, R.id.button_add_hour);
        HourLineDialog hours = shown(main, HourLineDialog.class);
        // The hour type H-TRAVEL is picked from the downloaded master data.
        pick(main, "H-TRAVEL");
        hours.getView().findViewById(R.id.text_duration).performClick();
        DurationHourPicker picker = shown(main, DurationHourPicker.class);
        ((NumberPicker) picker.getView().findViewById(R.id.picker_hours)).setValue(2);
        picker.getView().findViewById(R.id.done_button).performClick();
        hours.onOptionsItemSelected(new RoboMenuItem(10));
        MainCardFragment reloaded = shown(main, MainCardFragment.class);
        waitFor("the line on the card", () -> lines(reloaded).contains("H-TRAVEL Travel hours 2:00 hour"));
        DBJobLine line = storedLine(main, "H-TRAVEL");
        // A new line has next action 2, quantity 2.0 and entry type "H". It exists only locally,
        // so the server has no SMSJobDetail row for H-TRAVEL.
        assertEquals(2, line.getOfflineNextAction());
        assertEquals(2.0, line.getQuantity(), 0.001);
        assertEquals("H", line.getEntryType());
        assertNull(ServiceOrderTest.row(server.rows("SMSJobDetail"), "ItemCode", "H-TRAVEL", PUMP_ID));
    }

    /** A material line from the van is stored as a new line; deleting it before any sync removes the row. */
    @Test
    public void addsAndDeletesMaterialLine() {
        MainActivity main = signInWithWork();
        MainCardFragment card = openServiceOrder(main, PUMP);
        action(card, R.id.button_add_material);
        MaterialLineDialog material = shown(main, MaterialLineDialog.class);
        pick(main, "GREASE");
        // The material dialog fills in the van chosen during the master data download as the
        // warehouse.
        assertEquals("VAN-101 - Van Sam Service", ((TextView) material.getView().findViewById(R.id.txt_warehouse)).getText().toString());
        material.onOptionsItemSelected(new RoboMenuItem(10));
        MainCardFragment reloaded = shown(main, MainCardFragment.class);
        // The default quantity is shown as "1.00 kg".
        waitFor("the line on the card", () -> lines(reloaded).contains("GREASE Grease 1.00 kg"));
        DBJobLine line = storedLine(main, "GREASE");
        assertEquals(2, line.getOfflineNextAction());
        assertEquals("VAN-101", line.getWarehouseCode());

        tapLine(reloaded, "GREASE");
        MaterialLineDialog existing = shown(main, MaterialLineDialog.class);
        View delete = existing.getView().findViewById(R.id.btn_delete);
        // The delete button becomes visible only once the dialog has loaded the stored line.
        waitFor("the loaded line", () -> delete.getVisibility() == View.VISIBLE);
        delete.performClick();
        // The deletion is confirmed with the positive button of the latest alert.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainCardFragment after = shown(main, MainCardFragment.class);
        waitFor("the line gone from the card", () -> !lines(after).contains("GREASE"));
        // The line was never synced, so deleting it removes the row instead of marking it.
        assertNull(storedLine(main, "GREASE"));
    }

    /** The action button realizes the job in the work tables (next action 2, read-only card) and cancels it (next action 1). */
    @Test
    public void realizesAndCancels() {
        MainActivity main = signInWithWork();
        MainCardFragment card = openServiceOrder(main, PUMP);
        // The "Photo" menu entry is present while the job is open.
        assertTrue(menuHas(main, "Photo"));
        View button = main.findViewById(R.id.actionbutton);
        button.performClick();
        button.performClick();
        // Idling the main looper runs the work posted by the clicks before the stored job and the
        // card are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DBJob job = WorkDataSource.getInstance(main).findJob(PUMP_ID);
        assertTrue(job.isRealized());
        assertEquals(2, job.getOfflineNextAction());
        assertEquals("On Sign List", label(card, R.id.label_status));
        assertFalse(menuHas(main, "Photo"));

        // A further click reverses the realization: the job is not realized, has next action 1,
        // reads "Open" and shows "Photo" again.
        button.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        job = WorkDataSource.getInstance(main).findJob(PUMP_ID);
        assertFalse(job.isRealized());
        assertEquals(1, job.getOfflineNextAction());
        assertEquals("Open", label(card, R.id.label_status));
        assertTrue(menuHas(main, "Photo"));
    }

    /**
     * Changes to downloaded lines: the main hour line made an hour longer is marked changed (next action 1) and moves
     * the job's end with it; a deleted downloaded line is kept, marked deleted (next action 3), and leaves the card.
     */
    @Test
    public void marksChangedAndDeletedDownloadedLines() {
        MainActivity main = signInWithWork();
        MainCardFragment card = openServiceOrder(main, PUMP);
        // The job's end date is recorded before the edit so the one-hour shift can be checked.
        org.joda.time.DateTime end = WorkDataSource.getInstance(main).findJob(PUMP_ID).getEndDate();
        tapLine(card, "H-NORMAL Normal hours 2:00");
        HourLineDialog main1 = shown(main, HourLineDialog.class);
        // mainLayout becomes visible once the stored line is loaded; adding before that would act
        // on an empty dialog.
        waitForDelayed("the loaded line", () -> main1.getView().findViewById(R.id.mainLayout).getVisibility() == View.VISIBLE);
        main1.getView().findViewById(R.id.button_add).performClick();
        main1.onOptionsItemSelected(new RoboMenuItem(10));
        MainCardFragment reloaded = shown(main, MainCardFragment.class);
        waitFor("the longer line on the card", () -> lines(reloaded).startsWith("H-NORMAL Normal hours 3:00 hour\n"));
        // findJobLine is looked up with the job id and yields the main hour line changed here, now
        // marked 1 with quantity 3.0.
        DBJobLine mainLine = WorkDataSource.getInstance(main).findJobLine(PUMP_ID);
        assertEquals(1, mainLine.getOfflineNextAction());
        assertEquals(3.0, mainLine.getQuantity(), 0.001);
        assertEquals(end.plusHours(1), WorkDataSource.getInstance(main).findJob(PUMP_ID).getEndDate());

        tapLine(reloaded, "H-NORMAL Normal hours 1:30");
        HourLineDialog sub = shown(main, HourLineDialog.class);
        View delete = sub.getView().findViewById(R.id.btn_delete);
        waitForDelayed("the loaded line", () -> delete.getVisibility() == View.VISIBLE);
        delete.performClick();
        // The confirmation asks before an hour line is deleted.
        assertEquals("Are you sure you want to delete this hour line?", dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainCardFragment after = shown(main, MainCardFragment.class);
        waitFor("the line gone from the card", () -> !lines(after).contains("1:30"));
        // The downloaded line is fetched by its own line id. It is still stored, marked 3 for
        // deletion, though the card no longer lists it.
        assertEquals(3, WorkDataSource.getInstance(main).findJobLine("0d000000-0000-4000-8001-000000000011").getOfflineNextAction());
    }
}
