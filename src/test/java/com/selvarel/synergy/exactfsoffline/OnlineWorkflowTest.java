/*
 * Drives the online flavour's main screen through Robolectric as a user would, from related jobs
 * and job history to a colleague's person card, team, documents and requests, and on to new
 * workflow requests. Each test signs in, opens a service order and reaches later screens through
 * menu items, taps and list clicks, then checks what is shown and the rows held by the test
 * server. The static helpers below find fragments by the main container, read or tap views by
 * their text and press Save in a menu built on the spot. Lists and screens load asynchronously, so
 * each step waits for its content with waitFor before it acts on it.
 */
package com.selvarel.synergy.exactfsoffline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.document.DocumentListFragment;
import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.core.activities.people.PersonCardFragment;
import com.selvarel.synergy.core.activities.people.TeamFragment;
import com.selvarel.synergy.core.activities.requestcards.ActivityCardFragment;
import com.selvarel.synergy.core.activities.requestcards.MandatoryFieldsCardFragment;
import com.selvarel.synergy.core.activities.requestcards.NewRequestCardFragment;
import com.selvarel.synergy.core.activities.requestlists.MonitorActivitiesListFragment;
import com.selvarel.synergy.core.activities.workflow.BrowserActivity;
import com.selvarel.synergy.core.activities.workflow.RequestTypeListFragment;
import com.selvarel.synergy.core.model.settings.AppSettings;
import com.selvarel.synergy.core.model.workflow.RequestProperty;
import com.selvarel.synergy.exactfsoffline.activities.maincard.MainCardFragment;
import com.selvarel.synergy.exactfsoffline.activities.todolist.ToDoListAdapter;
import com.selvarel.synergy.exactfsoffline.activities.todolist.ToDoListFragment;
import com.selvarel.synergy.exactfsoffline.model.ToDoItem;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The online flavour's related jobs, history, a colleague's card and new workflow requests. */
@Config(application = FSOnlineApplication.class)
public class OnlineWorkflowTest extends AppTestBase {
    /**
     * Request description of the service order that every test in this class except two starts
     * from; openServiceOrder finds the order by this text.
     */
    private static final String COOLING_JOB = "Cooling unit without power";
    /**
     * ID of the colleague's open service call in the server's Request rows, as looked up by the
     * request helper at the end of the class.
     */
    private static final String COLLEAGUES_REQUEST = "e0000000-0000-4000-8000-000000000005";

    /** Related jobs (same address, the office's new one too, counted in the menu) and history (same configuration) list the server's other jobs. */
    @Test
    public void relatedJobsAndHistoryListOtherJobs() {
        // Adds a job for resource 102 that has the cooling job's configuration address but its own
        // configuration ID, so it should appear among the related jobs but not in the history.
        serverCall("POST", "SMSMainCard", "{\"JobDetailID\": \"0d000000-0000-4000-8000-000000000009\", \"ResourceID\": 102, \"RequestDescription\": \"Door seal check\","
                + " \"ConfigurationAddress\": \"ad000000-0000-4000-8000-000000000002\", \"ConfigurationID\": \"cf000000-0000-4000-8000-000000000009\", \"StartDate\": \"2025-06-05T09:00:00\", \"EndDate\": \"2025-06-05T10:00:00\"}");
        MainActivity main = signIn("engineer", "fieldservice");
        MainCardFragment card = openServiceOrder(main, COOLING_JOB);
        RoboMenu menu = new RoboMenu();
        // Builds the card's options menu into a fake menu so its items can be looked up and
        // selected by ID.
        card.onCreateOptionsMenu(menu, null);

        // Item 3 is the related-jobs entry, as its title checked below shows.
        card.onOptionsItemSelected(menu.findItem(3));
        ToDoListFragment related = shown(main, ToDoListFragment.class);
        // The list fills after a server call, so rows are read only once it is non-empty.
        waitFor("the related jobs", () -> !rows(related).isEmpty());
        assertEquals(List.of("Safety inspection cooling", "Door seal check"), rows(related));
        // The title is checked after loading because it carries the count; with the two jobs above
        // it reads "Related Jobs (2)".
        assertEquals("Related Jobs (" + rows(related).size() + ")", menu.findItem(3).getTitle().toString());

        // Goes back to the service order and looks it up again rather than reusing card; the menu
        // item from the first menu is passed to it.
        main.goBack();
        shown(main, MainCardFragment.class).onOptionsItemSelected(menu.findItem(4));
        ToDoListFragment history = shown(main, ToDoListFragment.class);
        waitFor("the history", () -> !rows(history).isEmpty());
        // Door seal check is missing here because it shares only the address, not the
        // configuration.
        assertEquals(List.of("Safety inspection cooling"), rows(history));
    }

