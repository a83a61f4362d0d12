package com.selvarel.synergy.exactfsoffline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.exactfsoffline.activities.document.DownloadDocumentDialog;
import com.selvarel.synergy.exactfsoffline.activities.document.FSDocumentListFragment;
import com.selvarel.synergy.exactfsoffline.activities.document.OfflineDocumentCardFragment;
import com.selvarel.synergy.exactfsoffline.activities.document.OfflineDocumentListFragment;
import com.selvarel.synergy.exactfsoffline.activities.document.SaveDocumentDialog;
import com.selvarel.synergy.core.model.settings.AppSettings;
import com.selvarel.synergy.exactfsoffline.activities.maincard.MainCardFragment;
import com.selvarel.synergy.exactfsoffline.activities.todolist.ToDoListFragment;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBAttachment;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBImageDocument;
import com.selvarel.synergy.exactfsoffline.dataaccess.sqlite.MasterDataSource;
import com.selvarel.synergy.exactfsoffline.dataaccess.sqlite.WorkDataSource;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;

/** J19 (photo with a subject) and J20 (the job's documents) from the service order. */
public class DocumentsTest extends AppTestBase {

    static final String PUMP = "Pump leaking in boiler room";
    static final String JOB_HEADER = "0e000000-0000-4000-8000-000000000001";
    static final String MANUAL = "d0000000-0000-4000-8000-000000000001";
    static final String SERVICE_ACTIVITY = "5a000000-0000-4000-8000-000000000001";

    /** A small PNG, as the gallery hands it over. */
    static final byte[] PHOTO;

