/*
 * Runs the app under Robolectric through one offline round: download work, change the first line
 * of a service order in the hour-line dialog, save, sync, then check that the local line and the
 * server's SMSJobDetail row both hold quantity 3. current reads whatever fragment fills the
 * container, and every wait polls it. The order matters: the download needs the service list
 * showing, and the sync must follow the save so that a changed line exists to upload.
 */
package com.selvarel.synergy.exactfsoffline;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.core.model.settings.AppSettings;
import com.selvarel.synergy.exactfsoffline.activities.hourline.HourLineDialog;
import com.selvarel.synergy.exactfsoffline.activities.maincard.MainCardFragment;
import com.selvarel.synergy.exactfsoffline.activities.todolist.ToDoListFragment;
import com.selvarel.synergy.exactfsoffline.dataaccess.sqlite.WorkDataSource;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Map;

/** Synchronise work from the service list. */
public class SyncTest extends AppTestBase {

    /**
     * Serves as the job id for getJobLines and as the line id for findJobLine and the server row
     * lookup.
     */
    static final String PUMP_JOB = "0d000000-0000-4000-8000-000000000001";

    @Test
    public void downloadsWorkThenUploadsAChangedLine() {
        MainActivity main = signIn("engineer", "fieldservice");
        WorkDataSource work = downloadWork(main);
        assertEquals(3, work.getAllJobs().size());
        assertEquals(3, work.getJobLines(PUMP_JOB, false).size());
        assertEquals(2.0, work.findJobLine(PUMP_JOB).getQuantity(), 0.001);

        MainCardFragment card = openServiceOrder(main, "Pump leaking in boiler room");
        ListView lines = card.getListView();
        // A ListView numbers its header rows first, so the first data row sits at the header
        // count; position 0 would click a header.
        int row = lines.getHeaderViewsCount();
        lines.performItemClick(lines.getAdapter().getView(row, null, lines), row, 0);
        // Waits for the dialog's main layout to be shown too, not just for the fragment to be
        // current.
        waitFor("hour line", () -> current(main) instanceof HourLineDialog && current(main).getView().findViewById(R.id.mainLayout).isShown());
        current(main).getView().findViewById(R.id.button_add).performClick();
        current(main).onOptionsItemSelected(new RoboMenuItem(10));
        waitFor("line saved", () -> work.findJobLine(PUMP_JOB).getOfflineNextAction() == 1);

        main.onBackPressed();
        waitFor("service list", () -> current(main) instanceof ToDoListFragment);
        main.findViewById(R.id.syncbar).performClick();
        // The upload is done once the list is back and the main line's next action has returned to
        // 0.
        waitForDelayed("line uploaded", () -> current(main) instanceof ToDoListFragment
                && work.getJobLines(PUMP_JOB, false).stream().anyMatch(l -> l.isMain() && l.getOfflineNextAction() == 0));
        Map<String, Object> onServer = server.rows("SMSJobDetail").stream().filter(r -> PUMP_JOB.equals(r.get("ID"))).findFirst().get();
        assertEquals(3.0, ((Number) onServer.get("Quantity")).doubleValue(), 0.001);
        assertEquals(3.0, work.findJobLine(PUMP_JOB).getQuantity(), 0.001);
    }

    /** Taps "Download work" on the service list and waits until the sync is done and the list is back. */
    static WorkDataSource downloadWork(MainActivity main) {
        waitFor("service list", () -> current(main) instanceof ToDoListFragment);
        main.findViewById(R.id.btn_downloadwork).performClick();
        AppSettings settings = new AppSettings(main);
        waitForDelayed("work downloaded", () -> settings.getIsWorkDownloaded() && current(main) instanceof ToDoListFragment);
        return WorkDataSource.getInstance(main);
    }

    static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