    /** Offline: the service order offers no related jobs or history, and the repository refuses them. */
    @Test
    @Config(application = FSOfflineApplication.class)
    public void offlineAppOffersNoRelatedJobsOrHistory() {
        MainActivity main = signIn("engineer", "fieldservice");
        // Waiting for the list ensures the download button exists before it is clicked.
        shown(main, ToDoListFragment.class);
        main.findViewById(R.id.btn_downloadwork).performClick();
        // The download runs in the background and returns to the job list, so both the stored flag
        // and the shown fragment are awaited.
        waitForDelayed("the work download", () -> new AppSettings(main).getIsWorkDownloaded() && current(main) instanceof ToDoListFragment);
        MainCardFragment card = openServiceOrder(main, COOLING_JOB);
        RoboMenu menu = new RoboMenu();
        card.onCreateOptionsMenu(menu, null);
        // In the offline app the card's menu has no entry 3 or 4 at all.
        assertNull(menu.findItem(3));
        assertNull(menu.findItem(4));

        // Builds the related-jobs list by hand, as the missing menu item would have, to check that
        // the data layer itself refuses the query.
        ToDoListFragment related = new ToDoListFragment();
        related.setListMode(ToDoListFragment.ListMode.LIST_MODE_RELATED);
        related.setExcludingJobDetail("0d000000-0000-4000-8000-000000000003");
        related.setConfigurationAddressId("ad000000-0000-4000-8000-000000000002");
        main.onNavigate(related, "");
        shown(main, ToDoListFragment.class);
        // The list reports its end through the pull-to-refresh indicator; the list is read only
        // once that stops.
        waitFor("the refused list", () -> !related.getPullToRefreshLayout().isRefreshing());
        assertTrue(rows(related).isEmpty());
        // The refusal must happen before any network call, so the server log holds no related-jobs
        // request.
        assertTrue(server.requestLog().stream().noneMatch(r -> r.contains("SMSRelatedJobs")));
    }

    /** A related job of another engineer opens read-only; its engineer row shows the colleague's card and team. */
    @Test
    public void colleaguesCardShowsPersonAndTeam() {
        MainActivity main = signIn("engineer", "fieldservice");
        // Selects a bare menu item with ID 3 without building the menu first, which is enough to
        // open the related jobs.
        openServiceOrder(main, COOLING_JOB).onOptionsItemSelected(new RoboMenuItem(3));
        // The safety inspection belongs to another engineer, so its card opens read-only.
        MainCardFragment related = openServiceOrder(main, "Safety inspection cooling");
        RoboMenu menu = new RoboMenu();
        related.onCreateOptionsMenu(menu, null);
        // Item 1 is the Request entry that new requests start from; a read-only card leaves it
        // out.
        assertNull("read-only: no Request", menu.findItem(1));

        View engineer = related.getView().findViewById(R.id.layout_engineer);
        assertEquals(View.VISIBLE, engineer.getVisibility());
        assertEquals("Alex Field", ((TextView) related.getView().findViewById(R.id.label_engineer)).getText().toString());
        // The engineer row is the entry point to the colleague's person card.
        engineer.performClick();
        PersonCardFragment person = shown(main, PersonCardFragment.class);
        // The person card stays hidden until its data has loaded, so its visibility marks the end
        // of loading.
        waitFor("the person", () -> person.getView().getVisibility() == View.VISIBLE);
        assertEquals("Alex Field", ((TextView) person.getView().findViewById(R.id.header_name_person_card)).getText().toString());
        assertTrue(texts(listView(person)).contains("alex@service.example"));

        // tap climbs from the Team caption to its clickable parent.
        tap(person.getView(), "Team");
        TeamFragment team = shown(main, TeamFragment.class);
        // the colleague has no subordinates: his manager's team (the server's Name is "Last, First")
        waitFor("the team", () -> texts(listView(team)).contains("Service, Sam"));
        // Names appear in both the "First Last" and the "Last, First" form, so the check lists
        // them as each appears.
        assertTrue(texts(listView(team)).containsAll(List.of("Morgan Manager", "Field, Alex")));
    }

