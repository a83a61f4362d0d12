package com.selvarel.synergy.core.repositories.interfaces;

import java.io.File;

/**
 * Receives the downloaded attachment file, or an error message when the download fails.
 */
public interface IAttachmentDownloadCallback {
    void onDownloadError(String message);

    void onFileDownloaded(File file);
}