    static {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(16, 12, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        PHOTO = out.toByteArray();
    }

    static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Menu "Photo": the photo screen. */
    static SaveDocumentDialog openPhoto(MainActivity main, MainCardFragment card) {
        card.onOptionsItemSelected(new RoboMenuItem(2));
        waitFor("the photo screen", () -> current(main) instanceof SaveDocumentDialog && current(main).getView() != null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return (SaveDocumentDialog) current(main);
    }

    /** "+ Attachment" and an image picked from the gallery in the chooser; waits until it is listed. */
    static void pickImage(MainActivity main, SaveDocumentDialog dialog, int number) {
        android.widget.ListView list = dialog.getView().findViewById(R.id.list);
        int before = list.getAdapter().getCount();
        dialog.getView().findViewById(R.id.addButton).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/" + number);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(PHOTO));
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        waitFor("the picked image in the list", () -> list.getAdapter().getCount() == before + 1);
    }

    /** Menu "Photo", one picked image and a subject; returns the screen before Save. */
    static SaveDocumentDialog photoWithSubject(MainActivity main, MainCardFragment card, String subject) {
        SaveDocumentDialog dialog = openPhoto(main, card);
        pickImage(main, dialog, 42);
        ((EditText) dialog.getView().findViewById(R.id.txt_subject)).setText(subject);
        return dialog;
    }

    /** J19 online: the picked image is uploaded; the server holds the document with its attachment, linked to the job. */
    @Test
    @Config(application = FSOnlineApplication.class)
    public void photoIsStoredOnTheServerWithTheJob() {
        MainActivity main = signIn("engineer", "fieldservice");
        MainCardFragment card = openServiceOrder(main, PUMP);
        SaveDocumentDialog dialog = photoWithSubject(main, card, "Broken seal");
        dialog.onOptionsItemSelected(new RoboMenuItem(2));
        waitFor("back on the service order", () -> current(main) instanceof MainCardFragment);
        assertEquals("Saved", toast());

        List<Map<String, Object>> docs = server.rows("SMSDocumentOverview");
        Map<String, Object> doc = docs.stream().filter(d -> "Broken seal".equals(d.get("Subject"))).findFirst().orElse(null);
        assertNotNull(docs.toString(), doc);
        assertEquals(JOB_HEADER, doc.get("JobHeaderID"));
        Map<String, Object> att = server.rows("DocumentAttachment").stream().filter(a -> doc.get("ID").equals(a.get("DocumentID"))).findFirst().orElse(null);
        assertNotNull(att);
        assertTrue(server.binary(String.valueOf(att.get("MessageID"))).length > 0);
    }

    /**
     * J19 online with the service-slip settings (multiple attachments): each picked image is uploaded at once; Save
     * creates one document of the service-slip type, attaches both images and links it to the job's service activity.
     */
    @Test
    @Config(application = FSOnlineApplication.class)
    public void serviceSlipWithTwoImagesIsOneDocumentOnTheServer() {
        MainActivity main = signIn("engineer", "fieldservice");
        AppSettings settings = new AppSettings(main);
        settings.setSupportsMultipleAttachments(true);
        settings.setDocumentTypeServiceSlip(120);
        MainCardFragment card = openServiceOrder(main, PUMP);
        SaveDocumentDialog dialog = openPhoto(main, card);
        pickImage(main, dialog, 1);
        pickImage(main, dialog, 2);
        ((EditText) dialog.getView().findViewById(R.id.txt_subject)).setText("Slip");
        dialog.onOptionsItemSelected(new RoboMenuItem(2));
        waitFor("back on the service order", () -> current(main) instanceof MainCardFragment);
        assertEquals("Saved", toast());

        Map<String, Object> doc = server.rows("Document").stream().filter(d -> "Slip".equals(d.get("Subject"))).findFirst().orElse(null);
        assertNotNull(doc);
        assertEquals(120, doc.get("Type"));
        assertEquals("0a000000-0000-4000-8000-000000000001", doc.get("AssociateID"));
        List<Map<String, Object>> atts = server.rows("DocumentAttachment").stream().filter(a -> doc.get("ID").equals(a.get("DocumentID"))).toList();
        assertEquals(2, atts.size());
        for (Map<String, Object> att : atts) assertTrue(server.binary(String.valueOf(att.get("MessageID"))).length > 0);
        assertTrue(server.rows("SMSServiceActivityDocLinks").stream()
                .anyMatch(l -> doc.get("ID").equals(l.get("DocumentID")) && SERVICE_ACTIVITY.equals(l.get("ServiceActivityID"))));
    }

    /** J19: Save without an image is refused with the mandatory message, and nothing is sent. */
    @Test
    @Config(application = FSOnlineApplication.class)
    public void saveWithoutImageIsRefused() {
        MainActivity main = signIn("engineer", "fieldservice");
        MainCardFragment card = openServiceOrder(main, PUMP);
        SaveDocumentDialog dialog = openPhoto(main, card);
        ((EditText) dialog.getView().findViewById(R.id.txt_subject)).setText("Nothing");
        int requests = server.requestLog().size();
        dialog.onOptionsItemSelected(new RoboMenuItem(2));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Mandatory: Attachment ", dialogMessage());
        assertTrue(current(main) instanceof SaveDocumentDialog);
        assertEquals(requests, server.requestLog().size());
    }

    /**
     * J20 contracts: "Search more online" lists the contract of the job's request only; downloaded from its card, it
     * is listed under the job's contracts and not under its documents.
     */
    @Test
    @Config(application = FSOnlineApplication.class)
    public void contractDownloadedFromItsCardIsListedUnderContracts() {
        MainActivity main = signIn("engineer", "fieldservice");
        MainCardFragment card = openServiceOrder(main, PUMP);
        card.onOptionsItemSelected(new RoboMenuItem(5));
        waitFor("the downloaded contracts", () -> current(main) instanceof OfflineDocumentListFragment && current(main).getView() != null);
        current(main).getView().findViewById(R.id.search_online_button).performClick();
        waitFor("the online contracts", () -> current(main) instanceof FSDocumentListFragment && current(main).getView() != null
                && !subjects(((FSDocumentListFragment) current(main)).getListView()).isEmpty());
        FSDocumentListFragment online = (FSDocumentListFragment) current(main);
        assertEquals("Service contract 2025\n", subjects(online.getListView()));
        android.widget.ListView list = online.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) != null) online.onListItemClick(list, null, i, i);
        }
        waitFor("the contract's card", () -> current(main) instanceof OfflineDocumentCardFragment && current(main).getView() != null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AccountContactTest.tapMenu(main, "Download");
        waitFor("the download", () -> current(main) instanceof DownloadDocumentDialog);
        waitForDelayed("the end of the download", () -> current(main) instanceof OfflineDocumentCardFragment);

        main.onBackPressed();
        waitFor("the online contracts", () -> current(main) instanceof FSDocumentListFragment);
        main.onBackPressed();
        waitFor("the downloaded contracts", () -> current(main) instanceof OfflineDocumentListFragment && current(main).getView() != null
                && ((OfflineDocumentListFragment) current(main)).getListAdapter().getCount() == 1);
        assertEquals("Service contract 2025\n", subjects(((OfflineDocumentListFragment) current(main)).getListView()));
        main.onBackPressed();
        waitFor("the service order", () -> current(main) == card);
        card.onOptionsItemSelected(new RoboMenuItem(6));
        waitFor("the downloaded documents", () -> current(main) instanceof OfflineDocumentListFragment && current(main).getView() != null);
        assertEquals(0, ((OfflineDocumentListFragment) current(main)).getListAdapter().getCount());
    }

    /** Signs in to the offline app and downloads the work from the service list, as a new user does. */
    static MainActivity signInWithWork(AppTestBase test) {
        MainActivity main = test.signIn("engineer", "fieldservice");
        waitFor("the service list", () -> current(main) instanceof ToDoListFragment && current(main).getView() != null);
        main.findViewById(R.id.btn_downloadwork).performClick();
        waitForDelayed("the work download", () -> new AppSettings(main).getIsWorkDownloaded() && current(main) instanceof ToDoListFragment);
        return main;
    }

