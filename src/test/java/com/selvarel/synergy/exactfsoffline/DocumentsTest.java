/*
 * Drives the app's document screens end to end under Robolectric against the stub server from
 * AppTestBase. Each test signs in, opens the pump service order and works through the photo screen
 * or the downloaded and online document lists, using menu items, clicks and simulated activity
 * results. The static helpers share one pattern: act, then poll current() until the expected
 * fragment is showing. Each step therefore waits for the previous screen before it touches that
 * screen's views. Results are checked on both sides: in the server's tables and blobs, and in the
 * local WorkDataSource and MasterDataSource stores.
 */
package com.selvarel.synergy.exactfsoffline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selvarel.synergy.core.activities.document.DocumentCardAttachmentFragment;
import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.core.model.settings.AppSettings;
import com.selvarel.synergy.exactfsoffline.activities.document.DownloadDocumentDialog;
import com.selvarel.synergy.exactfsoffline.activities.document.FSDocumentListFragment;
import com.selvarel.synergy.exactfsoffline.activities.document.OfflineDocumentCardFragment;
import com.selvarel.synergy.exactfsoffline.activities.document.OfflineDocumentListFragment;
import com.selvarel.synergy.exactfsoffline.activities.document.SaveDocumentDialog;
import com.selvarel.synergy.exactfsoffline.activities.maincard.MainCardFragment;
import com.selvarel.synergy.exactfsoffline.activities.syncwork.SyncWorkDialog;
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
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

/** A photo with a subject, and the job's documents and contracts, from the service order. */
public class DocumentsTest extends AppTestBase {

    /**
     * Subject of the service order that every test here opens through openServiceOrder.
     */
    static final String PUMP = "Pump leaking in boiler room";
    /**
     * Ids expected in server and local rows: the job header a saved document must point to, the
     * service activity kept with a waiting photo and named in the doc link, the slip's associate,
     * and the manual document with its attachment blob.
     */
    static final String JOB_HEADER = "0e000000-0000-4000-8000-000000000001";
    static final String SERVICE_ACTIVITY = "5a000000-0000-4000-8000-000000000001";
    static final String HARBOR = "0a000000-0000-4000-8000-000000000001";
    static final String MANUAL = "d0000000-0000-4000-8000-000000000001";
    static final String MANUAL_BLOB = "b1000000-0000-4000-8000-000000000001";
    /**
     * Menu item ids passed to onOptionsItemSelected through RoboMenuItem. PHOTO_ITEM,
     * CONTRACTS_ITEM and DOCUMENTS_ITEM go to the service order's menu, and SAVE_ITEM goes to the
     * photo screen's menu, so the two 2s go to different menus.
     */
    static final int PHOTO_ITEM = 2, CONTRACTS_ITEM = 5, DOCUMENTS_ITEM = 6, SAVE_ITEM = 2;

    /**
     * Fragment now in the main container; every wait below polls this, since the screen shown
     * changes as fragments are pushed and popped.
     */
    static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Signs in to the offline app and downloads the work from the service list, as a new user does. */
    static MainActivity signInWithWork(AppTestBase test) {
        MainActivity main = test.signIn("engineer", "fieldservice");
        // The download button is clicked only once the list's view exists, so the click reaches
        // the screen being shown.
        waitFor("the service list", () -> current(main) instanceof ToDoListFragment && current(main).getView() != null);
        main.findViewById(R.id.btn_downloadwork).performClick();
        // Both checks are needed: the settings flag says the work is stored, and the list check
        // makes sure the download screen has closed before the caller goes on.
        waitForDelayed("the work download", () -> new AppSettings(main).getIsWorkDownloaded() && current(main) instanceof ToDoListFragment);
        return main;
    }

    /** Back to the service list and a tap on its sync bar; waits until the sync is over. */
    static void syncFromServiceList(MainActivity main) {
        // The caller must be one screen above the list, on the service order; back pops it.
        main.onBackPressed();
        waitFor("the service list", () -> current(main) instanceof ToDoListFragment && current(main).getView() != null);
        // The sync bar is looked up in the list fragment's own view.
        current(main).getView().findViewById(R.id.syncbar).performClick();
        // Waiting for SyncWorkDialog first keeps the next wait from passing at once on the list
        // that was showing before the sync began.
        waitFor("the sync", () -> current(main) instanceof SyncWorkDialog);
        waitForDelayed("the end of the sync", () -> current(main) instanceof ToDoListFragment);
    }

