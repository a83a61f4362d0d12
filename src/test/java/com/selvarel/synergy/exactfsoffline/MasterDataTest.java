/*
 * Exercises the master-data selection, download, re-download, delete and resume paths under
 * Robolectric against the stub server. Each test first downloads the work, after which the same
 * download button opens the selection list. Rows are found by row type, division, warehouse code
 * and item type, then tapped through performItemClick, and menu item 1 starts the download. The
 * local MasterDataSource is compared with the server's rows, filtered the same way through
 * codes(), as sorted sets so that order and duplicates don't matter.
 */
package com.selvarel.synergy.exactfsoffline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.exactfsoffline.activities.masterdata.MasterDataDownloadDialog;
import com.selvarel.synergy.exactfsoffline.activities.masterdata.MasterDataSelectionFragment;
import com.selvarel.synergy.exactfsoffline.activities.todolist.ToDoListFragment;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.HourItemData;
import com.selvarel.synergy.exactfsoffline.dataaccess.sqlite.MasterDataSource;
import com.selvarel.synergy.exactfsoffline.model.masterdata.MasterDataSelectionListItem;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Collectors;

public class MasterDataTest extends AppTestBase {

    /** Select a warehouse, the hour items and the problems of division 100, download; the master tables hold what the server had. */
    @Test
    public void downloadsSelectedMasterDataOfADivision() {
        MainActivity main = signedInWithWork();
        // After the work download the button's label has changed, and the same button now opens
        // the selection.
        assertEquals("Download Master Data", text(main, R.id.label_downloadwork));
        main.findViewById(R.id.btn_downloadwork).performClick();
        // Twelve values make three rows, all available (row type 2) in division 100: the VAN-101
        // warehouse with item type 1, item type 2 and item type 3.
        download(main, selection(main), 2, "100", "VAN-101", 1, 2, "100", null, 2, 2, "100", null, 3);

        MasterDataSource md = MasterDataSource.getInstance(main);
        // Each store is compared with server rows filtered the same way: materials by warehouse
        // and Condition A, hour items by Bedrnr 100 and Condition A, problems by division.
        assertEquals(codes(server.rows("SMSBrowseMaterial"), "WarehouseCodeParam", "VAN-101", "Condition", "A", "ItemCode"),
                md.getMaterialItems("VAN-101", "100").stream().map(i -> i.getItemCode()).collect(Collectors.toCollection(TreeSet::new)));
        assertEquals(codes(server.rows("SMSHourItems"), "Bedrnr", "100", "Condition", "A", "ItemCode"),
                md.getAllHourItems().stream().map(i -> i.getItemCode()).collect(Collectors.toCollection(TreeSet::new)));
        assertEquals(codes(server.rows("SMSProblems"), "Division", "100", null, null, "ProblemCode"),
                md.getProblemsByDivision("100").stream().map(p -> p.getProblemCode()).collect(Collectors.toCollection(TreeSet::new)));
        // Solutions are counted only for the problems of division 100, matched by ProblemID.
        TreeSet<String> problems = codes(server.rows("SMSProblems"), "Division", "100", null, null, "ProblemID");
        assertEquals(server.rows("SMSSolutions").stream().filter(r -> problems.contains(r.get("ProblemID"))).count(), md.getAllSolutionsCount());
        assertEquals(server.rows("SMSConfigurationFreeFields").size(), md.getFreeFields().size());
        // Nothing is stored for division 200 or for the MAIN warehouse, which were not selected.
        assertEquals(0, md.getProblemsByDivision("200").size());
        assertEquals(0, md.getMaterialItems("MAIN", "100").size());
    }

