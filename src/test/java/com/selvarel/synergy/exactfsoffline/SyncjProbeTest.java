package com.selvarel.synergy.exactfsoffline;

import static com.selvarel.synergy.exactfsoffline.SyncTest.current;

import android.database.sqlite.SQLiteDatabase;

import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.exactfsoffline.activities.todolist.ToDoListFragment;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.DBJob;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBImageDocument;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBSignData;
import com.selvarel.synergy.exactfsoffline.dataaccess.sqlite.WorkDataSource;

import org.joda.time.DateTime;
import org.junit.Test;

/** Temporary probe (syncj): the other upload steps at run time. */
public class SyncjProbeTest extends AppTestBase {
    @Test
    public void probe() {
        MainActivity main = signIn("engineer", "fieldservice");
        WorkDataSource work = SyncTest.downloadWork(main);
        ((FSOfflineApplication) main.getApplication()).trackEvent("Account", "0a000000-0000-4000-8000-000000000001");
        DBJob job = work.findJob(SyncTest.PUMP_JOB);
        job.setIsRealized(true);
        job.setOfflineNextAction(2);
        job.setOffLineProblemSolutionChanged(true);
        job.setOffLineConfigurationChanged(true);
        SQLiteDatabase db = work.beginTransaction();
        work.updateJob(db, SyncTest.PUMP_JOB, job);
        DBSignData sign = new DBSignData();
        sign.setSignDate(DateTime.now());
        sign.setSignature(new byte[] {1, 2, 3, 4});
        sign.setAccountName("Harbor Hotel");
        sign.setSignName("Helen");
        sign.setEmail("helen@harborhotel.example");
        int id = (int) work.insertSignData(db, sign);
        work.markJobSigned(db, SyncTest.PUMP_JOB, id);
        DBImageDocument photo = new DBImageDocument();
        photo.setServiceActivityId("5a000000-0000-4000-8000-000000000001");
        photo.setImage(new byte[] {5, 6, 7});
        photo.setFileName("photo.jpg");
        photo.setSubject("Photo");
        photo.setBody("A photo");
        work.insertDocument(db, photo);
        work.commitTransaction(db);
        int before = server.requestLog().size();
        main.findViewById(R.id.syncbar).performClick();
        try {
            waitForDelayed("sync done", () -> current(main) instanceof ToDoListFragment && work.getToBeSigned().isEmpty() && work.getDocumentsToBeUploaded().isEmpty()
                    && work.getBacoApplogEntries().isEmpty() && work.findJob(SyncTest.PUMP_JOB) != null && work.findJob(SyncTest.PUMP_JOB).getOfflineNextAction() == 0);
        } finally {
            server.requestLog().subList(before, server.requestLog().size()).forEach(r -> System.out.println("PROBE " + r));
            System.out.println("PROBE dialog " + dialogMessage() + " toast " + toast() + " current " + current(main));
            System.out.println("PROBE main " + server.rows("SMSMainCard").get(0));
            System.out.println("PROBE docs " + server.rows("Document"));
        }
    }
}
