package com.selvarel.synergy.exactfsoffline.repositories.interfaces;

import com.selvarel.synergy.exactfsoffline.model.JobLine;

/**
 * Receives job lines one by one, the signals that lines are loaded or done, and error, warning or
 * failure text.
 */
public interface IJobLineCallback {

    void onJobLineLoaded(JobLine jobLine);

    void onLinesLoaded();

    void onLinesDone();

    void onLineError(String exceptionMessage);

    void onLineWarning(String message);

    void onLineFailed(String error);
}
