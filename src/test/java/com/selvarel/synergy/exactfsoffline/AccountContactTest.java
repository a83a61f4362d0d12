/*
 * Tests the account and contact dialog opened from a service order's header, with data loaded from
 * the server in the online flavour and from the downloaded work in the offline one. The dialog
 * leads on to account and contact cards, whose phone rows start dial intents, and to the account's
 * contact list, where a new contact is saved to the server. Opening an account card logs a
 * BacoAppLog entry: online it is posted to the server at once, offline it is stored once in the
 * work tables and posted at the next sync. The static helpers are package-private so that other
 * tests in the package can open the same dialog and menus.
 */
package com.selvarel.synergy.exactfsoffline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.selvarel.synergy.exactfsoffline.DocumentsTest.current;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.selvarel.synergy.core.activities.contact.ContactCardFragment;
import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.exactfsoffline.activities.account.AccountContactDialog;
import com.selvarel.synergy.exactfsoffline.activities.account.AccountMiniDialog;
import com.selvarel.synergy.exactfsoffline.activities.account.ContactMiniDialog;
import com.selvarel.synergy.exactfsoffline.activities.account.MiniContactListFragment;
import com.selvarel.synergy.exactfsoffline.activities.maincard.MainCardFragment;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBBacoApplogEntry;
import com.selvarel.synergy.exactfsoffline.dataaccess.sqlite.WorkDataSource;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

/** The customer's account and contact from the service order's header, and usage logging. */
public class AccountContactTest extends AppTestBase {

    /**
     * Id of the Harbor Hotel account, compared with the Value of log entries and the AccountID of
     * saved contacts.
     */
    static final String HARBOR = "0a000000-0000-4000-8000-000000000001";

