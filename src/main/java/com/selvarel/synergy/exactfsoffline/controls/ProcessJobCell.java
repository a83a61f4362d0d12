/*
 * Shows one job's progress during a sync with description, date, times, a coloured marker, a
 * status text and a percentage bar. setData stores the job, fills the fixed fields through
 * bindFields and then calls updateProgress, which reads the job's stage and line counts.
 * updateProgress can be called again later to refresh the same cell, but only after setData,
 * because it reads the stored job.
 */
package com.selvarel.synergy.exactfsoffline.controls;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.exactfsoffline.R;
import com.selvarel.synergy.exactfsoffline.model.syncdata.SyncableJob;

public class ProcessJobCell {

    private View rootView;
    private TextView descriptionText, percentageText, statusText, dateText, startTimeText, endTimeText;

    private ProgressBar progressBar;

    private SyncableJob job;

    private FrameLayout colorView;
    private Animator growAnimator;
    /**
     * Local status codes for showStatus, independent of the job's own stage numbers.
     */
    private final int STATUS_PENDING = 0, STATUS_PROCESSING = 1, STATUS_DONE = 2;

    public ProcessJobCell(LayoutInflater inflater, Context context){

        rootView = inflater.inflate(R.layout.cell_process_job, null);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        percentageText = (TextView) rootView.findViewById(R.id.label_percentage);
        descriptionText = (TextView) rootView.findViewById(R.id.label_description);
        statusText = (TextView) rootView.findViewById(R.id.label_status);
        dateText = (TextView) rootView.findViewById(R.id.label_date);
        startTimeText = (TextView) rootView.findViewById(R.id.label_startTime);
        endTimeText = (TextView) rootView.findViewById(R.id.label_endTime);
        growAnimator = AnimatorInflater.loadAnimator(context, R.animator.grow);
        colorView = (FrameLayout) rootView.findViewById(R.id.requestColor);
    }

    /**
     * Done also recolours the percentage text and the progress drawable. Pending and processing
     * set only the status text colour, so a cell once shown as done keeps those TextOK colours.
     */
    private void showStatus(int status, boolean showAnimation){

        switch(status){
            case STATUS_PENDING:
                statusText.setText(Translator.getInstance().translate("35108", "Pending"));
                statusText.setTextColor(rootView.getResources().getColor(R.color.TextWarning));
                break;
            case STATUS_PROCESSING:
                statusText.setText(Translator.getInstance().translate("9084", "Processing..."));
                statusText.setTextColor(rootView.getResources().getColor(R.color.TextAccent));
                break;
            case STATUS_DONE:
                statusText.setText(Translator.getInstance().translate("31381", "Done" ));

                statusText.setTextColor(rootView.getResources().getColor(R.color.TextOK));
                percentageText.setTextColor(rootView.getResources().getColor(R.color.TextOK));
                progressBar.getProgressDrawable().setColorFilter(rootView.getResources().getColor(R.color.TextOK), PorterDuff.Mode.SRC_IN);
                break;
        }

        if (showAnimation)
        {
            growAnimator.setTarget(statusText);
            growAnimator.start();
        }
    }

    private void bindFields(){
        descriptionText.setText(job.getRequestDescription());
        dateText.setText(job.getDate());
        startTimeText.setText(job.getStartTime());
        endTimeText.setText(job.getEndTime());
        percentageText.setText(String.format("%d %%", 0));
        progressBar.setProgress(0);

        // The stored colour is a decimal string, which is turned into hex text and parsed back as
        // hex. "255", for example, becomes "ff" and then 255, which after the subtraction below is
        // opaque blue.
        final String requestColor = Integer.toHexString(Integer.parseInt(job.getRequestColor()));

        // subtracting 0x1000000 sets the alpha byte of the RGB value to 0xFF
        colorView.setBackgroundColor(Integer.parseInt(requestColor, 16) - 0x1000000);

    }

    /**
     * A completed job shows done whatever its stage. Stage 0 is pending, stage 3 is done, and
     * stage 2 shows processing with a percentage. Stage 1 and any other value change nothing and
     * keep what bindFields set.
     */
    public void updateProgress(){

        if (job.isCompleted())
            showStatus(STATUS_DONE, true);
        else if (job.getStage() == 0)
            showStatus(STATUS_PENDING, true);
        else if (job.getStage() == 2){

            // Passes false so each refresh at this stage does not replay the grow animation.
            showStatus(STATUS_PROCESSING, false);
            // The total counts one step beyond the lines, and stage 2 supplies that step, since
            // stage minus 1 is 1. With 4 lines and 2 left, (1 + 2) / 5 × 100 gives 60. The
            // division is in double because totalCount is a double, and the cast truncates, so 2
            // of 3 steps gives 66.
            double totalCount = job.getTotalLines() + 1;

            int value = (int) ((job.getStage() - 1 + (job.getTotalLines() - job.getLinesLeft()))  / totalCount * 100);

            percentageText.setText(String.format("%d %%", value));
            progressBar.setProgress(value);

        }
        else if (job.getStage() == 3){
            showStatus(STATUS_DONE, true);
        }
    }

    public View getView(){
        return rootView;
    }

    public void setData(SyncableJob job){


        this.job = job;
        bindFields();
        updateProgress();


    }

}
