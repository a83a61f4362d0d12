/*
 * Online tests of the sign flow against the stub server, plus the static helpers that
 * SignFlowOfflineTest imports. A test either realizes jobs and opens the sign list, or opens Sign
 * now on one job with the server's PDF delivery note. It then steps through the flow with menu
 * item 1 and reads each page from the SignFlowFragment's child fragments. Results are checked on
 * the server: the Signed flag and the SignatureMessageID of each SMSMainCard row, the stored
 * signature blob, and the last Document row. The signature is drawn on the pad fragment, which
 * replaces the flow in the main container until DONE brings the flow back.
 */
package com.selvarel.synergy.exactfsoffline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.core.model.settings.AppSettings;
import com.selvarel.synergy.exactfsoffline.activities.maincard.MainCardFragment;
import com.selvarel.synergy.exactfsoffline.activities.signflow.SignCardFragment;
import com.selvarel.synergy.exactfsoffline.activities.signflow.SignFlowFragment;
import com.selvarel.synergy.exactfsoffline.activities.signflow.SignListFragment;
import com.selvarel.synergy.exactfsoffline.activities.signflow.SignPreviewFragment;
import com.selvarel.synergy.exactfsoffline.activities.signflow.SignSSRSFragment;
import com.selvarel.synergy.exactfsoffline.activities.signflow.SignatureOnlyFragment;
import com.selvarel.synergy.exactfsoffline.activities.todolist.ToDoListFragment;
import com.selvarel.synergy.exactfsoffline.model.SignListItem;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Online: sign service orders with the delivery note and the customer's signature. */
@Config(application = FSOnlineApplication.class)
public class SignFlowTest extends AppTestBase {

    /**
     * The "Pump leaking in boiler room" job; its card opens the sign list, so it starts out
     * selected there.
     */
    static final String JOB1 = "0d000000-0000-4000-8000-000000000001";
    /**
     * The "Yearly pump maintenance" job, whose realization is awaited on the server after the
     * first realize.
     */
    static final String JOB2 = "0d000000-0000-4000-8000-000000000002";

    /** Sign list: two realized jobs of Harbor Hotel, the device preview, a typed name and e-mail and a drawn signature. */
    @Test
    public void signListSignsTwoRealizedJobsOfTheCustomer() {
        MainActivity main = signIn("engineer", "fieldservice");
        realize(main, "Yearly pump maintenance");
        // The test waits for the server to record the realization before leaving the card, so both
        // jobs are realized before the sign list opens.
        waitFor("job 2 realized", () -> Boolean.TRUE.equals(job(JOB2).get("ActualRealization")));
        main.onBackPressed();
        MainCardFragment card = realize(main, "Pump leaking in boiler room");
        waitFor("job 1 realized", () -> Boolean.TRUE.equals(job(JOB1).get("ActualRealization")));
        card.getView().findViewById(R.id.button_sign_list).performClick();

        SignFlowFragment flow = signFlow(main);
        ListView list = page(flow, SignListFragment.class).getListView();
        waitFor("both jobs on the sign list", () -> list.getAdapter().getCount() == 2);
        assertTrue("the job the list was opened from is selected", item(list, JOB1).isSelected());
        list.performItemClick(null, position(list, JOB2), 0);
        next(main);
        assertPreview(flow, 2);
        next(main);
        SignCardFragment signCard = page(flow, SignCardFragment.class);
        waitFor("the sign card", () -> signCard.getView().isShown());
        // The name starts out filled with the customer's contact, then is overwritten to check
        // that typed values are sent.
        assertEquals("Helen Harbor", text(signCard, R.id.txt_name));
        ((EditText) signCard.getView().findViewById(R.id.txt_name)).setText("Hank Porter");
        ((EditText) signCard.getView().findViewById(R.id.txt_email)).setText("hank@harborhotel.example");
        drawSignature(main, flow);
        next(main);

        waitFor("back on the service list", () -> current(main) instanceof ToDoListFragment);
        Object blob = job(JOB1).get("SignatureMessageID");
        assertTrue(Boolean.TRUE.equals(job(JOB1).get("Signed")) && Boolean.TRUE.equals(job(JOB2).get("Signed")));
        // Both jobs point at the same message id, so one signature image covers the whole sign
        // list.
        assertEquals(blob, job(JOB2).get("SignatureMessageID"));
        assertJpeg(server.binary(String.valueOf(blob)));
        Map<String, Object> note = server.rows("Document").get(server.rows("Document").size() - 1);
        assertEquals("hank@harborhotel.example", note.get("Email"));
        // The signer's typed name ends the body of the newest Document row.
        assertTrue(String.valueOf(note.get("Body")).endsWith("Hank Porter"));
    }