    /** J19 offline: the photo waits in DocumentToBeUploaded; the next sync puts it on the server with the job. */
    @Test
    public void photoWaitsOfflineAndTheSyncUploadsIt() {
        MainActivity main = signInWithWork(this);
        MainCardFragment card = openServiceOrder(main, PUMP);
        SaveDocumentDialog dialog = photoWithSubject(main, card, "Broken seal");
        dialog.onOptionsItemSelected(new RoboMenuItem(2));
        waitFor("back on the service order", () -> current(main) instanceof MainCardFragment);

        List<DBImageDocument> waiting = WorkDataSource.getInstance(main).getDocumentsToBeUploaded();
        assertEquals(1, waiting.size());
        assertEquals("Broken seal", waiting.get(0).getSubject());
        assertEquals(SERVICE_ACTIVITY, waiting.get(0).getServiceActivityId());
        assertTrue(waiting.get(0).getImage().length > 0);
        assertTrue(server.rows("SMSDocumentOverview").stream().noneMatch(d -> "Broken seal".equals(d.get("Subject"))));

        main.onBackPressed();
        waitFor("the service list", () -> current(main) instanceof ToDoListFragment && current(main).getView() != null);
        current(main).getView().findViewById(R.id.syncbar).performClick();
        waitForDelayed("the upload", () -> WorkDataSource.getInstance(main).getDocumentsToBeUploaded().isEmpty() && current(main) instanceof ToDoListFragment);
        Map<String, Object> doc = server.rows("SMSDocumentOverview").stream().filter(d -> "Broken seal".equals(d.get("Subject"))).findFirst().orElse(null);
        assertNotNull(doc);
        assertEquals(JOB_HEADER, doc.get("JobHeaderID"));
    }

    /** The documents a list shows: the subject of each row, header rows left out. */
    static String subjects(android.widget.ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            android.widget.TextView subject = list.getAdapter().getView(i, null, list).findViewById(R.id.descriptionLabel);
            if (subject != null) out.append(subject.getText()).append('\n');
        }
        return out.toString();
    }

    /**
     * J20: the job's documents list starts empty; "Search more online" lists the server's documents of the job; one is
     * downloaded and is then listed offline, with its attachment.
     */
    @Test
    public void documentFoundOnlineIsDownloadedAndListedOffline() {
        MainActivity main = signInWithWork(this);
        MainCardFragment card = openServiceOrder(main, PUMP);
        card.onOptionsItemSelected(new RoboMenuItem(6));
        waitFor("the downloaded documents", () -> current(main) instanceof OfflineDocumentListFragment && current(main).getView() != null);
        OfflineDocumentListFragment offline = (OfflineDocumentListFragment) current(main);
        assertEquals(0, offline.getListAdapter().getCount());

        offline.getView().findViewById(R.id.search_online_button).performClick();
        waitFor("the online documents", () -> current(main) instanceof FSDocumentListFragment && current(main).getView() != null
                && subjects(((FSDocumentListFragment) current(main)).getListView()).contains("Pump installation manual"));
        FSDocumentListFragment online = (FSDocumentListFragment) current(main);
        assertEquals("Pump installation manual\n", subjects(online.getListView()));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        android.widget.ListView list = online.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View download = list.getAdapter().getView(i, null, list).findViewById(R.id.btn_download);
            if (download != null) download.performClick();
        }
        waitFor("the download", () -> current(main) instanceof DownloadDocumentDialog);
        waitForDelayed("the end of the download", () -> current(main) instanceof FSDocumentListFragment);

        main.onBackPressed();
        waitFor("the downloaded documents again", () -> current(main) instanceof OfflineDocumentListFragment
                && ((OfflineDocumentListFragment) current(main)).getListAdapter().getCount() == 1);
        OfflineDocumentListFragment again = (OfflineDocumentListFragment) current(main);
        assertEquals("Pump installation manual\n", subjects(again.getListView()));
        again.onListItemClick(again.getListView(), again.getListAdapter().getView(0, null, again.getListView()), 0, 0);
        waitFor("the document card", () -> current(main) instanceof OfflineDocumentCardFragment && current(main).getView() != null);
        OfflineDocumentCardFragment docCard = (OfflineDocumentCardFragment) current(main);
        main.getActionBar().getTabAt(1).select();
        waitFor("the attachment", () -> {
            android.support.v4.app.ListFragment atts = (android.support.v4.app.ListFragment) docCard.getChildFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof com.selvarel.synergy.core.activities.document.DocumentCardAttachmentFragment).findFirst().orElse(null);
            return atts != null && atts.getListAdapter() != null && atts.getListAdapter().getCount() == 1;
        });
        List<DBAttachment> stored = MasterDataSource.getInstance(main).getAttachments(MANUAL);
        assertEquals(1, stored.size());
        assertEquals("manual.txt", stored.get(0).getFileName());
        assertArrayEquals(server.binary("b1000000-0000-4000-8000-000000000001"), stored.get(0).getFile());
    }
}