    /** Select the downloaded hour items, Delete, confirm: their rows are gone, the warehouse's items stay. */
    @Test
    public void deletesSelectedDownloadedMasterData() {
        MainActivity main = signedInWithWork();
        main.findViewById(R.id.btn_downloadwork).performClick();
        // Eight values: the warehouse row and the item type 2 row.
        download(main, selection(main), 2, "100", "VAN-101", 1, 2, "100", null, 2);
        MasterDataSource md = MasterDataSource.getInstance(main);
        assertEquals(3, md.getAllHourItems().size());

        ((ToDoListFragment) current(main)).onOptionsItemSelected(new RoboMenuItem(100));
        MasterDataSelectionFragment selection = selection(main);
        // Taps the downloaded (type 3) row of item type 2; menu item 2 then asks for the
        // confirmation accepted below.
        tap(selection, 3, "100", null, 2);
        selection.onOptionsItemSelected(new RoboMenuItem(2));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete is over once that row is offered as available (type 2) again.
        waitFor("the hour items offered again", () -> row(selection, 2, "100", null, 2) >= 0);
        assertEquals(0, md.getAllHourItems().size());
        assertEquals(-1, row(selection, 3, "100", null, 2));
        // The VAN-101 materials downloaded with it stay.
        assertEquals(2, md.getMaterialItems("VAN-101", "100").size());
    }

    /** Downloading a downloaded row again replaces its rows with the server's, all pages of them (hour items come 50 a page). */
    @Test
    public void downloadingAgainReplacesWithAllPages() {
        MainActivity main = signedInWithWork();
        main.findViewById(R.id.btn_downloadwork).performClick();
        // The first download covers item type 2 only.
        download(main, selection(main), 2, "100", null, 2);
        // Sixty hour items are posted; 10 + i gives tails 10 to 69, so each ItemGuid differs and
        // has the same length.
        for (int i = 0; i < 60; i++) {
            serverCall("POST", "SMSHourItems", "{\"ItemGuid\": \"1e000000-0000-4001-8001-0000000000" + (10 + i) + "\", \"ItemCode\": \"H-" + i
                    + "\", \"ItemDescription\": \"Hours " + i + "\", \"Unit\": \"hour\", \"Bedrnr\": \"100\", \"Condition\": \"A\"}");
        }

        // Snapshot of the server's hour items after the additions.
        TreeSet<String> onServer = codes(server.rows("SMSHourItems"), "Bedrnr", "100", "Condition", "A", "ItemCode");
        ((ToDoListFragment) current(main)).onOptionsItemSelected(new RoboMenuItem(100));
        // The row is now listed as downloaded (type 3), and downloading it again must replace the
        // stored rows.
        download(main, selection(main), 3, "100", null, 2);
        List<HourItemData> stored = MasterDataSource.getInstance(main).getAllHourItems();
        assertEquals(onServer, stored.stream().map(HourItemData::getItemCode).collect(Collectors.toCollection(TreeSet::new)));
        // The size check backs up the set check: a longer list with an equal set would mean
        // duplicate codes were stored.
        assertEquals(onServer.size(), stored.size());
    }

    /** A download cut off by a server outage says so, keeps what is left in its queue, and resumes and finishes once the server is back. */
    @Test
    public void interruptedDownloadResumes() {
        MainActivity main = signedInWithWork();
        main.findViewById(R.id.btn_downloadwork).performClick();
        MasterDataSelectionFragment selection = selection(main);
        // Three rows are tapped without download(), so the test can stop the server while the
        // download is running.
        tap(selection, 2, "100", null, 2);
        tap(selection, 2, "100", null, 3);
        tap(selection, 2, "100", "VAN-101");
        selection.onOptionsItemSelected(new RoboMenuItem(1));
        // A free fields request reaching the server shows the download is under way.
        waitFor("the download under way", () -> server.requestLog().stream().anyMatch(l -> l.contains("SMSConfigurationFreeFields")));
        // The dialog showing now is kept, so a new one can be told apart from it.
        Fragment first = current(main);
        server.stop();
        // After the stop, a different download dialog instance must show, with the web service
        // error.
        waitForDelayed("the download to go on", () -> current(main) instanceof MasterDataDownloadDialog && current(main) != first);
        assertEquals("Exception occurred during invocation of web service.", dialogMessage());

        // With the server back, the queue is worked off to the end.
        server.start();
        waitForDelayed("the finished download", () -> current(main) instanceof ToDoListFragment && current(main).getView() != null);
        MasterDataSource md = MasterDataSource.getInstance(main);
        // No master data is left to sync, and all three selected sets are stored.
        assertNull(md.getNextMasterDataToSync());
        assertEquals(2, md.getMaterialItems("VAN-101", "100").size());
        assertEquals(3, md.getAllHourItems().size());
        assertEquals(2, md.getProblemsByDivision("100").size());
    }