    /** The colleague's documents button lists the server's documents he created, without deleted ones. */
    @Test
    public void colleaguesDocumentsListHisDocuments() {
        MainActivity main = signIn("engineer", "fieldservice");
        openServiceOrder(main, COOLING_JOB).onOptionsItemSelected(new RoboMenuItem(3));
        // Same path as the previous test: related jobs, the colleague's job, then his engineer
        // row.
        openServiceOrder(main, "Safety inspection cooling").getView().findViewById(R.id.layout_engineer).performClick();
        PersonCardFragment person = shown(main, PersonCardFragment.class);
        waitFor("the person", () -> person.getView().getVisibility() == View.VISIBLE);

        tap(person.getView(), "Documents");
        DocumentListFragment documents = shown(main, DocumentListFragment.class);
        // The adapter starts empty and is counted only after at least one document arrived.
        waitFor("the documents", () -> documents.getListAdapter().getCount() > 0);
        // Exactly one row shows that documents the server marks as deleted are left out.
        assertEquals(1, documents.getListAdapter().getCount());
        assertTrue(texts(listView(documents)).contains("Compressor inspection report"));
    }

    /**
     * The types offered first are those of the user's own requests; a new request of a type, prefilled with the
     * job's customer, gets another account from the browser (searched by a part of its name) and is submitted; the
     * saved request's card opens.
     */
    @Test
    public void newRequestForAnotherAccountIsSubmitted() {
        MainActivity main = signIn("engineer", "fieldservice");
        ListView types = requestTypes(main, openServiceOrder(main, "Pump leaking in boiler room"));
        // The first four texts of the list are a header, an empty text and then the types of the
        // user's own requests, in order.
        assertEquals(List.of("Recently created", "", "Service call", "Planning"), texts(types).subList(0, 4));
        // Tapping Service call opens a new request card already filled with the job's customer.
        NewRequestCardFragment request = newRequest(main, types, "Service call");
        assertTrue(texts(listView(request)).contains("Harbor Hotel"));

        // Tapping the customer row starts the account browser as a separate activity.
        tap(listView(request), "Harbor Hotel");
        // follow returns the activity the main screen started, so the test can work in it.
        BrowserActivity browser = follow(BrowserActivity.class);
        ListView accounts = browser.findViewById(android.R.id.list);
        waitFor("the accounts", () -> texts(accounts).containsAll(List.of("Harbor Hotel", "Green Dairy")));
        // Opens the search action, then types "dair" into its search view and submits it so the
        // list reloads filtered.
        shadowOf(browser).clickMenuItem(R.id.action_search);
        ((SearchView) shadowOf(browser).getOptionsMenu().findItem(R.id.action_search).getActionView()).setQuery("dair", true);
        // Both conditions are needed: Green Dairy present and Harbor Hotel gone proves the filter
        // ran rather than the old list still showing.
        waitFor("the account found", () -> texts(accounts).contains("Green Dairy") && !texts(accounts).contains("Harbor Hotel"));
        // After the filter, row 0 is Green Dairy, so clicking position 0 picks it.
        accounts.performItemClick(accounts.getAdapter().getView(0, null, accounts), 0, 0);
        // Hands the browser's result back to the main activity, which writes the chosen account
        // into the request.
        deliverResult(main, browser);
        assertTrue(texts(listView(request)).contains("Green Dairy"));

        type(listView(request), "Description", "Replace the pump seal");
        // The row count before saving lets the test find the new row as the last one afterwards.
        int before = server.rows("Request").size();
        save(request);
        waitFor("the saved request's card", () -> current(main) instanceof ActivityCardFragment);

        List<Map<String, Object>> requests = server.rows("Request");
        assertEquals(before + 1, requests.size());
        // New requests are appended, so the last row is the one just submitted.
        Map<String, Object> created = requests.get(requests.size() - 1);
        assertEquals("0a000000-0000-4000-8000-000000000002", created.get("AccountID"));
        assertEquals("Replace the pump seal", ((Map<?, ?>) created.get("Values")).get("Description"));
        assertEquals("Open", created.get("StatusDescription"));
    }

    /** An amount left empty beside its filled currency shows empty. */
    @Test
    public void emptyValueBesideAFilledRelatedOneShowsEmpty() {
        RequestProperty currency = new RequestProperty();
        currency.setValue("EUR");
        RequestProperty amount = new RequestProperty();
        amount.setName("Amount");
        // Links the empty amount to a currency that holds a value.
        amount.setRelatedProperty(currency);
        // Despite the filled currency, formatting the amount yields an empty string.
        assertEquals("", amount.formatValue());
    }

