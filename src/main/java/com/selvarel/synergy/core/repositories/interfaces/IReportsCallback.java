package com.selvarel.synergy.core.repositories.interfaces;

import com.selvarel.synergy.core.model.reports.Report;

import java.util.ArrayList;

/**
 * Receives the reports, or an error message when loading fails.
 */
public interface IReportsCallback {
    void onReportsError(String error);

    void onReportsReceived(ArrayList<Report> reports);
}
