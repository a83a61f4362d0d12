/*
 * Offline tests that sign realized service orders from work downloaded to the device, then let the
 * sync upload the signature. downloadWork signs in, taps the download overlay and waits until the
 * settings report the work as downloaded and the service list is current. Each test reuses the
 * static helpers of SignFlowTest to realize jobs, open the sign flow and step through the sign
 * list, preview and sign card. It then checks the local WorkDataSource: the stored DBSignData rows
 * and each job's offline next action and sign id. The first test also syncs and checks the stub
 * server's job rows.
 */
package com.selvarel.synergy.exactfsoffline;

import static com.selvarel.synergy.exactfsoffline.SignFlowTest.JOB1;
import static com.selvarel.synergy.exactfsoffline.SignFlowTest.JOB2;
import static com.selvarel.synergy.exactfsoffline.SignFlowTest.assertJpeg;
import static com.selvarel.synergy.exactfsoffline.SignFlowTest.assertPreview;
import static com.selvarel.synergy.exactfsoffline.SignFlowTest.current;
import static com.selvarel.synergy.exactfsoffline.SignFlowTest.drawSignature;
import static com.selvarel.synergy.exactfsoffline.SignFlowTest.next;
import static com.selvarel.synergy.exactfsoffline.SignFlowTest.page;
import static com.selvarel.synergy.exactfsoffline.SignFlowTest.position;
import static com.selvarel.synergy.exactfsoffline.SignFlowTest.realize;
import static com.selvarel.synergy.exactfsoffline.SignFlowTest.signFlow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.selvarel.synergy.core.activities.generic.GenericBrowserDialog;
import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.core.model.generic.BrowserItem;
import com.selvarel.synergy.core.model.settings.AppSettings;
import com.selvarel.synergy.exactfsoffline.activities.signflow.SignCardFragment;
import com.selvarel.synergy.exactfsoffline.activities.signflow.SignFlowFragment;
import com.selvarel.synergy.exactfsoffline.activities.signflow.SignListFragment;
import com.selvarel.synergy.exactfsoffline.activities.todolist.ToDoListFragment;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBSignData;
import com.selvarel.synergy.exactfsoffline.dataaccess.sqlite.WorkDataSource;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

/** Offline: sign service orders from the downloaded work; the sync uploads the signature. */
public class SignFlowOfflineTest extends AppTestBase {

    /**
     * Third downloaded job. The second test checks that its offline next action stays 2 after JOB1
     * is signed, so signing changed only the job on the list.
     */
    static final String JOB3 = "0d000000-0000-4000-8000-000000000003";

    /** Sign list: two realized jobs of Harbor Hotel, an e-mail picked from the account's addresses, then a sync. */
    @Test
    public void signListSignsTwoRealizedJobsAndTheSyncUploadsIt() {
        MainActivity main = downloadWork();
        WorkDataSource work = WorkDataSource.getInstance(main);
        // The first job realized here is JOB2, the one tapped on the sign list below.
        realize(main, "Yearly pump maintenance");
        // Back to the service list, so the next realize can open another order.
        main.onBackPressed();
        // The sign list opens from the card of the last realized job, JOB1.
        realize(main, "Pump leaking in boiler room").getView().findViewById(R.id.button_sign_list).performClick();

        SignFlowFragment flow = signFlow(main);
        ListView list = page(flow, SignListFragment.class).getListView();
        waitFor("both jobs on the sign list", () -> list.getAdapter().getCount() == 2);
        // JOB1 is already selected as the job the list came from. Tapping JOB2 as well is why the
        // preview below must count two main lines.
        list.performItemClick(null, position(list, JOB2), 0);
        next(main);
        assertPreview(flow, 2);
        next(main);
        SignCardFragment signCard = page(flow, SignCardFragment.class);
        waitFor("the sign card", () -> signCard.getView().isShown());
        ((EditText) signCard.getView().findViewById(R.id.txt_comments)).setText("Pump runs quietly.");
        signCard.getView().findViewById(R.id.btn_browser_email).performClick();
        ListView addresses = browser(flow).getView().findViewById(android.R.id.list);
        // Footer rows are not addresses, so they are subtracted. The account offers exactly two
        // addresses.
        assertEquals(2, addresses.getAdapter().getCount() - addresses.getFooterViewsCount());
        assertEquals("info@harborhotel.example", ((BrowserItem) addresses.getAdapter().getItem(0)).getCode());
        // Position 1 is the second address, and the assertion shows it lands in the e-mail field.
        addresses.performItemClick(null, 1, 1);
        assertEquals("helen@harborhotel.example", SignFlowTest.text(signCard, R.id.txt_email));
        drawSignature(main, flow);
        next(main);

        waitFor("back on the service list", () -> current(main) instanceof ToDoListFragment);
        // Both jobs share one stored signature, so exactly one row waits to be uploaded.
        List<DBSignData> stored = work.getToBeSigned();
        assertEquals(1, stored.size());
        assertEquals("Helen Harbor", stored.get(0).getSignName());
        assertEquals("helen@harborhotel.example", stored.get(0).getEmail());
        assertJpeg(stored.get(0).getSignature());
        for (String id : new String[] {JOB1, JOB2}) {
            // A signed job waits at next action 3. The second test shows a realized but unsigned
            // job stays at 2.
            assertEquals(3, work.findJob(id).getOfflineNextAction());
            // Each job points at the shared signature row through its sign id.
            assertEquals(stored.get(0).getId(), work.findJob(id).getSignId());
        }

        ((ViewGroup) main.findViewById(R.id.container_syncbar)).getChildAt(0).performClick();
        // The sync tapped on the bar above runs in the background, so both jobs' Signed flags are
        // polled on the server.
        waitForDelayed("the signature on the server", () -> Boolean.TRUE.equals(job(JOB1).get("Signed")) && Boolean.TRUE.equals(job(JOB2).get("Signed")));
        assertJpeg(server.binary(String.valueOf(job(JOB1).get("SignatureMessageID"))));
        // The newest Document row is taken as the note this sync created.
        Map<String, Object> note = server.rows("Document").get(server.rows("Document").size() - 1);
        assertTrue(String.valueOf(note.get("Body")).startsWith("Pump runs quietly."));
        // Once uploaded, the signature row is removed from the local queue.
        waitForDelayed("the uploaded signature removed", () -> work.getToBeSigned().isEmpty());
    }

