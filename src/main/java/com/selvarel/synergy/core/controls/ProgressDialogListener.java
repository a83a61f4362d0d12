package com.selvarel.synergy.core.controls;

/**
 *
 * Listener for progress dialog events
 *
 */
public interface ProgressDialogListener {
    /**
     * Called when the progress dialog has been closed.
     */
    void onProgressDismissed();
}
