package com.selvarel.synergy.exactfsoffline.repositories.interfaces;

import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.JobHeaderData;

/**
 * Receives loaded JobHeaderData, or an error string when loading fails.
 */
public interface IJobHeaderCallback {

    void onJobHeaderLoaded(JobHeaderData header);

    void onJobHeaderError(String error);
}
