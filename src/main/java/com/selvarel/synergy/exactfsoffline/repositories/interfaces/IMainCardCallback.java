package com.selvarel.synergy.exactfsoffline.repositories.interfaces;

import com.selvarel.synergy.exactfsoffline.model.JobLine;
import com.selvarel.synergy.exactfsoffline.model.MainCard;

import java.util.List;

/**
 * Receives a MainCard, its list of JobLine entries delivered separately, or an error string.
 */
public interface IMainCardCallback {

    void onMainCardLoaded(MainCard mainCard);

    void onMainCardError(String error);

    void onMainCardJobLinesLoaded(List<JobLine> jobLines);
}