    /**
     * Signs in and downloads the work; the label switching to Download Master Data marks the end
     * of that download.
     */
    private MainActivity signedInWithWork() {
        MainActivity main = signIn("engineer", "fieldservice");
        waitFor("the service list", () -> current(main) instanceof ToDoListFragment && current(main).getView() != null);
        main.findViewById(R.id.btn_downloadwork).performClick();
        waitForDelayed("the downloaded work", () -> current(main) instanceof ToDoListFragment
                && text(main, R.id.label_downloadwork).equals("Download Master Data"));
        return main;
    }

    /** Taps the rows (row type, division, warehouse code or null, item type; four values a row), then Download, and waits for the service list. */
    static void download(MainActivity main, MasterDataSelectionFragment selection, Object... rows) {
        // Reads four values at a time and casts them, so rows.length must be a multiple of four,
        // with Integer, String, String or null, Integer in each group.
        for (int i = 0; i < rows.length; i += 4) tap(selection, (Integer) rows[i], (String) rows[i + 1], (String) rows[i + 2], (Integer) rows[i + 3]);
        selection.onOptionsItemSelected(new RoboMenuItem(1));
        waitForDelayed("the service list again", () -> current(main) instanceof ToDoListFragment && current(main).getView() != null);
    }

    static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static MasterDataSelectionFragment selection(MainActivity main) {
        // The available MAIN2 warehouse row of division 200 must be listed; its presence shows
        // that the rows have loaded, not just the screen.
        waitFor("the selection with the warehouses", () -> current(main) instanceof MasterDataSelectionFragment
                && current(main).getView() != null && row((MasterDataSelectionFragment) current(main), 2, "200", "MAIN2", 1) >= 0);
        return (MasterDataSelectionFragment) current(main);
    }

    /** Position of the row of the given row type (2 available, 3 downloaded) for division, code (warehouse) and item type. */
    static int row(MasterDataSelectionFragment selection, int rowType, String division, String code, int itemType) {
        ListAdapter adapter = selection.getListView().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            MasterDataSelectionListItem r = (MasterDataSelectionListItem) adapter.getItem(i);
            // The first match wins; a null code matches any code.
            if (r.getType() == rowType && r.getItem().getItemType() == itemType && division.equals(r.getItem().getParentCode())
                    && (code == null || code.equals(r.getItem().getCode()))) return i;
        }
        // Returned when no row matches.
        return -1;
    }

    static void tap(MasterDataSelectionFragment selection, int rowType, String division, String code) {
        // Item type 1 is the type used for the warehouse rows.
        tap(selection, rowType, division, code, 1);
    }

    static void tap(MasterDataSelectionFragment selection, int rowType, String division, String code, int itemType) {
        ListView list = selection.getListView();
        // The position is used unchecked, so the row must be listed; -1 would fail in getView.
        int position = row(selection, rowType, division, code, itemType);
        // A view built by getView, clicked through performItemClick, reaches the list's item click
        // listener as a tap would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The values of field out of the server rows where field a has value va (and b has vb, if given). */
    static TreeSet<String> codes(List<Map<String, Object>> rows, String a, String va, String b, String vb, String out) {
        // A row matches when field a equals va and, if b is given, field b equals vb.
        // String.valueOf turns a missing out field into "null". The TreeSet sorts and drops
        // duplicates. For example, ("Division", "100", null, null, "ProblemCode") gives the sorted
        // problem codes of division 100.
        return rows.stream().filter(r -> va.equals(r.get(a)) && (b == null || vb.equals(r.get(b))))
                .map(r -> String.valueOf(r.get(out))).collect(Collectors.toCollection(TreeSet::new));
    }
}
