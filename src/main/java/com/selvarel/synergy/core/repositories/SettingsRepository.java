/*
 * Loads settings from four modules and merges them into one name-to-Setting map; it also loads
 * request type data and report lists. Every load goes through the parent's SpiceManager with a
 * 1000 ms cache expiry. loadSettings fires four requests that share one listener, counts
 * successful replies in receivedResponses, collects their data in settingList, and reports the
 * merged map once the count reaches expectedResponses. Reports are read from setting rows whose
 * name equals a report code, which each report load stores and its listener captures. Each
 * listener reaches the parent only if the parent implements the matching callback interface.
 */
package com.selvarel.synergy.core.repositories;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.requestType.RequestTypeData;
import com.selvarel.synergy.core.dataaccess.datamodel.setting.SettingData;
import com.selvarel.synergy.core.dataaccess.datamodel.setting.SettingListData;
import com.selvarel.synergy.core.dataaccess.requests.ReportRequest;
import com.selvarel.synergy.core.dataaccess.requests.RequestTypeRequest;
import com.selvarel.synergy.core.dataaccess.requests.SettingsRequest;
import com.selvarel.synergy.core.model.Setting;
import com.selvarel.synergy.core.model.reports.Report;
import com.selvarel.synergy.core.repositories.interfaces.IReportsCallback;
import com.selvarel.synergy.core.repositories.interfaces.IRequestTypeCallback;
import com.selvarel.synergy.core.repositories.interfaces.ISettingsCallback;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SettingsRepository {

    private IBaseParent parent;
    private SpiceManager spiceManager;

    /**
     * Set to 4 by loadSettings. Only successful replies count toward it, so if one module fails
     * the total is not reached and onSettingsReceived is not called for that round.
     */
    private int expectedResponses = 1;
    private int receivedResponses = 0;

    /**
     * Holds the first successful reply object, and later replies are appended into that same
     * object with addAll.
     */
    private SettingListData settingList;

    /**
     * Set by loadReports or loadAccountCardReports just before the request is built, then copied
     * into the new listener.
     */
    private String reportCode;

    public SettingsRepository(IBaseParent parent) {
        if (parent == null) {
            throw new NullPointerException("Parent may not be null.");
        }
        this.parent = parent;
        this.spiceManager = this.parent.getSpiceManager();
    }
    
    /**
     * Pairs the entries of value 1 and value 2 by index for each row named reportCode. For
     * example, names A and B with URLs u1 and u2 give two reports: A with u1 and B with u2. Each
     * matching row needs a non-null value 1 and a value 2 list at least as long as value 1, or the
     * call throws.
     */
    private ArrayList<Report> extractReports(SettingListData result, String reportCode) {
        ArrayList<Report> reports = new ArrayList<>();

        for (SettingData sData : result) {
            // Calling equals on reportCode keeps rows with a null name from throwing, but
            // reportCode itself must be non-null.
            if (reportCode.equals(sData.getSettingName())) {
                for (int i = 0; i < sData.getSettingValue1().getResults().size(); i++) {
                    Report report = new Report();
                    report.setName((String) sData.getSettingValue1().getResults().get(i));
                    report.setUrl((String) sData.getSettingValue2().getResults().get(i));
                    reports.add(report);
                }
            }
        }

        return reports;
    }
    
    /**
     * Keeps only the first entry of value 1 as the value, and an absent or empty value 1 becomes
     * the empty string. Rows with the same name overwrite earlier ones, so the row latest in the
     * merged list wins.
     */
    private Map<String, Setting> toSettingsMap(SettingListData result) {
        Map<String, Setting> settings = new HashMap<>();

        for (SettingData sData : result) {
            Setting setting = new Setting();
            setting.setName(sData.getSettingName());
            if (sData.getSettingValue1() == null
                    || sData.getSettingValue1().getResults() == null
                    || sData.getSettingValue1().getResults().size() == 0) {
                setting.setValue("");
            }
            else {
                setting.setValue((String) sData.getSettingValue1().getResults().get(0));
            }

            settings.put(sData.getSettingName(), setting);
        }

        return settings;
    }
    
    public void loadSettings() {
        SettingsRequestListener srl = new SettingsRequestListener();
        // Counters and the merged list are reset before the four requests go out. The count of 4
        // matches the four execute calls below and must change with them.
        this.expectedResponses = 4;
        this.receivedResponses = 0;
        this.settingList = null;
        
        // Each module gets its own request and cache key but the same listener instance srl, so
        // all four replies update the same counters and list.
        SettingsRequest requestHrm = new SettingsRequest(this.parent);
        requestHrm.setModule("HRM");
        this.spiceManager.execute(requestHrm, "hrmsettings", 1000, srl);
        
        SettingsRequest requestCRM = new SettingsRequest(this.parent);
        requestCRM.setModule("CRM");
        this.spiceManager.execute(requestCRM, "crmsettings", 1000, srl);
        
        SettingsRequest requestPSA = new SettingsRequest(this.parent);
        requestPSA.setModule("PSA");
        this.spiceManager.execute(requestPSA, "psasettings", 1000, srl);
        
        SettingsRequest requestFS = new SettingsRequest(this.parent);
        requestFS.setModule("SERVICEMANAGEMENT");
        this.spiceManager.execute(requestFS, "fssettings", 1000, srl);
    }

    public void loadRequestType(String requestTypeId) {
        RequestTypeRequest request = new RequestTypeRequest(this.parent, requestTypeId, "BalanceUse");
        // The request type id is appended straight to the key, e.g. id 12 gives
        // requesttypesettings12.
        this.spiceManager.execute(request, "requesttypesettings" + requestTypeId, 1000, new RequestTypeRequestListener());
    }

    public void loadReports() {
        this.reportCode = "MobileReportCRMAppMainMenu";
        ReportRequest request = new ReportRequest(this.parent);
        this.spiceManager.execute(request, "reports", 1000, new ReportsRequestListener());
    }

    public void loadAccountCardReports() {
        this.reportCode = "MobileReportAccountCard";
        // The second argument true separates this request from the one in loadReports; the report
        // code and cache key differ too.
        ReportRequest request = new ReportRequest(this.parent, true);
        this.spiceManager.execute(request, "accountcardreports", 1000, new ReportsRequestListener());
    }

    public final class SettingsRequestListener implements RequestListener {

        @Override
        public void onRequestFailure(SpiceException ex) {
            if (parent instanceof ISettingsCallback) {
                ((ISettingsCallback)parent).onSettingsError("Oops, something went wrong.");
            }
        }
        
        @Override
        public void onRequestSuccess(Object result) {
            handleSettings((SettingListData) result);
        }
        
        public void handleSettings(SettingListData result) {
            if (parent instanceof ISettingsCallback) {
                if (result == null) {
                    ((ISettingsCallback) parent).onSettingsError("Settings info repo: retrieve failed.");
                } else if (result.getErrorMessage() != null && !result.getErrorMessage().isEmpty()) { // Check for an error message, if returned.
                    ((ISettingsCallback) parent).onSettingsError(result.getErrorMessage());
                } else {
                    // Count the responses to see whether all modules have answered.
                    receivedResponses++;
                    
                    // The first successful reply becomes the merge target, and later ones are
                    // appended in arrival order. That order decides which duplicate names win in
                    // toSettingsMap.
                    if (settingList == null) {
                        settingList = result;
                    }
                    else {
                        settingList.addAll(result);
                    }
                    
                    // With >=, each further successful reply after the expected count also calls
                    // onSettingsReceived with the whole merged list.
                    if (receivedResponses >= expectedResponses) {
                        ((ISettingsCallback)parent).onSettingsReceived(toSettingsMap(settingList));
                    }
                }
            }
        }
    }

    public final class RequestTypeRequestListener implements RequestListener {

        @Override
        public void onRequestFailure(SpiceException ex) {
            if (parent instanceof IRequestTypeCallback) {
                ((IRequestTypeCallback)parent).onRequestTypeError("Oops, something went wrong.");
            }
        }

        @Override
        public void onRequestSuccess(Object result) {
            handleRequestType((RequestTypeData) result);
        }

        public void handleRequestType(RequestTypeData result) {
            if (parent instanceof IRequestTypeCallback) {
                if (result == null) {
                    ((IRequestTypeCallback) parent).onRequestTypeError("Settings info repo: retrieve failed.");
                } else if (result.getErrorMessage() != null && !result.getErrorMessage().isEmpty()) { // Check for an error message, if returned.
                    ((IRequestTypeCallback) parent).onRequestTypeError(result.getErrorMessage());
                } else {
                    ((IRequestTypeCallback)parent).onRequestTypeReceived(result);
                }
            }
        }
    }

    public final class ReportsRequestListener implements RequestListener {

        /**
         * Captured when the listener is created, so a later load that changes the outer reportCode
         * does not change which rows this pending reply is filtered by.
         */
        private final String reportCode = SettingsRepository.this.reportCode;

        @Override
        public void onRequestFailure(SpiceException ex) {
            if (parent instanceof IReportsCallback) {
                ((IReportsCallback)parent).onReportsError("Oops, something went wrong.");
            }
        }

        @Override
        public void onRequestSuccess(Object result) {
            handleReports((SettingListData) result);
        }

        public void handleReports(SettingListData result) {
            if (parent instanceof IReportsCallback) {
                if (result == null) {
                    ((IReportsCallback) parent).onReportsError("Settings info repo: retrieve failed.");
                } else if (result.getErrorMessage() != null && !result.getErrorMessage().isEmpty()) { // Check for an error message, if returned.
                    ((IReportsCallback) parent).onReportsError(result.getErrorMessage());
                } else {
                    ((IReportsCallback)parent).onReportsReceived(extractReports(result, reportCode));
                }
            }
        }
    }
}