    /** Submitting a new request with its required field empty names the mandatory field and stores nothing. */
    @Test
    public void newRequestWithoutRequiredFieldIsRefused() {
        MainActivity main = signIn("engineer", "fieldservice");
        NewRequestCardFragment request = newRequest(main, requestTypes(main, openServiceOrder(main, "Pump leaking in boiler room")), "Service call");
        // Nothing may be added, so the count is compared after the refusal.
        int before = server.rows("Request").size();
        save(request);
        // dialogMessage reads the app's shown message; the test waits until it names the missing
        // Description field.
        waitFor("the message", () -> "Mandatory: Description".equals(dialogMessage()));
        // The new request card stays in front after the refusal.
        assertTrue(current(main) instanceof NewRequestCardFragment);
        assertEquals(before, server.rows("Request").size());
    }

    /**
     * The colleague's requests list his open service call; realizing it with the field required there empty
     * shows the mandatory fields, and realizing from there stores the filled-in field.
     */
    @Test
    public void realizingWithEmptyRequiredFieldShowsMandatoryFields() {
        MainActivity main = signIn("engineer", "fieldservice");
        // Reaches the colleague's person card through the related jobs, as in the tests above.
        openServiceOrder(main, COOLING_JOB).onOptionsItemSelected(new RoboMenuItem(3));
        openServiceOrder(main, "Safety inspection cooling").getView().findViewById(R.id.layout_engineer).performClick();
        PersonCardFragment person = shown(main, PersonCardFragment.class);
        waitFor("the person", () -> person.getView().getVisibility() == View.VISIBLE);
        tap(person.getView(), "Requests");
        MonitorActivitiesListFragment requests = shown(main, MonitorActivitiesListFragment.class);
        waitFor("the colleague's requests", () -> texts(listView(requests)).contains("Compressor noise"));
        // Exactly one request, the colleague's open service call, is listed.
        assertEquals(1, listView(requests).getAdapter().getCount());

        // Clicks position 0 with no row view; the list's item listener gets only the position.
        listView(requests).performItemClick(null, 0, 0);
        ActivityCardFragment card = shown(main, ActivityCardFragment.class);
        // The card tells how many required fields are still empty; one here.
        waitFor("the request", () -> texts(listView(card)).contains("1 mandatory field(s)"));
        tap(listView(card), "Realize");
        MandatoryFieldsCardFragment mandatory = shown(main, MandatoryFieldsCardFragment.class);
        waitFor("the mandatory fields", () -> texts(listView(mandatory)).contains("Solution"));
        // Opening the mandatory fields must not change the stored request yet; only the second
        // Realize sends it.
        assertEquals("nothing sent yet", "Open", request(COLLEAGUES_REQUEST).get("StatusDescription"));

        // Fills the required Solution field so the second Realize can pass.
        type(listView(mandatory), "Solution", "Fan bearing replaced");
        tap(listView(mandatory), "Realize");
        waitFor("back on the request", () -> current(main) instanceof ActivityCardFragment);
        Map<String, Object> stored = request(COLLEAGUES_REQUEST);
        assertEquals("Realized", stored.get("StatusDescription"));
        assertEquals("Fan bearing replaced", ((Map<?, ?>) stored.get("Values")).get("Solution"));
        // Realizing by another user must keep the request assigned to the colleague, person 102.
        assertEquals("still the colleague's", 102, stored.get("PersonID"));
    }

    // ---------------------------------------------------------------- helpers

    /** Menu "Request" on the service order: the list of request types once loaded. */
    static ListView requestTypes(MainActivity main, MainCardFragment card) {
        // Selects a bare item with ID 1, the Request entry, without building the menu.
        card.onOptionsItemSelected(new RoboMenuItem(1));
        ListView lv = listView(shown(main, RequestTypeListFragment.class));
        // Appointment marks that the full list of types has loaded, not only the recent ones.
        waitFor("the request types", () -> texts(lv).contains("Appointment"));
        return lv;
    }