    /**
     * The sign list offers only this customer's realized jobs; without a signature the flow asks to continue: no stores
     * nothing, yes stores the empty signature image.
     */
    @Test
    public void signListOffersOnlyTheCustomersRealizedJobsAndAsksWithoutSignature() {
        MainActivity main = downloadWork();
        WorkDataSource work = WorkDataSource.getInstance(main);
        realize(main, "Cooling unit without power");
        main.onBackPressed();
        realize(main, "Pump leaking in boiler room").getView().findViewById(R.id.button_sign_list).performClick();

        SignFlowFragment flow = signFlow(main);
        ListView list = page(flow, SignListFragment.class).getListView();
        waitFor("the sign list", () -> list.getAdapter().getCount() > 0);
        // Two jobs were realized, but only one is offered, and it is JOB1 at position 0.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(0, position(list, JOB1));
        next(main);
        assertPreview(flow, 1);
        next(main);
        waitFor("the sign card", () -> page(flow, SignCardFragment.class).getView().isShown());
        // Next on the sign card without drawing a signature brings up the continue prompt.
        next(main);
        assertEquals("No or invalid signature : Continue anyway?", dialogMessage());
        // No cancels the finish: nothing is queued and JOB1 stays realized at next action 2.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(work.getToBeSigned().isEmpty());
        assertEquals(2, work.findJob(JOB1).getOfflineNextAction());

        // Next again asks again, and this time Yes is chosen.
        next(main);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("back on the service list", () -> current(main) instanceof ToDoListFragment);
        assertEquals(1, work.getToBeSigned().size());
        // Even with no drawing, the stored signature is a JPEG image.
        assertJpeg(work.getToBeSigned().get(0).getSignature());
        assertEquals(3, work.findJob(JOB1).getOfflineNextAction());
        assertEquals(2, work.findJob(JOB3).getOfflineNextAction());
    }

    /** Signs in and downloads the work through the service list's overlay, and waits for the list to come back. */
    private MainActivity downloadWork() {
        MainActivity main = signIn("engineer", "fieldservice");
        // The button is checked for null before isShown, because the overlay may not be in the
        // view tree yet.
        waitFor("the download overlay", () -> main.findViewById(R.id.btn_downloadwork) != null && main.findViewById(R.id.btn_downloadwork).isShown());
        main.findViewById(R.id.btn_downloadwork).performClick();
        AppSettings settings = new AppSettings(main);
        // The download runs in the background; both the setting and the current fragment must
        // change before the test goes on.
        waitForDelayed("the service list after the download", () -> settings.getIsWorkDownloaded() && current(main) instanceof ToDoListFragment);
        return main;
    }

    /**
     * The e-mail browser is looked up in the sign card's own fragment manager. The method waits
     * until one has a view, then returns it.
     */
    private static GenericBrowserDialog browser(SignFlowFragment flow) {
        waitFor("the e-mail browser", () -> {
            for (Fragment f : page(flow, SignCardFragment.class).getFragmentManager().getFragments()) {
                if (f instanceof GenericBrowserDialog && f.getView() != null) return true;
            }
            return false;
        });
        for (Fragment f : page(flow, SignCardFragment.class).getFragmentManager().getFragments()) {
            if (f instanceof GenericBrowserDialog) return (GenericBrowserDialog) f;
        }
        throw new AssertionError();
    }

    /**
     * Finds the stub server's job row by JobDetailID and fails the test when it is absent.
     */
    private Map<String, Object> job(String id) {
        for (Map<String, Object> row : server.rows("SMSMainCard")) {
            if (id.equals(row.get("JobDetailID"))) return row;
        }
        throw new AssertionError("no job " + id);
    }
}
