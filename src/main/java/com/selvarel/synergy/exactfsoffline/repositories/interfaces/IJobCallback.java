package com.selvarel.synergy.exactfsoffline.repositories.interfaces;

import com.selvarel.synergy.exactfsoffline.model.MainCard;

/**
 * Receives a loaded MainCard, an end-of-job signal, or error or failure text.
 */
public interface IJobCallback {

    void onJobLoaded(MainCard mainCard);

    void onJobError(String error);

    void onJobFinished();

    void onJobFailed(String error);
}