    /** Taps the request type in the list: the new request's card once loaded. */
    static NewRequestCardFragment newRequest(MainActivity main, ListView lv, String requestType) {
        // Scans every row, since rows can hold several texts and a header row has none of the
        // types.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            List<String> row = new ArrayList<>();
            // getView with no reused view builds a fresh row view whose texts are collected.
            collect(lv.getAdapter().getView(i, null, lv), row);
            // Clicks the first row that shows the type; if none does, nothing is tapped and the
            // card that follows is only waited for.
            if (row.contains(requestType)) {
                // The position is passed as both the position and the row ID.
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
                break;
            }
        }
        NewRequestCardFragment request = shown(main, NewRequestCardFragment.class);
        // The card's list gets its adapter and rows only after loading, so both the adapter and a
        // non-zero count are checked.
        waitFor("the request's fields", () -> listView(request).getAdapter() != null && listView(request).getAdapter().getCount() > 0);
        return request;
    }

    /** Types into the text field of the list's row with the caption. */
    static void type(ListView list, String caption, String text) {
        // Walks all rows and stops at the first one showing the caption that also holds an
        // editable field.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Builds a fresh row view for each position and searches it for texts and edit fields.
            View cell = list.getAdapter().getView(i, null, list);
            List<String> row = new ArrayList<>();
            collect(cell, row);
            List<EditText> fields = new ArrayList<>();
            editTexts(cell, fields);
            // Rows that show the caption but have no edit field, such as a plain value row, are
            // skipped.
            if (row.contains(caption) && !fields.isEmpty()) {
                fields.get(0).setText(text);
                return;
            }
        }
        // Reaching the end without a match fails the test with the caption it looked for.
        throw new AssertionError("no field " + caption);
    }

    /**
     * Collects every EditText in the view tree, depth first and in child order, into out.
     */
    private static void editTexts(View v, List<EditText> out) {
        if (v instanceof EditText) out.add((EditText) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) editTexts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The Save button in the action bar of the fragment. */
    static void save(Fragment f) {
        // Builds a fresh menu from the fragment, so Save is found from the fragment's current
        // state.
        RoboMenu menu = new RoboMenu();
        // The inflater passed is null; the fragment adds its items directly.
        f.onCreateOptionsMenu(menu, null);
        MenuItem save = null;
        for (int i = 0; i < menu.size(); i++) {
            // contentEquals compares the text of the CharSequence title; if several items are
            // titled Save, the last one is kept.
            if ("Save".contentEquals(menu.getItem(i).getTitle())) save = menu.getItem(i);
        }
        // Fails if the fragment offers no Save, for example on a read-only card.
        assertNotNull("Save in the menu", save);
        f.onOptionsItemSelected(save);
    }

    /** Every text the list's rows show. */
    static List<String> texts(ListView list) {
        // Returns an empty list while the list has no adapter, instead of failing.
        List<String> out = new ArrayList<>();
        // Texts are added row by row, each row depth first, so "Recently created" followed by ""
        // are the texts of the first two rows or of the first row's two views.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) collect(list.getAdapter().getView(i, null, list), out);
        return out;
    }

    /**
     * Adds the text of every TextView in the tree, depth first; EditText and Button count too,
     * being TextViews.
     */
    private static void collect(View v, List<String> out) {
        // A TextView with empty text still adds "", which keeps the positions of the texts stable.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Taps the clickable view that holds the text. */
    static void tap(View root, String text) {
        // Starts from the first view whose text equals the given text.
        View v = find(root, text);
        while (v != null && !v.hasOnClickListeners()) v = (View) v.getParent();
        // Fails when no view or ancestor has a click listener, or when the text is missing.
        assertNotNull("a tappable " + text, v);
        v.performClick();
    }

    /**
     * Depth-first search for the first TextView whose whole text equals text; returns null if none
     * does.
     */
    private static View find(View v, String text) {
        // contentEquals compares the whole text, so a view whose text merely contains the string
        // does not match.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * The fragment currently in the main screen's container, or null if none.
     */
    static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Waits until a fragment of the class is shown with its view, and returns it. */
    static <T extends Fragment> T shown(MainActivity main, Class<T> type) {
        // A fragment can be in the container before its view exists, so both the class and a
        // non-null view are awaited before the cast.
        waitFor(type.getSimpleName(), () -> type.isInstance(current(main)) && current(main).getView() != null);
        return type.cast(current(main));
    }

    /**
     * The list with the platform's list ID in the fragment's view; null if the view holds none.
     */
    static ListView listView(Fragment f) {
        return (ListView) f.getView().findViewById(android.R.id.list);
    }

    /** The request descriptions of the list's job rows. */
    static List<String> rows(ToDoListFragment list) {
        // Reads the job list's own adapter, which gives access to each row's job item.
        ToDoListAdapter adapter = (ToDoListAdapter) listView(list).getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows without an item, such as headers, return null and are skipped.
            ToDoItem item = adapter.getListItem(i).getItem();
            if (item != null) out.add(item.getRequestDescription());
        }
        return out;
    }

    /** The server's request with the id. */
    Map<String, Object> request(String id) {
        // Returns the first Request row with the ID; if none exists, orElseThrow fails the test.
        return server.rows("Request").stream().filter(r -> id.equals(r.get("ID"))).findFirst().orElseThrow();
    }
}
