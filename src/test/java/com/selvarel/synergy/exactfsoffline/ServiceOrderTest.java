package com.selvarel.synergy.exactfsoffline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.selvarel.synergy.core.activities.generic.GenericBrowserDialog;
import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.core.model.generic.BrowserItem;
import com.selvarel.synergy.exactfsoffline.activities.hourline.HourLineDialog;
import com.selvarel.synergy.exactfsoffline.activities.maincard.MainCardFragment;
import com.selvarel.synergy.exactfsoffline.activities.materialLine.MaterialLineDialog;
import com.selvarel.synergy.exactfsoffline.controls.DurationHourPicker;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

/** The service order in the online flavour against the stub server: opening, hour and material lines, realizing. */
@Config(application = FSOnlineApplication.class)
public class ServiceOrderTest extends AppTestBase {

    static final String PUMP = "Pump leaking in boiler room";
    static final String PUMP_ID = "0d000000-0000-4000-8000-000000000001";

    static String label(MainCardFragment card, int id) {
        return ((TextView) card.getView().findViewById(id)).getText().toString();
    }

    /** The job lines as the card shows them: "code description amount" per row. */
    static String lines(MainCardFragment card) {
        ListView list = card.getView().findViewById(android.R.id.list);
        StringBuilder out = new StringBuilder();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            out.append(((TextView) row.findViewById(R.id.label_sub)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.label_description)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.label_right)).getText()).append('\n');
        }
        return out.toString();
    }

    /** The job opens from the service list with the header and lines the server holds. */
    @Test
    public void opensJobWithHeaderAndLines() {
        MainActivity main = signIn("engineer", "fieldservice");
        MainCardFragment card = openServiceOrder(main, PUMP);
        assertEquals("Repair", label(card, R.id.main_title));
        assertEquals(PUMP, label(card, R.id.sub_title));
        assertEquals("LEAK", label(card, R.id.label_problemcode));
        assertEquals("Leaking", label(card, R.id.label_problem));
        assertEquals("Circulation pump PUMP-01", label(card, R.id.label_config));
        assertEquals("Boiler room", label(card, R.id.label_mainconfig));
        assertEquals("Open", label(card, R.id.label_status));
        assertEquals("Jun 2, 2025", label(card, R.id.txt_date));
        assertEquals("H-NORMAL Normal hours 2:00 hour\nH-NORMAL Normal hours 1:30 hour\nSEAL-KIT Seal kit 1 pc\n", lines(card));
    }

    /** The fragment of the given class the main screen shows (page or dialog), once it is there. */
    static <T extends Fragment> T shown(MainActivity main, Class<T> type) {
        Object[] found = new Object[1];
        waitFor(type.getSimpleName(), () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) found[0] = f;
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /** Expands the card's action button and taps one of its items. */
    static void action(MainCardFragment card, int item) {
        card.getActivity().findViewById(R.id.actionbutton).performClick();
        card.getActivity().findViewById(item).performClick();
    }

    /** Waits for the open browser to list a row with the given code, and taps it. */
    static void pick(MainActivity main, String code) {
        GenericBrowserDialog browser = shown(main, GenericBrowserDialog.class);
        ListView list = browser.getView().findViewById(android.R.id.list);
        int[] at = {-1};
        waitFor("browser row " + code, () -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof BrowserItem && code.equals(((BrowserItem) item).getCode())) at[0] = i;
            }
            return at[0] >= 0;
        });
        list.performItemClick(list.getAdapter().getView(at[0], null, list), at[0], at[0]);
    }

    /** The server's line of the item on the job, or null. */
    Map<String, Object> serverLine(String jobDetailId, String itemCode) {
        return row(server.rows("SMSJobDetail"), "ItemCode", itemCode, jobDetailId);
    }

    /** An hour line of two hours and a minute (the + button, then the duration picker) is stored by the server and listed on the card. */
    @Test
    public void addsHourLineOfTwoHoursAndOneMinute() {
        MainActivity main = signIn("engineer", "fieldservice");
        MainCardFragment card = openServiceOrder(main, PUMP);
        action(card, R.id.button_add_hour);
        HourLineDialog hours = shown(main, HourLineDialog.class);
        pick(main, "H-TRAVEL");
        hours.getView().findViewById(R.id.button_add).performClick();
        assertEquals("H-TRAVEL - Travel hours", ((TextView) hours.getView().findViewById(R.id.txt_hourtype)).getText().toString());
        hours.getView().findViewById(R.id.text_duration).performClick();
        DurationHourPicker picker = shown(main, DurationHourPicker.class);
        assertEquals(2, ((NumberPicker) picker.getView().findViewById(R.id.picker_hours)).getValue());
        ((NumberPicker) picker.getView().findViewById(R.id.picker_minutes)).setValue(1);
        picker.getView().findViewById(R.id.done_button).performClick();
        assertEquals("2:01", ((TextView) hours.getView().findViewById(R.id.text_duration)).getText().toString());
        hours.onOptionsItemSelected(new RoboMenuItem(10));
        waitFor("the new line on the server", () -> serverLine(PUMP_ID, "H-TRAVEL") != null);
        Map<String, Object> line = serverLine(PUMP_ID, "H-TRAVEL");
        assertEquals(2 + 1 / 60.0, ((Number) line.get("Quantity")).doubleValue(), 0.0001);
        assertEquals("H", line.get("EntryType"));
        MainCardFragment reloaded = shown(main, MainCardFragment.class);
        waitFor("the line on the card", () -> lines(reloaded).contains("H-TRAVEL Travel hours 2:01 hour"));
    }

    /** Saving an hour line without an hour type is refused with the app's message, and nothing is sent. */
    @Test
    public void refusesHourLineWithoutHourType() {
        MainActivity main = signIn("engineer", "fieldservice");
        MainCardFragment card = openServiceOrder(main, PUMP);
        action(card, R.id.button_add_hour);
        HourLineDialog hours = shown(main, HourLineDialog.class);
        shown(main, GenericBrowserDialog.class).close();
        hours.onOptionsItemSelected(new RoboMenuItem(10));
        assertEquals("Mandatory: Hour type ", dialogMessage());
        assertTrue(server.requestLog().stream().noneMatch(r -> r.startsWith("POST") && r.contains("SMSJobDetail")));
    }

    /** Taps the first of the card's lines that starts with the given text ("code description amount", see lines). */
    static void tapLine(MainCardFragment card, String code) {
        ListView list = card.getView().findViewById(android.R.id.list);
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (lines(card).split("\n")[i - list.getHeaderViewsCount()].startsWith(code)) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no line " + code + " in\n" + lines(card));
    }

    /** A material line from the engineer's warehouse is stored by the server, and deleting it removes it again. */
    @Test
    public void addsAndDeletesMaterialLine() {
        MainActivity main = signIn("engineer", "fieldservice");
        MainCardFragment card = openServiceOrder(main, PUMP);
        action(card, R.id.button_add_material);
        MaterialLineDialog material = shown(main, MaterialLineDialog.class);
        pick(main, "GREASE");
        assertEquals("VAN-101 - Van Sam Service", ((TextView) material.getView().findViewById(R.id.txt_warehouse)).getText().toString());
        material.getView().findViewById(R.id.button_add).performClick();
        material.onOptionsItemSelected(new RoboMenuItem(10));
        waitFor("the new line on the server", () -> serverLine(PUMP_ID, "GREASE") != null);
        Map<String, Object> line = serverLine(PUMP_ID, "GREASE");
        assertEquals(2.0, ((Number) line.get("Quantity")).doubleValue(), 0.001);
        assertEquals("VAN-101", line.get("WarehouseCode"));
        assertEquals("P", line.get("EntryType"));
        MainCardFragment reloaded = shown(main, MainCardFragment.class);
        waitFor("the line on the card", () -> lines(reloaded).contains("GREASE Grease 2.00 kg"));

        tapLine(reloaded, "GREASE");
        MaterialLineDialog existing = shown(main, MaterialLineDialog.class);
        View delete = existing.getView().findViewById(R.id.btn_delete);
        waitFor("the loaded line", () -> delete.getVisibility() == View.VISIBLE);
        delete.performClick();
        assertEquals("Are you sure you want to delete this material line?", dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the line gone from the server", () -> serverLine(PUMP_ID, "GREASE") == null);
        MainCardFragment after = shown(main, MainCardFragment.class);
        waitFor("the line gone from the card", () -> !lines(after).contains("GREASE"));
    }

    /** The default warehouse is the engineer's own van; the warehouses offered are those he may use, not a colleague's van. */
    @Test
    public void materialLineOffersTheEngineersWarehouses() {
        MainActivity main = signIn("engineer2", "fieldservice2");
        MainCardFragment card = openServiceOrder(main, "Safety inspection cooling");
        action(card, R.id.button_add_material);
        MaterialLineDialog material = shown(main, MaterialLineDialog.class);
        pick(main, "FUSE-KIT");
        assertEquals("VAN-102 - Van Alex Field", ((TextView) material.getView().findViewById(R.id.txt_warehouse)).getText().toString());
        material.getView().findViewById(R.id.layout_warehouse).performClick();
        assertEquals("MAIN2 VAN-102", ProblemRemarksConfigTest.pick(main, "MAIN2"));
    }

    /** Whether the main screen's options menu (built with the card's items) has an item with the given title. */
    static boolean menuHas(MainActivity main, String title) {
        main.invalidateOptionsMenu();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.view.Menu menu = shadowOf(main).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (title.equals(String.valueOf(menu.getItem(i).getTitle()))) return true;
        }
        return false;
    }

    boolean realizedOnServer() {
        return Boolean.TRUE.equals(row(server.rows("SMSMainCard"), PUMP_ID).get("ActualRealization"));
    }

    static Map<String, Object> row(java.util.List<Map<String, Object>> jobs, String jobDetailId) {
        return jobs.stream().filter(j -> jobDetailId.equals(j.get("JobDetailID"))).findFirst().orElseThrow();
    }

    /** The row whose field has the value and whose LineReference is the job, or null. */
    static Map<String, Object> row(java.util.List<Map<String, Object>> rows, String field, Object value, String jobDetailId) {
        return rows.stream().filter(r -> jobDetailId.equals(r.get("LineReference")) && String.valueOf(value).equals(String.valueOf(r.get(field))))
                .findFirst().orElse(null);
    }

    /** The action button puts the job on the sign list (realized on the server, read-only card), and cancels it again. */
    @Test
    public void realizesAndCancels() {
        MainActivity main = signIn("engineer", "fieldservice");
        MainCardFragment card = openServiceOrder(main, PUMP);
        assertTrue(menuHas(main, "Photo"));
        View button = main.findViewById(R.id.actionbutton);
        button.performClick();
        button.performClick();
        waitFor("the job realized on the server", () -> realizedOnServer());
        assertEquals("On Sign List", label(card, R.id.label_status));
        assertTrue(card.getView().findViewById(R.id.label_status).isShown());
        card.onOptionsItemSelected(new RoboMenuItem(7));
        waitFor("the reloaded card", () -> card.getView().findViewById(android.R.id.list).getVisibility() == View.VISIBLE);
        assertEquals("On Sign List", label(card, R.id.label_status));
        assertFalse(menuHas(main, "Photo"));

        button.performClick();
        waitFor("the realization cancelled on the server", () -> !realizedOnServer());
        assertEquals("Open", label(card, R.id.label_status));
        assertTrue(menuHas(main, "Photo"));
    }

    /**
     * Material line rules: an inactive item is only taken after the prompt (No leaves the line without item); a serial
     * number item is refused without its serial number and saved with the one picked.
     */
    @Test
    public void materialLineAsksForInactiveItemAndSerialNumber() {
        MainActivity main = signIn("engineer", "fieldservice");
        MainCardFragment card = openServiceOrder(main, PUMP);
        action(card, R.id.button_add_material);
        MaterialLineDialog material = shown(main, MaterialLineDialog.class);
        shown(main, GenericBrowserDialog.class).close();
        material.getView().findViewById(R.id.layout_warehouse).performClick();
        pick(main, "MAIN");
        material.getView().findViewById(R.id.layout_material).performClick();
        pick(main, "VALVE-OLD");
        assertEquals("The item selected is not active. Continue?", dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("", ((TextView) material.getView().findViewById(R.id.txt_material)).getText().toString());

        pick(main, "PUMP-SPARE");
        material.onOptionsItemSelected(new RoboMenuItem(10));
        assertEquals("Mandatory: Serial number ", dialogMessage());
        material.getView().findViewById(R.id.layout_serial).performClick();
        pick(main, "SN-1002");
        material.onOptionsItemSelected(new RoboMenuItem(10));
        waitFor("the new line on the server", () -> serverLine(PUMP_ID, "PUMP-SPARE") != null);
        assertEquals("SN-1002", serverLine(PUMP_ID, "PUMP-SPARE").get("SerialNumberCode"));
        assertEquals("MAIN", serverLine(PUMP_ID, "PUMP-SPARE").get("WarehouseCode"));
    }
}
