/*
 * Shows the progress of a work sync. A SyncRepository created in onCreate reports events back
 * through the ISyncWorkCallback methods and the messageListener. Each event updates the job maps,
 * the counters, the step label and the three step balls. A step id string picks the pager page:
 * "uj" for the upload job list, "sj" for a send counter, "dj" for the download job list and "ad"
 * for the done page, which closes the screen after a short delay. The first onStart starts the
 * sync, and each later start puts the current step back into newly created page fragments and
 * resumes the pending request.
 */
package com.selvarel.synergy.exactfsoffline.activities.syncwork;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvarel.synergy.core.activities.base.BaseDialogFragment;
import com.selvarel.synergy.core.activities.interfaces.NeedsRefreshListener;
import com.selvarel.synergy.core.controls.TouchlessViewPager;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.exactfsoffline.R;
import com.selvarel.synergy.exactfsoffline.activities.progressIndicators.DoneStepFragment;
import com.selvarel.synergy.exactfsoffline.activities.progressIndicators.IndeterminateStepFragment;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.DBJob;
import com.selvarel.synergy.exactfsoffline.dataaccess.sqlite.FieldServiceDbHelper;
import com.selvarel.synergy.exactfsoffline.model.ToDoItem;
import com.selvarel.synergy.exactfsoffline.model.syncdata.SyncableJob;
import com.selvarel.synergy.exactfsoffline.repositories.SyncRepository;
import com.selvarel.synergy.exactfsoffline.repositories.interfaces.ISyncWorkCallback;
import com.selvarel.synergy.exactfsoffline.repositories.interfaces.SyncWorkMessageListener;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Call setIsDialog before the view is created. onCreateView uses it to decide whether to hide the
 * action bar, and onResume uses it to decide whether to size the window.
 */
public class SyncWorkDialog extends BaseDialogFragment implements ISyncWorkCallback {
    //<editor-fold desc="Private Instance Members">
    private TouchlessViewPager stepViewPager;
    /**
     * These are the three numbered progress balls. updateStepIndicator recolours them and clears
     * the number of each finished step.
     */
    private TextView firstStepBall;
    private TextView secondStepBall;
    private TextView thirdStepBall;
    /**
     * This row holds the balls. fadeAnimator fades it out in the done sequence, and any positive
     * indicator position makes it visible again.
     */
    private RelativeLayout stepContainer;
    private TextView stepNameLabel;
    /**
     * This is the last label text. onStart keeps it so it can write it back after setStepID has
     * replaced the label with the plain step title.
     */
    private String stepName;

    /**
     * These page fragments are created again in onCreateView each time the view is built. The
     * adapter returns them for pages 1, 0, 2 and 3.
     */
    private IndeterminateStepFragment indeterminateStep;
    private ProcessWorkStepFragment processStep;
    private DownloadWorkStepFragment downloadStep;
    private DoneStepFragment doneStep;

    private Animator fadeAnimator;

    /**
     * The current step is one of "uj", "sj", "dj" or "ad", and it stays null until the first step
     * event. Switching on a null String throws NullPointerException, so updateCurrentJob,
     * refreshJobItem and setJobCompleted must only run after a step is set.
     */
    private String stepId;
    /**
     * This is true when the screen is shown as a floating dialog. When it is false, the screen is
     * a full page and the activity action bar is hidden while the view exists.
     */
    private boolean dialogMode;

    private NeedsRefreshListener refreshListener;
    private OnSyncDoneListener syncDoneListener;
    //</editor-fold>

    //<editor-fold desc="Public Instance Members">
    public boolean isDialog() {
        return dialogMode;
    }
    //</editor-fold>

    //<editor-fold desc="Private Instance Members">
    private LinkedHashMap<String, SyncableJob> uploadJobs;
    private LinkedHashMap<String, SyncableJob> downloadJobs;
    private SyncRepository syncRepository;
    /**
     * This stays false until the first onStart, which starts the sync. Later starts only restore
     * the step and resume.
     */
    private boolean startedFlag;
    /**
     * This is the 1-based number of the job being processed. Each onSyncWorkTimeout advances it,
     * and onSyncWorkFailed shows it in the step label as processed/total.
     */
    private int processedJobCount;

    /**
     * These count for the send page. totalCount comes from onSyncWorkTotal or onSyncWorkProgress,
     * and currentCount starts at 1 and is advanced by start, finish and cancel events.
     */
    private int currentCount;
    private int totalCount;


