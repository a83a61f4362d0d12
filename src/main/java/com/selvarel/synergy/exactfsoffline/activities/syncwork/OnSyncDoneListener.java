/*
 * Declares a single no-argument callback, onSyncDone, for implementers.
 */
package com.selvarel.synergy.exactfsoffline.activities.syncwork;

public interface OnSyncDoneListener {
    public void onSyncDone();
}
