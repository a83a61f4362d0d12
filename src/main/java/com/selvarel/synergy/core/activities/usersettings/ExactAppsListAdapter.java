/*
 * Supplies the rows of a list of sibling apps, each shown as an OtherAppCell with a name, an
 * installed-or-available label and an icon. The constructor picks the app ids from the running
 * package name. getView maps each id to a fixed target package and asks PackageManager whether
 * that package is installed. ExactAppsListFragment reads the same ids through getItem to decide
 * which package to open.
 */
package com.selvarel.synergy.core.activities.usersettings;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.controls.OtherAppCell;
import com.selvarel.synergy.core.helpers.Translator;

import java.util.ArrayList;

public class ExactAppsListAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Both labels are translated once, when the adapter is built, and are reused for every row.
     */
    private String installedLabel = Translator.getInstance().translate("41749", "Installed");
    private String availableLabel = Translator.getInstance().translate("41811", "Available via Google Play");
    /**
     * Each id from 0 to 4 stands for one target package, both in getView and in
     * ExactAppsListFragment. The order of ids in this list is the order of the rows.
     */
    private ArrayList<Integer> appIds = new ArrayList<>();

    public ExactAppsListAdapter(Activity activity) {
        this.activity = activity;

        // Each known package gets four ids, leaving out the id whose target package is the running
        // app itself. For example, the package that case 0 in getView points to gets ids 2, 3, 1
        // and 4. An unknown package name matches no case, so the list stays empty and getCount
        // returns zero.
        switch (this.activity.getApplicationContext().getPackageName()) {
            case "com.selvarel.synergy.crm":
                appIds.add(2);
                appIds.add(3);
                appIds.add(1);
                appIds.add(4);
                break;
            case "com.selvarel.synergy.exactess":
                appIds.add(0);
                appIds.add(2);
                appIds.add(3);
                appIds.add(4);
                break;
            case "com.selvarel.synergy.exactex":
                appIds.add(0);
                appIds.add(3);
                appIds.add(1);
                appIds.add(4);
                break;
            case "com.selvarel.synergy.exactpsa":
                appIds.add(0);
                appIds.add(2);
                appIds.add(1);
                appIds.add(4);
                break;
            case "com.selvarel.synergy":
                appIds.add(0);
                appIds.add(2);
                appIds.add(3);
                appIds.add(1);
                break;
        }
    }

    @Override
    public int getCount() {
        return appIds.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the app id as an Integer, and the fragment casts it back to pick the package.
        return appIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the row id, separate from the app id that getItem returns.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call builds a new OtherAppCell and returns its view, so the incoming convertView is
        // not reused. An id outside 0 to 4 matches no case, and the incoming convertView is
        // returned unchanged.
        int app = appIds.get(position);

        switch (app) {
            case 0: {
                OtherAppCell appCell = new OtherAppCell(activity);
                convertView = appCell.getView();

                // A non-null launch intent is taken to mean the app is installed. The cell then
                // gets the installed label and true; otherwise it gets the store label and false.
                // The same check is repeated in each case below for that case's package.
                if (activity.getPackageManager().getLaunchIntentForPackage("com.selvarel.synergy.crm") != null) {
                    appCell.bind("Exact CRM", installedLabel, true);
                } else {
                    appCell.bind("Exact CRM", availableLabel, false);
                }
                appCell.setImage(R.drawable.app_crm, "1QfBI1Q4w2EGCoTFPG4qBAwsJR_Lk1VaBbtjCtThpTFzMmqzP-RMrrRH2S9tXui5zGE");
                break;
            }
            case 1: {
                OtherAppCell appCell = new OtherAppCell(activity);
                convertView = appCell.getView();

                if (activity.getPackageManager().getLaunchIntentForPackage("com.selvarel.synergy.exactess") != null) {
                    appCell.bind("Exact Self Service", installedLabel, true);
                } else {
                    appCell.bind("Exact Self Service", availableLabel, false);
                }
                appCell.setImage(R.drawable.app_ess, "YelaHX6jwR072gjFEJRcbQxUxbwM48BLSJ5-jhw7wdWg15KFkqbL1g89aLcuujKf-FVV");
                break;
            }
            case 2: {
                OtherAppCell appCell = new OtherAppCell(activity);
                convertView = appCell.getView();

                if (activity.getPackageManager().getLaunchIntentForPackage("com.selvarel.synergy.exactex") != null) {
                    appCell.bind("Exact Expenses", installedLabel, true);
                } else {
                    appCell.bind("Exact Expenses", availableLabel, false);
                }
                appCell.setImage(R.drawable.app_exp, "Vpd3N1FFUv65Dd0uiCQE2BlTNjghq8XzylVr-zz1Xa-v40BicwO_zzCTkIoUX1Zz_Y8");
                break;
            }
            case 3: {
                OtherAppCell appCell = new OtherAppCell(activity);
                convertView = appCell.getView();

                if (activity.getPackageManager().getLaunchIntentForPackage("com.selvarel.synergy.exactpsa") != null) {
                    appCell.bind("Exact Hour Entry", installedLabel, true);
                } else {
                    appCell.bind("Exact Hour Entry", availableLabel, false);
                }
                appCell.setImage(R.drawable.app_psa, "YNyI-PGrhD9lsEynt1g1RWiZ4_DLZnLLcLj3tduT4a0ikRxDIGdyCdPlX3iGreHlZr0");
                break;
            }
            case 4: {
                OtherAppCell appCell = new OtherAppCell(activity);
                convertView = appCell.getView();

                if (activity.getPackageManager().getLaunchIntentForPackage("com.selvarel.synergy") != null) {
                    appCell.bind("Exact Synergy", installedLabel, true);
                } else {
                    appCell.bind("Exact Synergy", availableLabel, false);
                }
                appCell.setImage(R.drawable.app_synergy, "skNN-nYhB7xzXG05qVrg-Dq7xykAXKPiY3t3WXeIJfX7S2bojLz38-z0ouBn7ox5g2Q");
                break;
            }
        }

        return convertView;
    }
}
