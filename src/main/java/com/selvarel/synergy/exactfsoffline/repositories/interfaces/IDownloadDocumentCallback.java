package com.selvarel.synergy.exactfsoffline.repositories.interfaces;

/**
 * Reports download progress as text messages, or failure as an error string.
 */
public interface IDownloadDocumentCallback {

    void onDownloadProgress(String message);

    void onDownloadFailed(String error);
}