    /**
     * Casts the view to TextView, so an id that names another kind of view throws
     * ClassCastException.
     */
    static String label(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the account image in the service order's header (the phone layout). */
    static void tapAccountImage(MainCardFragment card) {
        // Row 0 of the card's list is the header; its view is built freshly from the adapter and
        // clicked without being attached to the list.
        ListView list = card.getView().findViewById(android.R.id.list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.img_account).performClick();
    }

    /** Taps the account image in the service order's header and waits for the account/contact dialog with its data. */
    static AccountContactDialog openAccountContact(MainActivity main, MainCardFragment card) {
        tapAccountImage(card);
        // A one-element array, because the lambda below cannot assign a local variable but can
        // store the dialog it finds into the array.
        AccountContactDialog[] dialog = new AccountContactDialog[1];
        waitFor("the account and contact", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // A dialog counts only once its contentPanel is visible, that is, once its data
                // has loaded; while loading, the panel is GONE and the progress bar shows.
                if (f instanceof AccountContactDialog && f.getView() != null && f.getView().findViewById(R.id.contentPanel).getVisibility() == View.VISIBLE) {
                    dialog[0] = (AccountContactDialog) f;
                }
            }
            // If several dialogs match, the last one in the fragment manager's order is kept.
            return dialog[0] != null;
        });
        return dialog[0];
    }

    /** Taps the options menu item with the given title, as the action bar does. */
    static void tapMenu(MainActivity main, String title) {
        // Scans the options menu Robolectric recorded for the activity; contentEquals compares the
        // title with any CharSequence the item holds.
        Menu menu = shadowOf(main).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (title.contentEquals(item.getTitle())) {
                ((MenuBuilder) menu).performItemAction(item, 0);
                return;
            }
        }
        // The test fails with the missing title named rather than doing nothing.
        throw new AssertionError("no menu item " + title);
    }

    /** A dialer app on the device, which the program's dial intents resolve to. */
    static void installDialer() {
        // Registers an activity with an intent filter for ACTION_DIAL, the default category and
        // the tel scheme, so that a dial intent resolves to it and the tests can read the started
        // intent.
        ComponentName dialer = new ComponentName("com.example.dialer", "com.example.dialer.DialActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(dialer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_DIAL);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("tel");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(dialer, filter);
    }

    /**
     * Online: the dialog shows the server's account and contact; the account's phone row dials its number; a
     * contact added through "All contacts", "New Contact" is in the server's data. Online, opening the account
     * posts its log entry.
     */
    @Test
    @Config(application = FSOnlineApplication.class)
    public void accountAndContactFromTheServer() {
        MainActivity main = signIn("engineer", "fieldservice");
        MainCardFragment card = openServiceOrder(main, DocumentsTest.PUMP);
        AccountContactDialog dialog = openAccountContact(main, card);
        assertEquals("Harbor Hotel", label(dialog.getView(), R.id.account_label));
        assertEquals("Helen Harbor", label(dialog.getView(), R.id.label_contact));
        assertEquals("+31 10 555 0101", label(dialog.getView(), R.id.label_phone));
        assertEquals("Quay 1, 3011 AA - Rotterdam", label(dialog.getView(), R.id.label_address));

        // Tapping the account name opens the account card; the wait includes its phone number,
        // which appears only once the card has loaded.
        dialog.getView().findViewById(R.id.account_label).performClick();
        waitFor("the account card", () -> current(main) instanceof AccountMiniDialog && current(main).getView() != null
                && "+31 10 555 0100".equals(label(current(main).getView(), R.id.txt_phone)));
        AccountMiniDialog account = (AccountMiniDialog) current(main);
        assertEquals("MS Helen Harbor", label(account.getView(), R.id.label_contact));
        // Online, the log entry reaches the server's BacoAppLog rows with the account's entity
        // type and id.
        waitFor("the log entry", () -> server.rows("BacoAppLog").stream().anyMatch(e -> "Account".equals(e.get("Entity")) && HARBOR.equals(e.get("Value"))));

        installDialer();
        account.getView().findViewById(R.id.layout_phone).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The account card dials the account's own number, which differs from the contact's number
        // shown in the dialog.
        assertEquals(Uri.parse("tel:+31 10 555 0100"), dial.getData());

        account.getView().findViewById(R.id.layout_allContacts).performClick();
        // The wait ends only when the list adapter holds both of the account's contacts.
        waitFor("the account's contacts", () -> current(main) instanceof MiniContactListFragment
                && ((MiniContactListFragment) current(main)).getListAdapter() != null && ((MiniContactListFragment) current(main)).getListAdapter().getCount() == 2);
        tapMenu(main, "New Contact");
        waitFor("the new contact card", () -> current(main) instanceof ContactCardFragment && current(main).getView() != null);
        View form = current(main).getView();
        ((EditText) form.findViewById(R.id.txt_first_name)).setText("Nora");
        ((EditText) form.findViewById(R.id.txt_last_name)).setText("Night");
        ((EditText) form.findViewById(R.id.txt_phone)).setText("+31 10 555 0199");
        tapMenu(main, "Save");
        // The new contact is looked up by last name among the server's rows; the next lines check
        // that it was saved under the Harbor account and given a ContactID.
        waitFor("the contact on the server", () -> server.rows("ContactPerson").stream().anyMatch(c -> "Night".equals(c.get("LastName"))));
        Map<String, Object> saved = server.rows("ContactPerson").stream().filter(c -> "Night".equals(c.get("LastName"))).findFirst().get();
        assertEquals("Nora", saved.get("FirstName"));
        assertEquals(HARBOR, saved.get("AccountID"));
        assertEquals("+31 10 555 0199", saved.get("PhoneNumber"));
        assertNotNull(saved.get("ContactID"));
    }

    /** Offline: the dialog shows the account and contact the work download stored; the contact's phone row dials. */
    @Test
    public void accountAndContactFromTheDownloadedWork() {
        // Uses the default offline application, with the work already downloaded, so the dialog
        // reads the stored account and contact.
        MainActivity main = DocumentsTest.signInWithWork(this);
        MainCardFragment card = openServiceOrder(main, DocumentsTest.PUMP);
        AccountContactDialog dialog = openAccountContact(main, card);
        assertEquals("Harbor Hotel", label(dialog.getView(), R.id.account_label));
        assertEquals("Helen Harbor", label(dialog.getView(), R.id.label_contact));
        assertEquals("Quay 1, 3011 AA - Rotterdam", label(dialog.getView(), R.id.label_address));
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.layout_phone).getVisibility());
        assertEquals("+31 10 555 0101", label(dialog.getView(), R.id.label_phone));

        // Tapping the contact row opens the contact card, whose phone row dials the contact's
        // number.
        dialog.getView().findViewById(R.id.layout_contact).performClick();
        waitFor("the contact card", () -> current(main) instanceof ContactMiniDialog && current(main).getView() != null);
        ContactMiniDialog contact = (ContactMiniDialog) current(main);
        assertEquals("+31 10 555 0101", label(contact.getView(), R.id.txt_phone));
        installDialer();
        contact.getView().findViewById(R.id.layout_phone).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:+31 10 555 0101"), dial.getData());
    }

    /** Offline: opening the account twice stores one log entry; the next sync posts it. */
    @Test
    public void accountViewIsLoggedOnceAndSynced() {
        MainActivity main = DocumentsTest.signInWithWork(this);
        MainCardFragment card = openServiceOrder(main, DocumentsTest.PUMP);
        // Opens the account card twice, going back to the service order between the two so that
        // the second open starts from the same state.
        for (int i = 0; i < 2; i++) {
            openAccountContact(main, card).getView().findViewById(R.id.account_label).performClick();
            waitFor("the account card", () -> current(main) instanceof AccountMiniDialog && current(main).getView() != null);
            main.onBackPressed();
            waitFor("the service order", () -> current(main) == card && card.getView() != null);
        }
        List<DBBacoApplogEntry> entries = WorkDataSource.getInstance(main).getBacoApplogEntries();
        // Two views still leave one stored entry for the account.
        assertEquals(1, entries.size());
        assertEquals("Account", entries.get(0).getEntryType());
        assertEquals(HARBOR, entries.get(0).getId());
        // Offline, nothing reaches the server before a sync.
        assertTrue(server.rows("BacoAppLog").isEmpty());

        // The sync posts the stored entry and then removes it from the work tables.
        DocumentsTest.syncFromServiceList(main);
        assertEquals(1, server.rows("BacoAppLog").size());
        assertEquals("Account", server.rows("BacoAppLog").get(0).get("Entity"));
        assertEquals(HARBOR, server.rows("BacoAppLog").get(0).get("Value"));
        assertTrue(WorkDataSource.getInstance(main).getBacoApplogEntries().isEmpty());
    }

    /** Online: when the server no longer has the account, the dialog keeps its spinner and the server's message is shown. */
    @Test
    @Config(application = FSOnlineApplication.class)
    public void missingAccountShowsTheServersMessage() {
        MainActivity main = signIn("engineer", "fieldservice");
        MainCardFragment card = openServiceOrder(main, DocumentsTest.PUMP);
        // remove returns true when the server had the row, so the test fails at once if the
        // account was not there.
        assertTrue(server.remove("MobileAccount", HARBOR));
        tapAccountImage(card);
        // The server's message, which names the MobileAccount entity, appears as a toast.
        waitFor("the message", () -> toast() != null && toast().contains("MobileAccount"));
        // The dialog is found directly, since openAccountContact would wait for a content panel
        // that never becomes visible here.
        AccountContactDialog dialog = (AccountContactDialog) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AccountContactDialog).findFirst().get();
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.contentPanel).getVisibility());
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.progressBar).getVisibility());
        // A failed load posts no log entry.
        assertTrue(server.rows("BacoAppLog").isEmpty());
    }
}
