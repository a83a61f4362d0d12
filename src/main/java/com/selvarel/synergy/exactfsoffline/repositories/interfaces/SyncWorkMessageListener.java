package com.selvarel.synergy.exactfsoffline.repositories.interfaces;

import com.selvarel.synergy.exactfsoffline.model.ToDoItem;
import com.selvarel.synergy.exactfsoffline.repositories.SyncRepository;

import java.util.List;

/**
 * Follows a work sync from start to end, covering progress, messages, the total, and the
 * finishing, failing, timeout, idle and cancelled states.
 */
public interface SyncWorkMessageListener {

    void onSyncWorkStarted();

    /**
     * Progress and the total arrive as ints, even though the total's parameter is named message.
     */
    void onSyncWorkProgress(int status);

    void onSyncWorkMessage(String message);

    void onSyncWorkFinished();

    void onSyncWorkTotal(int message);

    void onSyncWorkFailed(String message);

    void onSyncWorkNotice(String message);

    void onSyncWorkTimeout(String message);

    void onSyncWorkIdle();

    void onSyncWorkCancelled();

    void onUploadJobsQueued(List<SyncRepository.UploadJob> uploadJobs);

    void onToDoItemsSynced(List<ToDoItem> toDoItems);
}