    /**
     * This is the last index returned by a step's scrollToJob.
     */
    private int scrollIndex;

    //</editor-fold>

    //<editor-fold desc="Private Methods">

    private void finishSync() {
        getMainActivity().allowScreenOff();
        syncRepository.abortSync();
        if (syncDoneListener != null)
            syncDoneListener.onSyncDone();
    }

    /**
     * Used on the first start, before any step id is set; it highlights the first ball.
     */
    private void showStartStep() {
        updateStepIndicator(1);
        setStepName(Translator.getInstance().translate("3194", "Rights"));
    }

    private void showUploadStep() {
        updateStepIndicator(1);
        setStepName(Translator.getInstance().translate("41621", "Uploading"));
    }

    private void showUploadProgressStep() {
        updateStepIndicator(2);
        setStepName(Translator.getInstance().translate("41621", "Uploading"));
    }

    private void showSendProgressStep() {
        updateStepIndicator(2);
        setStepName(Translator.getInstance().translate("41621", "Uploading"));
    }

    private void showDownloadStep() {
        updateStepIndicator(3);
        setStepName(Translator.getInstance().translate("36888", "Downloading in progress"));
    }

    /**
     * Turns all three balls green and tells the done listener at once. After 500 ms it fades the
     * ball row, and after a further 1000 ms (1.5 s in all) it closes the screen.
     */
    private void showDoneStep() {
        updateStepIndicator(4);
        setStepName(Translator.getInstance().translate("31381", "Done"));

        if (syncDoneListener != null)
            syncDoneListener.onSyncDone();

        updateStepIndicator(4);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateStepIndicator(-1);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may have been detached during the delay, and getResources
                        // needs an attached fragment, so in that case nothing is closed.
                        if (isAdded()) {
                            // This resource flag chooses how to close: dismiss the dialog, or ask
                            // the activity to go back from the page.
                            if (getResources().getBoolean(R.bool.above_treshold_phablet)) {
                                dismiss();
                            } else {
                                if (getMainActivity() != null)
                                    getMainActivity().goBack();

                            }
                        }
                    }
                }, 1000);
            }
        }, 500);
    }

    /**
     * Closes the screen the same way as the done step but without delay. It then tells the done
     * listener and asks the refresh listener to reload.
     */
    private void closeDialog() {
        if (getResources().getBoolean(R.bool.above_treshold_phablet)) {
            dismiss();
        } else {
            if (getMainActivity() != null)
                getMainActivity().goBack();
        }

        if (syncDoneListener != null) {
            syncDoneListener.onSyncDone();
        }

        if (refreshListener != null) {
            refreshListener.onRefreshNeeded();
        }
    }

    @Override
    public void onSyncWorkDone() {
        // Switching to "ad" shows the done page, which closes the screen after its delay.
        setStepID("ad");
    }
    //</editor-fold>

    //<editor-fold desc="Adapter and Step Methods">

    public class SyncWorkDialogAdapter extends FragmentPagerAdapter {
        public SyncWorkDialogAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Parcelable saveState() {
            // The pager keeps no state for this adapter. onStart restores the step from stepId
            // instead.
            return null;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions outside 0 to 3 would return null, and getCount keeps the pager inside that
            // range.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = processStep;
                    break;
                case 1:
                    fragment = indeterminateStep;
                    break;
                case 2:
                    fragment = downloadStep;
                    break;
                case 3:
                    fragment = doneStep;
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return 4;
        }
    }

    /**
     * Positions below 1 fade the whole ball row out. For 1 to 3, the current ball is blue with its
     * number, earlier balls are green with the number cleared and later balls are grey. For
     * example, 2 gives a green blank ball, a blue "2" and a grey "3". Position 4 turns all three
     * green and blank, and larger values only make the row visible.
     */
    public void updateStepIndicator(int position) {
        if (position < 1) {
            // The animator is loaded in onCreateView without a target, so its target is set here
            // before each start.
            fadeAnimator.setTarget(stepContainer);
            fadeAnimator.start();
        } else {
            stepContainer.setVisibility(View.VISIBLE);

            switch (position) {
                case 1:
                    firstStepBall.setBackgroundResource(R.drawable.circle_blue);
                    secondStepBall.setBackgroundResource(R.drawable.circle_grey);
                    thirdStepBall.setBackgroundResource(R.drawable.circle_grey);

                    firstStepBall.setText("1");
                    secondStepBall.setText("2");
                    thirdStepBall.setText("3");
                    break;
                case 2:
                    firstStepBall.setBackgroundResource(R.drawable.circle_green);
                    secondStepBall.setBackgroundResource(R.drawable.circle_blue);
                    thirdStepBall.setBackgroundResource(R.drawable.circle_grey);

                    firstStepBall.setText("");
                    secondStepBall.setText("2");
                    thirdStepBall.setText("3");
                    break;
                case 3:
                    firstStepBall.setBackgroundResource(R.drawable.circle_green);
                    secondStepBall.setBackgroundResource(R.drawable.circle_green);
                    thirdStepBall.setBackgroundResource(R.drawable.circle_blue);

                    firstStepBall.setText("");
                    secondStepBall.setText("");
                    thirdStepBall.setText("3");
                    break;
                case 4:
                    firstStepBall.setBackgroundResource(R.drawable.circle_green);
                    secondStepBall.setBackgroundResource(R.drawable.circle_green);
                    thirdStepBall.setBackgroundResource(R.drawable.circle_green);

                    firstStepBall.setText("");
                    secondStepBall.setText("");
                    thirdStepBall.setText("");
                    break;
            }
        }
    }

    /**
     * Sets both the field and the label, so onStart can restore the exact text, including the
     * processed/total suffix that onSyncWorkFailed adds.
     */
    public void setStepName(String name) {
        this.stepName = name;
        this.stepNameLabel.setText(name);
    }

    @Override
    public boolean onBackTapped(boolean cancelled) {
        if (cancelled) {
            finishSync();
        }

        return super.onBackTapped(cancelled);
    }

    /**
     * Scrolls the current step's list to the job and keeps the returned index in scrollIndex,
     * which onStart reuses for the download list. On "sj" or "ad" it does nothing.
     */
    public void updateCurrentJob(String jobDetailId) {
        switch (this.stepId) {
            case "uj":
                this.scrollIndex = this.processStep.scrollToJob(jobDetailId);
                break;
            case "dj":
                this.scrollIndex = this.downloadStep.scrollToJob(jobDetailId);
                break;
        }
    }

    /**
     * Redraws one job row in the current step's list; the other steps ignore it.
     */
    public void refreshJobItem(String jobDetailId) {
        switch (this.stepId) {
            case "uj":
                this.processStep.refreshJob(jobDetailId);
                break;
            case "dj":
                this.downloadStep.refreshJob(jobDetailId);
                break;
        }
    }

    @Override
    public void onSyncWorkError(final String message) {
        // Runs on the UI thread because it closes the screen and opens a message dialog. The
        // screen is closed before the message is shown.
        getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new FieldServiceDbHelper(getContext()).close();
                // A message "timeout" becomes the translated "Errors found" text followed by " :
                // timeout".
                String formattedMessage = String.format("%s : %s", Translator.getInstance().translate("10739", "Errors found"), message);
                closeDialog();
                Utilities.showMessageDialog(getContext(), formattedMessage);
            }
        });
    }

    @Override
    public void onSyncWorkWarning(final String message) {
        // Works like onSyncWorkError, but shows the message as given and shows it before the
        // screen is closed.
        getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new FieldServiceDbHelper(getContext()).close();
                Utilities.showMessageDialog(getContext(), message);
                closeDialog();
            }
        });
    }
    //</editor-fold>

    //<editor-fold desc="Event Handlers">
    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                finishSync();
            }

            return false;
        }
    };

    /**
     * Receives the repository's progress events. Each handler uses stepId or the counters to
     * decide which page and which map to update.
     */
    private SyncWorkMessageListener messageListener = new SyncWorkMessageListener()
    {
        @Override
        public void onSyncWorkStarted()
        {
            // Each start event moves the counter on, but the message only changes while the
            // counter stays within the total. With a total of 3, the values 2 and 3 are shown and
            // a fourth event changes nothing.
            currentCount++;
            if (currentCount <= totalCount)
                indeterminateStep.setMessage(String.format("%s %d / %d", Translator.getInstance().translate("1710", "Sending"), currentCount, totalCount));
        }

        @Override
        public void onSyncWorkProgress(int size)
        {
            // Switches to the send page and resets the counter to 1 of size before any start event
            // arrives.
            setStepID("sj");

            showSendProgressStep();

            totalCount = size;
            currentCount = 1;

            indeterminateStep.setMessage(String.format("%s %d / %d", Translator.getInstance().translate("1710", "Sending"), currentCount, totalCount));
        }

        @Override
        public void onSyncWorkMessage(String jobDetailId)
        {
            // The id must be a key queued in onUploadJobsQueued. For an unknown id, get returns
            // null and the next line throws.
            SyncableJob job = uploadJobs.get(jobDetailId);

            job.setStage(2);
            // Each message marks the job as stage 2 and takes one line off what is left, so 7
            // lines left becomes 6.
            job.setLinesLeft(job.getLinesLeft() - 1);

            processStep.refreshJob(jobDetailId);
        }

        @Override
        public void onUploadJobsQueued(List<SyncRepository.UploadJob> uploadJobs)
        {
            // A new map replaces any earlier list, and the processed counter starts again at 1 for
            // the first job.
            SyncWorkDialog.this.uploadJobs = new LinkedHashMap<>();
            processedJobCount = 1;

            for (SyncRepository.UploadJob uploadJob : uploadJobs) {
                DBJob job = uploadJob.job;

                SyncableJob j = new SyncableJob();
                j.setStage(0);
                // The line total is the job's queued lines, plus one if the problem solution
                // changed and one if the configuration changed. For example, 5 lines with both
                // flags set gives 7, and linesLeft starts at that same value.
                j.setTotalLines(uploadJob.lines.size());


                if (job.isOffLineProblemSolutionChanged()) {
                    j.setTotalLines(j.getTotalLines()+1);
                }

                if (job.isOffLineConfigurationChanged()) {
                    j.setTotalLines(j.getTotalLines()+1);
                }

                j.setLinesLeft(j.getTotalLines());

                j.setJobDetailId(job.getJobDetailId());
                j.setRequestColor(job.getRequestColor());
                j.setRequestDescription(job.getRequestDescription());

                j.setStartTime(Utilities.formatTime(job.getStartDate()));
                j.setEndTime(Utilities.formatTime(job.getEndDate()));

                j.setDate(Utilities.formatDate(job.getStartDate()));

                j.setAccountName(job.getAccountName());
                j.setConfigName(job.getConfigurationHeaderDescription());

                j.setIsCompleted(false);

                // If two queued jobs share an id, the later entry replaces the earlier one but
                // keeps the earlier one's place in the order.
                SyncWorkDialog.this.uploadJobs.put(job.getJobDetailId(), j);
            }

            // The list is handed to the page before switching to "uj", so the page already holds
            // its rows when it is shown.
            processStep.setProcessList(SyncWorkDialog.this.uploadJobs);
            setStepID("uj");
        }

        @Override
        public void onSyncWorkFinished()
        {
            // Finish events advance the same counter as start events and use the same limit check.
            currentCount++;

            if (currentCount <= totalCount)
                indeterminateStep.setMessage(String.format("%s %d / %d", Translator.getInstance().translate("41612", "Uploading"), currentCount, totalCount));
        }

        @Override
        public void onSyncWorkTotal(int size)
        {
            // Works like onSyncWorkProgress but uses a different translation key for the counter
            // text. The ball and title it sets match those of the send step.
            setStepID("sj");

            showUploadProgressStep();

            totalCount = size;
            currentCount = 1;

            indeterminateStep.setMessage(String.format("%s %d / %d", Translator.getInstance().translate("41612", "Uploading"), currentCount, totalCount));
        }

        @Override
        public void onSyncWorkFailed(String jobDetailId)
        {
            // Marks the job as stage 1, scrolls its list to it and shows processed/total in the
            // step label. With 3 queued jobs and one already timed out, the label reads
            // "Processing 2/3". The id must be a key in the current step's map.
            switch (stepId)
            {
                case "uj":
                    SyncableJob job = uploadJobs.get(jobDetailId);
                    job.setStage(1);
                    updateCurrentJob(jobDetailId);
                    setStepName(Translator.getInstance().translate("9084", "Processing") + " " + processedJobCount + "/" + uploadJobs.size());
                    break;
                case "dj":
                    SyncableJob downloadJob = downloadJobs.get(jobDetailId);
                    downloadJob.setStage(1);
                    updateCurrentJob(jobDetailId);
                    setStepName(Translator.getInstance().translate("36888", "Downloading in progress") + " : " + processedJobCount + "/" + downloadJobs.size());
                    break;
            }


        }

        @Override
        public void onToDoItemsSynced(List<ToDoItem> items)
        {
            // Builds the download list from the synced to-do items the same way as the upload
            // list, but without line counts. It also restarts the processed counter at 1.
            downloadJobs = new LinkedHashMap<>();
            processedJobCount = 1;

            for (ToDoItem item : items) {
                SyncableJob j = new SyncableJob();
                j.setStage(0);

                j.setJobDetailId(item.getJobDetailId());
                j.setRequestColor(item.getRequestColor());
                j.setRequestDescription(item.getRequestDescription());

                j.setStartTime(Utilities.formatTime(item.getStartDate()));
                j.setEndTime(Utilities.formatTime(item.getEndDate()));

                j.setDate(Utilities.formatDate(item.getStartDate()));

                j.setAccountName(item.getAccountName());
                j.setConfigName(item.getConfigurationHeaderDescription());

                j.setIsCompleted(false);

                downloadJobs.put(item.getJobDetailId(), j);
            }

            downloadStep.setDownloadList(downloadJobs);
            setStepID("dj");
        }

        @Override
        public void onSyncWorkCancelled()
        {
            // Cancel events also move the send counter on and use the same limit check.
            currentCount++;

            if (currentCount <= totalCount)
                indeterminateStep.setMessage(String.format("%s %d / %d", Translator.getInstance().translate("41612", "Uploading"), currentCount, totalCount));
        }

        @Override
        public void onSyncWorkIdle()
        {

        }

        @Override
        public void onSyncWorkNotice(String jobDetailId)
        {
            // Moves the job one stage further in the current step's map, then redraws its row. On
            // "sj" or "ad" neither the switch nor the refresh changes anything.
            switch (stepId)
            {
                case "uj":
                    SyncableJob job = uploadJobs.get(jobDetailId);
                    job.incrementStage();
                    break;
                case "dj":
                    SyncableJob downloadJob = downloadJobs.get(jobDetailId);
                    downloadJob.incrementStage();
                    break;
            }

            refreshJobItem(jobDetailId);
        }

        @Override
        public void onSyncWorkTimeout(String jobDetailId)
        {
            // Marks the job completed in the current step's map and list. It then advances
            // processedJobCount, so the next label shows the following job number.
            switch (stepId)
            {
                case "uj":
                    SyncableJob job = uploadJobs.get(jobDetailId);
                    job.setIsCompleted(true);
                    break;
                case "dj":
                    SyncableJob downloadJob = downloadJobs.get(jobDetailId);
                    downloadJob.setIsCompleted(true);
                    break;
            }

            setJobCompleted(jobDetailId);
            processedJobCount++;
        }
    };
    //</editor-fold>

    //<editor-fold desc="Public Instance Methods">

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These are created in onCreate rather than with the view, so the same repository outlives
        // a rebuilt view. Its listener is attached before onStart starts the sync.
        syncRepository = new SyncRepository(this);
        syncRepository.setWorkMessageListener(messageListener);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature has to be requested before the dialog's content is set, which is why
        // it is done here.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Touching outside cannot close the dialog. The key listener is what stops the sync on
        // back.
        dialog.setCanceledOnTouchOutside(false);

        dialog.setOnKeyListener(keyListener);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_syncwork, container, false);

        // New step fragments are made each time the view is built, so onStart refills them from
        // the job maps when a sync is already running.
        processStep = new ProcessWorkStepFragment();
        indeterminateStep = new IndeterminateStepFragment();
        downloadStep = new DownloadWorkStepFragment();
        doneStep = new DoneStepFragment();

        SyncWorkDialogAdapter adapter = new SyncWorkDialogAdapter(getChildFragmentManager());

        stepViewPager = (TouchlessViewPager)view.findViewById(R.id.container);
        // A limit of 4 keeps every page attached, so the list pages keep their views while another
        // step is shown.
        stepViewPager.setOffscreenPageLimit(4);
        stepViewPager.setAdapter(adapter);

        stepNameLabel = (TextView)view.findViewById(R.id.label_stepName);

        firstStepBall = (TextView)view.findViewById(R.id.ball1);
        secondStepBall = (TextView)view.findViewById(R.id.ball2);
        thirdStepBall = (TextView)view.findViewById(R.id.ball3);

        stepContainer = (RelativeLayout)view.findViewById(R.id.stepContainer);

        TextView label = (TextView)view.findViewById(R.id.label_screenon_warning);
        if (label != null) {
            label.setText(Translator.getInstance().translate("41990", "Please do not lock your device, close the app or switch to another app while downloading."));
        }

        fadeAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.fadeout);

        // In page mode the action bar is hidden, and onDestroyView shows it again.
        if (!isDialog()) {
            if (getMainActivity() != null && getMainActivity().getActionBar() != null)
                getMainActivity().getActionBar().hide();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // This allows the screen to turn off again whenever the view goes away, matching
        // keepScreenOn in onStart.
        getMainActivity().allowScreenOff();
        if (!isDialog()) {
            if (getMainActivity() != null && getMainActivity().getActionBar() != null)
                getMainActivity().getActionBar().show();
        }

        // For a retained instance the dismiss message is cleared, so destroying the view on a
        // configuration change does not dismiss the fragment.
        if ((getDialog() != null) && getRetainInstance())
            getDialog().setDismissMessage(null);

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only a floating dialog gets a fixed width and height from resources.
        if (dialogMode) {
            int width = getResources().getDimensionPixelSize(R.dimen.width_dialog_syncwork);
            int height = getResources().getDimensionPixelSize(R.dimen.height_dialog_syncwork);

            getDialog().getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onStart() {
        // Keeps the screen on at every start. finishSync and onDestroyView let it turn off again.
        getMainActivity().keepScreenOn();

        super.onStart();

        if (!startedFlag) {
            showStartStep();
            // Only on the first start are the start title shown and resetMasterDataSync called.
            // The flag stops later starts from repeating this.
            syncRepository.resetMasterDataSync();

            startedFlag = true;
        } else {
            // The name is saved first because setStepID overwrites the label with the plain step
            // title. Writing it back keeps suffixes such as "Processing 2/3".
            String name = stepName;
            // Before the first step id is set there is no step to restore, so the label is kept.
            if (stepId != null) {
            setStepID(stepId);
            setStepName(name);

            switch(stepId) {
                case "uj":
                    if (this.processStep != null) {
                        this.processStep.setProcessList(uploadJobs);
                        // The upload list scrolls to processedJobCount, while the download list
                        // uses the scrollIndex from the last scrollToJob.
                        this.processStep.setScrollIndex(this.processedJobCount);
                    }
                    break;
                case "sj":
                    if (this.indeterminateStep != null)
                        this.indeterminateStep.setMessage(String.format("%s %d / %d", Translator.getInstance().translate("41612", "Uploading"), currentCount, totalCount));
                    // falls through to also restore the download list
                case "dj":
                    if (this.downloadStep != null) {
                        this.downloadStep.setDownloadList(downloadJobs);
                        this.downloadStep.setScrollIndex(this.scrollIndex);
                    }
                    break;
                default:
                    break;
            }
            }

            // Runs on every later start, even when no step id has been set yet.
            syncRepository.resumePendingRequest();
        }
    }

    public void setIsDialog(boolean value) {
        this.dialogMode = value;
    }

    /**
     * Marks one job row completed in the current step's list; on the other steps it does nothing.
     */
    public void setJobCompleted(String jobDetailId) {
        switch (this.stepId) {
            case "uj":
                this.processStep.setJobCompleted(jobDetailId);
                break;
            case "dj":
                this.downloadStep.setJobCompleted(jobDetailId);
                break;
        }
    }

    public void setNeedsRefreshListener(NeedsRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnSyncDoneListener(OnSyncDoneListener listener) {
        this.syncDoneListener = listener;
    }

    /**
     * Maps each step id to a ball and a page: "uj" to ball 1 and page 0, "sj" to ball 2 and page
     * 1, "dj" to ball 3 and page 2, and "ad" to the done sequence and page 3. Any other id gives
     * position -1 and leaves the balls and label unchanged. A null id throws in the switch.
     */
    public void setStepID(String stepID) {
        this.stepId = stepID;

        int position;

        switch(stepId) {
            case "uj":
                showUploadStep();
                position = 0;
                break;
            case "sj":
                showSendProgressStep();
                position = 1;
                break;
            case "dj":
                showDownloadStep();
                position = 2;
                break;
            case "ad":
                showDoneStep();
                position = 3;
                break;
            default:
                position = -1;
                break;
        }

        stepViewPager.setCurrentItem(position, true);
    }
    //</editor-fold>
}