    /**
     * Sign now with the server's delivery note (PDF): an invalid e-mail address is refused and nothing is sent; without
     * a signature the flow asks to continue, and yes signs the job with the empty signature image.
     */
    @Test
    public void signNowRefusesInvalidEmailAndAsksWithoutSignature() {
        MainActivity main = signIn("engineer", "fieldservice");
        SignFlowFragment flow = signNowWithServerNote(main);
        PDFView pdf = page(flow, SignSSRSFragment.class).getView().findViewById(R.id.pdfView);
        // ISO-8859-1 maps each byte to one char, so the "%PDF" prefix and the embedded title can
        // be checked without decoding errors.
        String document = new String(pdf.getDocumentBytes(), StandardCharsets.ISO_8859_1);
        assertTrue(document.startsWith("%PDF") && document.contains("Pump leaking in boiler room - Harbor Hotel"));
        assertEquals(1, pdf.getPageCount());
        next(main);
        SignCardFragment signCard = page(flow, SignCardFragment.class);
        waitFor("the sign card", () -> signCard.getView().isShown());
        EditText email = signCard.getView().findViewById(R.id.txt_email);
        email.setText("helen at harborhotel");
        next(main);
        // The malformed address is refused on the device before any SignJob_Process request
        // reaches the server.
        assertEquals("Invalid email address", dialogMessage());
        assertFalse(server.requestLog().toString().contains("SignJob_Process"));

        email.setText("helen@harborhotel.example");
        // Finish stays hidden after the refusal; back to the delivery note and Next again bring it back.
        main.onBackPressed();
        // Back on the delivery note, the first Next returns to the sign card and the second
        // finishes.
        next(main);
        next(main);
        assertEquals("No or invalid signature : Continue anyway?", dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor("back on the service list", () -> current(main) instanceof ToDoListFragment);
        assertEquals(Boolean.TRUE, job(JOB1).get("Signed"));
        assertJpeg(server.binary(String.valueOf(job(JOB1).get("SignatureMessageID"))));
        // Sign now signs only the job it was opened from; JOB2 stays unsigned.
        assertEquals(Boolean.FALSE, job(JOB2).get("Signed"));
    }

    /** Sign now: comments typed with quotation marks reach the server's delivery note as typed. */
    @Test
    public void signNowSendsTheCommentsAsTyped() {
        MainActivity main = signIn("engineer", "fieldservice");
        SignFlowFragment flow = signNowWithServerNote(main);
        next(main);
        SignCardFragment signCard = page(flow, SignCardFragment.class);
        waitFor("the sign card", () -> signCard.getView().isShown());
        ((EditText) signCard.getView().findViewById(R.id.txt_comments)).setText("Seal \"B\" replaced");
        ((EditText) signCard.getView().findViewById(R.id.txt_email)).setText("helen@harborhotel.example");
        drawSignature(main, flow);
        next(main);

        waitFor("back on the service list", () -> current(main) instanceof ToDoListFragment);
        assertEquals(Boolean.TRUE, job(JOB1).get("Signed"));
        Map<String, Object> note = server.rows("Document").get(server.rows("Document").size() - 1);
        // The quotation marks must arrive unchanged at the start of the note body.
        assertTrue(String.valueOf(note.get("Body")).startsWith("Seal \"B\" replaced"));
    }

    /** Sign now on the first job, with the server's delivery note (PDF): the flow once the document has arrived. */
    private static SignFlowFragment signNowWithServerNote(MainActivity main) {
        // The device-preview setting off (the startup copies it from the server): the delivery note is the server's PDF.
        new AppSettings(main).setUseDevicePreview(false);
        // The device-preview setting must be switched off before the card opens, since it picks
        // which delivery note the flow shows.
        MainCardFragment card = openServiceOrder(main, "Pump leaking in boiler room");
        // The action button is tapped first so that its Sign now item can be tapped.
        card.getView().findViewById(R.id.actionbutton).performClick();
        card.getView().findViewById(R.id.button_sign_now).performClick();

        SignFlowFragment flow = signFlow(main);
        PDFView pdf = page(flow, SignSSRSFragment.class).getView().findViewById(R.id.pdfView);
        // The PDF arrives asynchronously. The test waits for non-empty bytes, because null and an
        // empty array both mean not loaded yet.
        waitFor("the delivery note document", () -> pdf.getDocumentBytes() != null && pdf.getDocumentBytes().length > 0);
        return flow;
    }

    /**
     * Same lookup as in the offline test: the SMSMainCard row with this JobDetailID, or an
     * AssertionError.
     */
    private Map<String, Object> job(String id) {
        for (Map<String, Object> row : server.rows("SMSMainCard")) {
            if (id.equals(row.get("JobDetailID"))) return row;
        }
        throw new AssertionError("no job " + id);
    }

    // ------------------------------------------------------------------ shared with SignFlowOfflineTest

    static Fragment current(MainActivity main) {
        // The fragment in the main container: the service list, a card, the sign flow, or the
        // signature pad that replaces the flow.
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Opens the service order and taps its action button twice: the first tap opens it, the second realizes. */
    static MainCardFragment realize(MainActivity main, String request) {
        // The order opens with its card; both taps go to the same action button on it.
        MainCardFragment card = openServiceOrder(main, request);
        card.getView().findViewById(R.id.actionbutton).performClick();
        card.getView().findViewById(R.id.actionbutton).performClick();
        return card;
    }

    static SignFlowFragment signFlow(MainActivity main) {
        // The flow is added before its view exists, so the view is required too before the flow is
        // returned.
        waitFor("the sign flow", () -> current(main) instanceof SignFlowFragment && current(main).getView() != null);
        return (SignFlowFragment) current(main);
    }

    /** The menu's Next (Finish on the last step). */
    static void next(MainActivity main) {
        // Menu item id 1 is the flow's Next, which finishes on the last page.
        shadowOf(main).clickMenuItem(1);
    }

    static <T extends Fragment> T page(SignFlowFragment flow, Class<T> type) {
        // Searches only the flow's child fragments. A page not yet added fails the test at once
        // instead of waiting.
        for (Fragment f : flow.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /**
     * Returns the adapter position whose item carries this JobDetailID, or -1 when none does.
     */
    static int position(ListView list, String jobDetailId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (jobDetailId.equals(((SignListItem) list.getAdapter().getItem(i)).getJobDetailId())) return i;
        }
        return -1;
    }

    static SignListItem item(ListView list, String jobDetailId) {
        return (SignListItem) list.getAdapter().getItem(position(list, jobDetailId));
    }

    /** The device preview shows the account and one main line per job. */
    static void assertPreview(SignFlowFragment flow, int jobs) {
        SignPreviewFragment preview = page(flow, SignPreviewFragment.class);
        waitFor("the delivery note", () -> preview.getView().isShown());
        assertEquals("Harbor Hotel", text(preview, R.id.txt_account));
        ListView lines = preview.getView().findViewById(android.R.id.list);
        int mainLines = 0;
        // Header rows are skipped. Rows of item view type 0 count as main lines, so two signed
        // jobs give 2.
        for (int i = lines.getHeaderViewsCount(); i < lines.getAdapter().getCount(); i++) {
            if (lines.getAdapter().getItemViewType(i) == 0) mainLines++;
        }
        assertEquals(jobs, mainLines);
    }

    /** Taps the signature, draws a line on the pad and taps DONE, which returns to the sign card. */
    static void drawSignature(MainActivity main, SignFlowFragment flow) {
        page(flow, SignCardFragment.class).getView().findViewById(R.id.img_signature).performClick();
        waitFor("the signature pad", () -> current(main) instanceof SignatureOnlyFragment);
        SignaturePad pad = current(main).getView().findViewById(R.id.signature_pad);
        // A 200 by 100 bitmap with one drawn line from (10,50) to (190,60) is set on the pad, so
        // the signature is not empty.
        Bitmap line = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        new Canvas(line).drawLine(10, 50, 190, 60, new Paint());
        pad.setSignatureBitmap(line);
        // Menu item 10 is the pad's DONE.
        shadowOf(main).clickMenuItem(10);
        // DONE puts the flow back in the main container; the test waits for it and its view.
        waitFor("the sign card again", () -> current(main) == flow && flow.getView() != null);
    }

    static void assertJpeg(byte[] image) {
        assertNotNull(image);
        // A JPEG starts with the bytes 0xFF 0xD8. Masking with 0xff turns the signed byte -1 into
        // 255 before comparing.
        assertTrue(image.length > 2 && (image[0] & 0xff) == 0xff && (image[1] & 0xff) == 0xd8);
    }

    static String text(Fragment fragment, int id) {
        // Reads a TextView's text by id from any fragment's view, as a plain String.
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }
}