    /** Menu "Photo": the photo screen. */
    static SaveDocumentDialog openPhoto(MainActivity main, MainCardFragment card) {
        card.onOptionsItemSelected(new RoboMenuItem(PHOTO_ITEM));
        waitFor("the photo screen", () -> current(main) instanceof SaveDocumentDialog && current(main).getView() != null);
        // Storage permission is granted once the screen is up, before any picture is picked or
        // saved.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return (SaveDocumentDialog) current(main);
    }

    /** "+ Attachment", then a picture chosen from the gallery in the chooser; waits until it is listed. */
    static void pickImage(MainActivity main, SaveDocumentDialog dialog, int number) {
        ListView list = dialog.getView().findViewById(R.id.list);
        // Row count before the pick; the wait below needs exactly one more row, so a pick that
        // adds none or two rows times out.
        int before = list.getAdapter().getCount();
        dialog.getView().findViewById(R.id.addButton).performClick();
        // The add button must have started a chooser for a result; its intent is kept so the
        // result can be delivered to it.
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A 16 by 12 bitmap filled with one colour, compressed to PNG bytes that act as the picked
        // image.
        Bitmap bitmap = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // number makes each uri distinct, so two picks (1 and 2 in the service-slip test) are
        // served as two images; the shadow resolver returns the PNG bytes for that uri.
        Uri picked = Uri.parse("content://media/external/images/media/" + number);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        // Answers the chooser as if the gallery had returned the uri with RESULT_OK.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        waitFor("the picked image in the list", () -> list.getAdapter().getCount() == before + 1);
    }

    /** Menu "Photo", one picked picture and a subject, Save; waits for the service order. */
    static void savePhoto(MainActivity main, MainCardFragment card, String subject) {
        SaveDocumentDialog dialog = openPhoto(main, card);
        // 42 only becomes the tail of the picked image's uri.
        pickImage(main, dialog, 42);
        ((EditText) dialog.getView().findViewById(R.id.txt_subject)).setText(subject);
        // Save, then wait until the same service order instance is shown again, meaning the photo
        // screen has closed.
        dialog.onOptionsItemSelected(new RoboMenuItem(SAVE_ITEM));
        waitFor("back on the service order", () -> current(main) == card);
    }

