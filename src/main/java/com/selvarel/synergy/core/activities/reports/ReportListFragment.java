/*
 * Lists the reports available to the user and opens a tapped report in an embedded web viewer. The
 * report list loads once when the fragment first starts, and again on each pull-to-refresh.
 * loadReports asks SettingsRepository for general reports or account reports, depending on whether
 * an account id is set. Results come back through the IReportsCallback methods, which refill the
 * list that the adapter shares.
 */
package com.selvarel.synergy.core.activities.reports;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.base.BaseListFragment;
import com.selvarel.synergy.core.activities.interfaces.RefreshListener;
import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.core.activities.webviewer.WebViewerFragment;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.reports.Report;
import com.selvarel.synergy.core.repositories.SettingsRepository;
import com.selvarel.synergy.core.repositories.interfaces.IReportsCallback;

import java.util.ArrayList;

public class ReportListFragment extends BaseListFragment implements RefreshListener, IReportsCallback {

  private ReportListAdapter reportAdapter;
  /**
   * The adapter holds this same list object, so clearing or filling it and then calling
   * notifyDataSetChanged updates the rows.
   */
  private ArrayList<Report> reportList;
  private SettingsRepository settingsRepository;
  /**
   * Reset in onCreate, so each new instance loads once in onStart, while later restarts do not
   * reload.
   */
  private boolean hasLoaded = false;
  /**
   * When null or empty, the general report list is loaded; otherwise account reports are loaded
   * and the id is added to report URLs.
   */
  private String accountId;

  private View headerView;
  private View contentView;

  public void setAccountId(String accountId) {
    this.accountId = accountId;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    setScreenName("Reports");

    super.onCreate(savedInstanceState);

    // Restores the id saved under the same "AccountID" key in onSaveInstanceState.
    if (savedInstanceState != null)
      setAccountId(savedInstanceState.getString("AccountID"));

    hasLoaded = false;
    reportList = new ArrayList<Report>();
    reportAdapter = new ReportListAdapter(getActivity(), R.layout.cell_singleline, reportList);

    // The repository is given this fragment as its callback, so loads finish in onReportsReceived
    // or onReportsError.
    settingsRepository = new SettingsRepository(this);

    setShowRefreshButton(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView = super.onCreateView(inflater, container, savedInstanceState);

    // The header is decoration only: its text is hidden and its button just shows the reports
    // icon, disabled so it does not react to taps.
    headerView = inflater.inflate(R.layout.header_list_largeicon, null);
    TextView textView = (TextView) headerView.findViewById(R.id.txtMain);
    textView.setVisibility(View.GONE);

    Button button = (Button) headerView.findViewById(R.id.button);
    button.setBackgroundDrawable(headerView.getResources().getDrawable(R.drawable.listheader_reports));
    button.setEnabled(false);

    return contentView;
  }


  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Detaches the adapter so the header can be added to the list before the adapter is set again
    // below.
    setListAdapter(null);

    if (headerView != null)
      getListView().removeHeaderView(headerView);

    getListView().addHeaderView(headerView);

    getListView().setAdapter(reportAdapter);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    setListAdapter(reportAdapter);
  }

  @Override
  public void onListItemTapped(ListView l, View v, int position, long id) {
    super.onListItemTapped(l, v, position, id);

    // the list has one header row
    Report report = reportAdapter.getItem(position - 1);
    MainActivity activity = getMainActivity();

    if (activity != null) {
      GATracker.trackTiming(getScreenName(), "ItemTapped", null, 0L);

      // For example, a report URL "X" with account id "A" gives "/docs/X&Account=A"; with no
      // account id it stays "/docs/X".
      String url = String.format("/docs/%s", report.getUrl());
      if (!Utilities.isNullOrEmpty(accountId))
        url = url.concat(String.format("&Account=%s", accountId));

      // Drops session cookies before the web viewer opens the report.
      CookieManager.getInstance().removeSessionCookie();

      WebViewerFragment fragment = WebViewerFragment.newSynergyInstance(url);
      fragment.setTitle(report.getName());
      fragment.setReport(true);
      activity.onNavigate(fragment, "Report");
    }
  }

  private void loadReports() {
    // Shows the refresh spinner, which both callbacks turn off again.
    getPullToRefreshLayout().setRefreshing(true);

    if (Utilities.isNullOrEmpty(accountId)) {
      settingsRepository.loadReports();
    } else {
      settingsRepository.loadAccountCardReports();
    }
  }

  @Override
  public void onStart() {
    super.onStart();

    // Only the first start loads data. Returning to the screen keeps the loaded list until the
    // user pulls to refresh.
    if (!hasLoaded)
      loadReports();

    hasLoaded = true;

    setActionBarTitle(Translator.getInstance().translate("37213", "Reports"));
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    savedInstanceState.putString("AccountID", accountId);
  }

  @Override
  public void onReportsError(String error) {
    // On failure the list keeps its previous rows, and only the spinner stops.
    GATracker.trackException(String.format("Error while retrieving reports: %s", error));

    getPullToRefreshLayout().setRefreshComplete();
  }

  @Override
  public void onReportsReceived(ArrayList<Report> reports) {
    getPullToRefreshLayout().setRefreshComplete();

    // Clears the old rows first, so a refresh that returns nothing leaves the list empty.
    reportList.clear();
    getListView().smoothScrollToPosition(0);

    if (!reports.isEmpty()) {
      setNoDataVisible(false);

      reportList.addAll(reports);
      reportAdapter.notifyDataSetChanged();
    } else {
      reportAdapter.notifyDataSetChanged();
      Utilities.showMessageDialog(getContext(), Translator.getInstance().translate("41687", "Go to your 'Mobile preferences' in Exact Synergy Enterprise and set the reports which should be available here."));
      setNoDataVisible(true);
    }
  }

  @Override
  public void onRefresh() {
    loadReports();
  }
}
