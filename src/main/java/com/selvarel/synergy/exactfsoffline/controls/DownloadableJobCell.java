/*
 * Shows one SyncableJob in a download list, with four blocks that light up one by one as the job's
 * stage moves from 1 to 4. setData binds the job's texts and color and calls updateStage without
 * animation. The owner then calls updateStage(true) on later stage changes to fade in the newly
 * reached block and grow the status label. Each block has its own fade animator, and the three
 * status constants pick the Pending, Downloading or Done label. updateStage relies on setData
 * having set the job first.
 */
package com.selvarel.synergy.exactfsoffline.controls;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.exactfsoffline.R;
import com.selvarel.synergy.exactfsoffline.model.syncdata.SyncableJob;

public class DownloadableJobCell{


    private View view;
    private SyncableJob job;
    private FrameLayout animationBlock1;
    private RelativeLayout animationBlock2;
    private LinearLayout animationBlock3;
    private LinearLayout animationBlock4;
    private TextView descriptionLabel;
    private TextView statusLabel;
    private TextView dateLabel;
    private TextView startTimeLabel;
    private TextView endTimeLabel;
    private TextView accountLabel ;
    private TextView configLabel ;
    private FrameLayout requestColorView;

    private Animator fadeIn1Animator;
    private Animator fadeIn2Animator;
    private Animator fadeIn3Animator;
    private Animator fadeIn4Animator;
    private Animator growAnimator;

    /**
     * Codes used only by showStatus; they differ from stage numbers, since stages 1 to 4 all map
     * to downloadingStatus.
     */
    final private int pendingStatus=0;
    final private int downloadingStatus=1;
    final private int doneStatus=2;

    public DownloadableJobCell(LayoutInflater inflater, Context context){

        view = inflater.inflate(R.layout.cell_downloadablejob, null);
        animationBlock1 = (FrameLayout) view.findViewById(R.id.animationBlock1);
        animationBlock2 = (RelativeLayout)view.findViewById(R.id.animationBlock2);
        animationBlock3 = (LinearLayout)view.findViewById(R.id.animationBlock3);
        animationBlock4 = (LinearLayout)view.findViewById(R.id.animationBlock4);

        descriptionLabel = (TextView) view.findViewById(R.id.label_description);
        statusLabel = (TextView) view.findViewById(R.id.label_status);
        dateLabel = (TextView) view.findViewById(R.id.label_date);
        startTimeLabel = (TextView) view.findViewById(R.id.label_startTime);
        endTimeLabel = (TextView) view.findViewById(R.id.label_endTime);
        accountLabel = (TextView) view.findViewById(R.id.label_account);
        configLabel = (TextView) view.findViewById(R.id.label_config);
        requestColorView = (FrameLayout)view.findViewById(R.id.requestColor);



        fadeIn1Animator = AnimatorInflater.loadAnimator(context, R.animator.fadein_slow);
        fadeIn2Animator = AnimatorInflater.loadAnimator(context, R.animator.fadein_slow);
        fadeIn3Animator = AnimatorInflater.loadAnimator(context, R.animator.fadein_slow);
        fadeIn4Animator = AnimatorInflater.loadAnimator(context, R.animator.fadein_slow);

        growAnimator = AnimatorInflater.loadAnimator(context, R.animator.grow);
    }

    private void bindJob(){
        descriptionLabel.setText(job.getRequestDescription());
        configLabel.setText(job.getConfigName());
        accountLabel.setText(job.getAccountName());
        dateLabel.setText(job.getDate());
        startTimeLabel.setText(job.getStartTime());
        endTimeLabel.setText(job.getEndTime());
        // The same conversion as for a decimal color string: "255" gives 255 - 0x1000000, an
        // opaque 0xFF0000FF. getRequestColor must return a parseable number here.
        String colorHex = Integer.toHexString(Integer.parseInt(job.getRequestColor()));
        requestColorView.setBackgroundColor(Integer.parseInt(colorHex, 16) - 0x1000000);
    }

    private void showStatus(int status, boolean animated){
        switch (status){
            case pendingStatus:
                statusLabel.setText(Translator.getInstance().translate("35108", "Pending"));
                statusLabel.setTextColor(view.getResources().getColor(R.color.TextWarning));

            break;
            case downloadingStatus:
                statusLabel.setText(Translator.getInstance().translate("36888", "Downloading in progress"));
                statusLabel.setTextColor(view.getResources().getColor(R.color.TextAccent));
                break;
            case doneStatus:
                statusLabel.setText(Translator.getInstance().translate("31381", "Done"));
                statusLabel.setTextColor(view.getResources().getColor(R.color.TextOK));
                break;
            default:
                break;
        }
        // Only the grow animation depends on animated; the text and color change either way.
        if(animated) {
            growAnimator.setTarget(statusLabel);
            growAnimator.start();
        }

    }

    public void updateStage(boolean animated){

        View animatedView = null;
        Animator animator = null;
        // Each stage makes earlier blocks fully visible, hides later ones and picks the current
        // block to reveal. For example, stage 3 sets blocks 1 and 2 to alpha 1, block 4 to 0, and
        // fades in block 3. A stage outside 0 to 4 leaves all alphas untouched.
        if(job.getStage()==0){
            //Pending
            showStatus(pendingStatus, animated);
            animationBlock1.setAlpha(0);
            animationBlock2.setAlpha(0);
            animationBlock3.setAlpha(0);
            animationBlock4.setAlpha(0);

        }
        else if(job.getStage()==1){
            showStatus(downloadingStatus, animated);
            animatedView = animationBlock1;
            animationBlock2.setAlpha(0);
            animationBlock3.setAlpha(0);
            animationBlock4.setAlpha(0);
            animator = fadeIn1Animator;
        }
        else if(job.getStage()==2){
            // Stages 2 to 4 never animate the status, so the label grows only on reaching stage 1.
            showStatus(downloadingStatus, false);
            animatedView = animationBlock2;
            animationBlock1.setAlpha(1);
            animationBlock3.setAlpha(0);
            animationBlock4.setAlpha(0);
            animator = fadeIn2Animator;
        }
        else if(job.getStage()==3){
            showStatus(downloadingStatus, false);
            animationBlock1.setAlpha(1);
            animationBlock2.setAlpha(1);
            animatedView = animationBlock3;
            animationBlock4.setAlpha(0);
            animator = fadeIn3Animator;
        }
        else if(job.getStage()==4){
            showStatus(downloadingStatus, false);
            animationBlock1.setAlpha(1);
            animationBlock2.setAlpha(1);
            animationBlock3.setAlpha(1);
            animatedView = animationBlock4;
            animator = fadeIn4Animator;
        }

        // Completion overrides the stage: all four blocks become visible and the status reads
        // Done, while the stage's own block is still handled below.
        if(job.isCompleted()){
            showStatus(doneStatus, animated);
            animationBlock1.setAlpha(1);
            animationBlock2.setAlpha(1);
            animationBlock3.setAlpha(1);
            animationBlock4.setAlpha(1);
        }
        // With animated false, the block is shown at once instead of fading in.
        if(animatedView!=null) {
            if (animated){
                animator.setTarget(animatedView);
                animator.start();
            }
            else
                animatedView.setAlpha(1);
        }
    }

    public View getView(){
        return view;
    }

    public void setData(SyncableJob downloadedJob){
        //On load, we will not have the animation.
        this.job = downloadedJob;

        bindJob();
        // Passing false makes a freshly bound or reused cell show its current stage without
        // replaying animations.
        updateStage(false);


    }
}