    /** The documents a list shows: the subject of each row, header rows left out. */
    static String subjects(ListView list) {
        StringBuilder out = new StringBuilder();
        // The adapter is checked on every pass, so a list without an adapter gives an empty
        // string.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Each row is built afresh with a null convertView; rows without a descriptionLabel,
            // such as headers, are skipped. One listed manual gives its subject followed by one
            // newline.
            TextView subject = list.getAdapter().getView(i, null, list).findViewById(R.id.descriptionLabel);
            if (subject != null) out.append(subject.getText()).append('\n');
        }
        return out.toString();
    }

    /** The downloaded documents (or contracts) of the job, from the service order's menu. */
    static OfflineDocumentListFragment openDownloaded(MainActivity main, MainCardFragment card, int menuItem) {
        // The same OfflineDocumentListFragment serves documents and contracts; menuItem decides
        // which.
        card.onOptionsItemSelected(new RoboMenuItem(menuItem));
        waitFor("the downloaded documents", () -> current(main) instanceof OfflineDocumentListFragment && current(main).getView() != null);
        return (OfflineDocumentListFragment) current(main);
    }

    /** "Search more online" on a downloaded-documents list; waits until the online list has rows. */
    static FSDocumentListFragment searchOnline(MainActivity main, OfflineDocumentListFragment downloaded) {
        downloaded.getView().findViewById(R.id.search_online_button).performClick();
        // Non-empty subjects show that the online rows themselves have arrived, not just the
        // screen.
        waitFor("the online documents", () -> current(main) instanceof FSDocumentListFragment && current(main).getView() != null
                && !subjects(((FSDocumentListFragment) current(main)).getListView()).isEmpty());
        return (FSDocumentListFragment) current(main);
    }

    /** Taps the download icon of each row of the online list; waits until the download screen has closed again. */
    static void downloadAll(MainActivity main, FSDocumentListFragment online) {
        // Write permission is granted before the icons are tapped, as in openPhoto.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ListView list = online.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Views built by getView carry the icon with its click listener; rows without the
            // icon, such as headers, are passed over.
            View download = list.getAdapter().getView(i, null, list).findViewById(R.id.btn_download);
            if (download != null) download.performClick();
        }
        // The download screen must appear first; only then does the wait look for the same online
        // list instance to be back.
        waitFor("the download", () -> current(main) instanceof DownloadDocumentDialog);
        waitForDelayed("the end of the download", () -> current(main) == online);
    }

    /** Online: the picked picture is uploaded; the server holds the document with its attachment, linked to the job. */
    @Test
    @Config(application = FSOnlineApplication.class)
    public void photoIsStoredOnTheServerWithTheJob() {
        // Online application: there is no work download, and the save goes straight to the server.
        MainActivity main = signIn("engineer", "fieldservice");
        MainCardFragment card = openServiceOrder(main, PUMP);
        savePhoto(main, card, "Broken seal");
        assertEquals("Saved", toast());

        // The document is found by subject in the server's overview rows and must carry the job
        // header.
        Map<String, Object> doc = server.rows("SMSDocumentOverview").stream().filter(d -> "Broken seal".equals(d.get("Subject"))).findFirst().orElse(null);
        assertNotNull(doc);
        assertEquals(JOB_HEADER, doc.get("JobHeaderID"));
        // The attachment row is tied to the document by DocumentID; its MessageID names the
        // uploaded blob, which must not be empty.
        Map<String, Object> att = server.rows("DocumentAttachment").stream().filter(a -> doc.get("ID").equals(a.get("DocumentID"))).findFirst().orElse(null);
        assertNotNull(att);
        assertTrue(server.binary(String.valueOf(att.get("MessageID"))).length > 0);
    }

    /** Offline: the photo waits in DocumentToBeUploaded; the next sync puts it on the server with the job. */
    @Test
    public void photoWaitsOfflineAndTheSyncUploadsIt() {
        // Default offline application, so the work is downloaded first.
        MainActivity main = signInWithWork(this);
        MainCardFragment card = openServiceOrder(main, PUMP);
        savePhoto(main, card, "Broken seal");

        // Before any sync, the photo sits only in the local upload queue, with its subject,
        // service activity and image bytes; the server's Document table has no row with that
        // subject.
        List<DBImageDocument> waiting = WorkDataSource.getInstance(main).getDocumentsToBeUploaded();
        assertEquals(1, waiting.size());
        assertEquals("Broken seal", waiting.get(0).getSubject());
        assertEquals(SERVICE_ACTIVITY, waiting.get(0).getServiceActivityId());
        assertTrue(waiting.get(0).getImage().length > 0);
        assertTrue(server.rows("Document").stream().noneMatch(d -> "Broken seal".equals(d.get("Subject"))));

        // The sync from the service list empties the queue.
        syncFromServiceList(main);
        assertTrue(WorkDataSource.getInstance(main).getDocumentsToBeUploaded().isEmpty());
        // After the sync, the document shows in the server's overview with the job header.
        Map<String, Object> doc = server.rows("SMSDocumentOverview").stream().filter(d -> "Broken seal".equals(d.get("Subject"))).findFirst().orElse(null);
        assertNotNull(doc);
        assertEquals(JOB_HEADER, doc.get("JobHeaderID"));
    }

    /**
     * The job's documents list starts empty; "Search more online" lists the server's documents of the job; one is
     * downloaded and is then listed offline, with its attachment.
     */
    @Test
    public void documentFoundOnlineIsDownloadedAndListedOffline() {
        MainActivity main = signInWithWork(this);
        MainCardFragment card = openServiceOrder(main, PUMP);
        OfflineDocumentListFragment downloaded = openDownloaded(main, card, DOCUMENTS_ITEM);
        // Nothing has been downloaded for the job yet.
        assertEquals(0, downloaded.getListAdapter().getCount());
        FSDocumentListFragment online = searchOnline(main, downloaded);
        // Exactly one online document belongs to the job.
        assertEquals("Pump installation manual\n", subjects(online.getListView()));
        downloadAll(main, online);

        // Back from the online list to the same downloaded-documents instance, which must now show
        // one row.
        main.onBackPressed();
        waitFor("the downloaded document", () -> current(main) == downloaded && downloaded.getListAdapter().getCount() == 1);
        assertEquals("Pump installation manual\n", subjects(downloaded.getListView()));
        // A click on row 0 with a null view opens the document card.
        downloaded.onListItemClick(downloaded.getListView(), null, 0, 0);
        waitFor("the document card", () -> current(main) instanceof OfflineDocumentCardFragment && current(main).getView() != null);
        OfflineDocumentCardFragment docCard = (OfflineDocumentCardFragment) current(main);
        // Tab 1 of the action bar shows the attachments; the wait searches the card's child
        // fragments for the attachment list with one row.
        main.getActionBar().getTabAt(1).select();
        waitFor("the attachment on its tab", () -> docCard.getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof DocumentCardAttachmentFragment && ((ListFragment) f).getListAdapter() != null
                        && ((ListFragment) f).getListAdapter().getCount() == 1));
        // The stored attachment must match the server blob byte for byte, and its file name must
        // match too.
        List<DBAttachment> stored = MasterDataSource.getInstance(main).getAttachments(MANUAL);
        assertEquals(1, stored.size());
        assertEquals("manual.txt", stored.get(0).getFileName());
        assertArrayEquals(server.binary(MANUAL_BLOB), stored.get(0).getFile());
    }

    /**
     * Online with the service-slip settings (multiple attachments): each picked picture is uploaded at once, and a
     * tapped one is previewed from the app's own cache through its content provider; Save
     * creates one document of the service-slip type, attaches both pictures and links it to the job's service activity.
     */
    @Test
    @Config(application = FSOnlineApplication.class)
    public void serviceSlipWithTwoImagesIsOneDocumentOnTheServer() {
        MainActivity main = signIn("engineer", "fieldservice");
        // Both settings are written before the photo screen is opened; type 120 is what the
        // server's Document row must carry later.
        AppSettings settings = new AppSettings(main);
        settings.setSupportsMultipleAttachments(true);
        settings.setDocumentTypeServiceSlip(120);
        MainCardFragment card = openServiceOrder(main, PUMP);
        SaveDocumentDialog dialog = openPhoto(main, card);
        // Two picks, with uris ending in 1 and 2; each must add one row.
        pickImage(main, dialog, 1);
        pickImage(main, dialog, 2);
        ListView list = dialog.getView().findViewById(R.id.list);
        // A click on the first picked row starts an activity whose data is checked next: a content
        // uri under the app cache, not the gallery uri that was picked.
        list.getAdapter().getView(0, null, list).performClick();
        Uri preview = shadowOf(main).getNextStartedActivity().getData();
        assertEquals("content", preview.getScheme());
        assertTrue(preview.getPath(), preview.getPath().startsWith("/cache/apptemp/"));
        ((EditText) dialog.getView().findViewById(R.id.txt_subject)).setText("Slip");
        dialog.onOptionsItemSelected(new RoboMenuItem(SAVE_ITEM));
        waitFor("back on the service order", () -> current(main) == card);
        assertEquals("Saved", toast());

        // The Document row itself is checked for the type from the settings and for the associate.
        Map<String, Object> doc = server.rows("Document").stream().filter(d -> "Slip".equals(d.get("Subject"))).findFirst().orElse(null);
        assertNotNull(doc);
        assertEquals(120, doc.get("Type"));
        assertEquals(HARBOR, doc.get("AssociateID"));
        // Both pictures hang on that one document, each with a non-empty blob, and a doc link row
        // ties the document to the service activity.
        List<Map<String, Object>> atts = server.rows("DocumentAttachment").stream().filter(a -> doc.get("ID").equals(a.get("DocumentID"))).toList();
        assertEquals(2, atts.size());
        for (Map<String, Object> att : atts) assertTrue(server.binary(String.valueOf(att.get("MessageID"))).length > 0);
        assertTrue(server.rows("SMSServiceActivityDocLinks").stream()
                .anyMatch(l -> doc.get("ID").equals(l.get("DocumentID")) && SERVICE_ACTIVITY.equals(l.get("ServiceActivityID"))));
    }

    /** Save without a picture is refused with the mandatory message, and nothing is sent. */
    @Test
    @Config(application = FSOnlineApplication.class)
    public void saveWithoutImageIsRefused() {
        MainActivity main = signIn("engineer", "fieldservice");
        MainCardFragment card = openServiceOrder(main, PUMP);
        SaveDocumentDialog dialog = openPhoto(main, card);
        ((EditText) dialog.getView().findViewById(R.id.txt_subject)).setText("Nothing");
        // Requests the server has seen so far; this count must not grow.
        int requests = server.requestLog().size();
        dialog.onOptionsItemSelected(new RoboMenuItem(SAVE_ITEM));
        // Runs pending main-looper work so the dialog is shown before its message is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Mandatory: Attachment ", dialogMessage());
        assertTrue(current(main) == dialog);
        assertEquals(requests, server.requestLog().size());
    }

    /**
     * Contracts: "Search more online" lists the contract of the job's request only; downloaded from its card, it
     * is listed under the job's contracts and not under its documents.
     */
    @Test
    @Config(application = FSOnlineApplication.class)
    public void contractDownloadedFromItsCardIsListedUnderContracts() {
        MainActivity main = signIn("engineer", "fieldservice");
        MainCardFragment card = openServiceOrder(main, PUMP);
        OfflineDocumentListFragment contracts = openDownloaded(main, card, CONTRACTS_ITEM);
        FSDocumentListFragment online = searchOnline(main, contracts);
        // Only one contract is listed online.
        assertEquals("Service contract 2025\n", subjects(online.getListView()));
        ListView list = online.getListView();
        // Rows whose item is null are skipped; each other row is clicked, which opens its card.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) != null) online.onListItemClick(list, null, i, i);
        }
        waitFor("the contract's card", () -> current(main) instanceof OfflineDocumentCardFragment && current(main).getView() != null);
        Fragment contractCard = current(main);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Here the download comes from the card's menu, not from the list's icons.
        AccountContactTest.tapMenu(main, "Download");
        waitFor("the download", () -> current(main) instanceof DownloadDocumentDialog);
        // Waits for the download screen, then for the same card instance.
        waitForDelayed("the end of the download", () -> current(main) == contractCard);

        // Three steps back: to the online contracts, then to the contracts list now holding one
        // row, then to the service order.
        main.onBackPressed();
        waitFor("the online contracts", () -> current(main) == online);
        main.onBackPressed();
        waitFor("the downloaded contract", () -> current(main) == contracts && contracts.getListAdapter().getCount() == 1);
        assertEquals("Service contract 2025\n", subjects(contracts.getListView()));
        main.onBackPressed();
        waitFor("the service order", () -> current(main) == card);
        // The same job's documents list stays empty, so the contract is filed under contracts
        // only.
        assertEquals(0, openDownloaded(main, card, DOCUMENTS_ITEM).getListAdapter().getCount());
    }

    /** A listed document that the office removed meanwhile is not stored; the download screen closes to the list. */
    @Test
    @Config(application = FSOnlineApplication.class)
    public void downloadOfARemovedDocumentStoresNothing() {
        MainActivity main = signIn("engineer", "fieldservice");
        MainCardFragment card = openServiceOrder(main, PUMP);
        OfflineDocumentListFragment downloaded = openDownloaded(main, card, DOCUMENTS_ITEM);
        FSDocumentListFragment online = searchOnline(main, downloaded);
        // The manual is removed on the server after it has been listed online, and before the
        // download is tapped.
        assertTrue(server.remove("Document", MANUAL));
        downloadAll(main, online);

        // Neither the document nor any attachment of it is stored locally.
        assertNull(MasterDataSource.getInstance(main).getDocument(MANUAL));
        assertTrue(MasterDataSource.getInstance(main).getAttachments(MANUAL).isEmpty());
        main.onBackPressed();
        // Back returns to the same downloaded list, which is still empty.
        waitFor("the downloaded documents", () -> current(main) == downloaded);
        assertEquals(0, downloaded.getListAdapter().getCount());
    }
}
