/*
 * Drives a floating action button that expands into a menu of up to four item buttons over an
 * overlay, and reports taps as integer action codes. The expanded flag is the shared state. expand
 * sets it and staggers the item animations, applyState clears it and hides or slides the items
 * out, and updateIcons reads it with mode to pick the main icon and background. setMode changes
 * the label and which items reappear, and can hide the whole button. A listener must be set before
 * any tap, because every click handler calls it without a null check.
 */
package com.selvarel.synergy.exactfsoffline.controls;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.exactfsoffline.R;

public class MainCardActionButton {
    private FrameLayout overlay;
    private FrameLayout actionBackground;
    private ImageView actionIcon;

    private MainCardActionButtonItem addMaterialButton;
    private MainCardActionButtonItem addHourButton;
    private MainCardActionButtonItem signListButton;
    private MainCardActionButtonItem signNowButton;
    private LinearLayout actionButtonLayout;
    private TextView labelMain;
    private FrameLayout labelContainer;

    /**
     * True between expand and the next collapse in applyState. The main-button click uses it to
     * choose between opening the menu and reporting action 1.
     */
    private boolean expanded;
    /**
     * Only stored and returned for callers; nothing in this class reads it.
     */
    private boolean attached;
    /**
     * Mode 1 brings in add hours and add material and the add-to-sign-list label. Mode 3 hides the
     * button, and any other value uses the remove-from-sign-list label. While expanded, mode 2
     * also turns the background blue.
     */
    private int mode;

    private View rootView;

    private ActionListener actionListener;

    /**
     * Each animator is loaded once and retargeted before every start, so the same instance serves
     * every run.
     */
    private Animator fadeInAnimator, fadeOutAnimator, flipAnimator, morphAnimator;

    public MainCardActionButton(Context context) {
        this.rootView = LayoutInflater.from(context).inflate(R.layout.maincard_actionbutton, null);
        this.overlay = (FrameLayout) this.rootView.findViewById(R.id.overlay);
        this.actionButtonLayout = (LinearLayout) this.rootView.findViewById(R.id.actionbutton);
        this.actionBackground = (FrameLayout) this.rootView.findViewById(R.id.action_bg);
        this.actionIcon = (ImageView) this.rootView.findViewById(R.id.action_icon);
        this.labelMain = (TextView) this.rootView.findViewById(R.id.label_main);
        this.labelContainer = (FrameLayout) this.rootView.findViewById(R.id.container_label_main);
        this.addMaterialButton = (MainCardActionButtonItem) this.rootView.findViewById(R.id.button_add_material);
        this.addMaterialButton.setBlueBackground();
        this.addMaterialButton.setText(Translator.getInstance().translate("39900", "Add material"));
        this.addMaterialButton.setIcon(R.drawable.icon_material);
        this.addMaterialButton.setOnClickListener(new AddMaterialClickListener());
        this.addHourButton = (MainCardActionButtonItem) this.rootView.findViewById(R.id.button_add_hour);
        this.addHourButton.setBlueBackground();
        this.addHourButton.setText(Translator.getInstance().translate("39899", "Add hours"));
        this.addHourButton.setIcon(R.drawable.icon_hour);
        this.addHourButton.setOnClickListener(new AddHourClickListener());
        this.signListButton = (MainCardActionButtonItem) this.rootView.findViewById(R.id.button_sign_list);
        this.signListButton.setText(Translator.getInstance().translate("40915", "Sign list"));
        this.signListButton.setIcon(R.drawable.icon_sign_list);
        this.signListButton.setOnClickListener(new SignListClickListener());
        this.signNowButton = (MainCardActionButtonItem) this.rootView.findViewById(R.id.button_sign_now);
        this.signNowButton.setText(Translator.getInstance().translate("40912", "Sign Now!"));
        this.signNowButton.setIcon(R.drawable.icon_sign_now);
        this.signNowButton.setOnClickListener(new SignNowClickListener());
        this.actionButtonLayout.setOnClickListener(new ActionButtonClickListener());
        this.overlay.setOnClickListener(new OverlayClickListener());
        this.fadeInAnimator = AnimatorInflater.loadAnimator(context, R.animator.fadein);
        this.fadeOutAnimator = AnimatorInflater.loadAnimator(context, R.animator.fadeout);
        this.flipAnimator = AnimatorInflater.loadAnimator(context, R.animator.flipwithoutfade);
        this.morphAnimator = AnimatorInflater.loadAnimator(context, R.animator.morph);
        // Passing true as the second flag makes applyState run even though expanded starts false.
        // Items, overlay and label are hidden at once, so the button starts closed with the add
        // icon.
        applyState(false, true);
    }

    /**
     * Does nothing unless the menu is expanded or onlyFBActionButtonCollapsed is true. The expand
     * flag only chooses how items leave. True slides them out through setVisibleAnimated and fades
     * the overlay, while false hides everything immediately and resets the icon. Either way
     * expanded ends false.
     */
    private void applyState(boolean expand, boolean onlyFBActionButtonCollapsed) {
        if (this.expanded || onlyFBActionButtonCollapsed) {
            // Cleared before updateIcons runs, so the collapsed add icon is chosen.
            this.expanded = false;
            this.signListButton.setVisibleAnimated(expand);
            this.signNowButton.setVisibleAnimated(expand);
            this.addMaterialButton.setVisibleAnimated(expand);
            this.addHourButton.setVisibleAnimated(expand);
            this.actionBackground.setBackgroundDrawable(this.rootView.getResources().getDrawable(R.drawable.ball_green_shadow));
            if (!expand) {
                this.overlay.setVisibility(View.GONE);
                this.labelContainer.setVisibility(View.GONE);
                this.actionIcon.setImageDrawable(this.rootView.getResources().getDrawable(R.drawable.icon_add));
                return;
            }
            // With expanded now false, updateIcons sets the add icon, leaves the green background
            // set above and plays the morph.
            updateIcons();
            this.labelContainer.setVisibility(View.GONE);
            this.fadeOutAnimator.setTarget(this.overlay);
            // The overlay fade starts 200 ms after the call, while the items are already sliding
            // out.
            this.fadeOutAnimator.setStartDelay(200);
            this.fadeOutAnimator.start();

            // At the end this listener removes itself, so repeated collapses do not pile up
            // listeners. It hides the overlay only if expand has not set expanded again in the
            // meantime.
            this.fadeOutAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                        }
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            fadeOutAnimator.removeAllListeners();
                            if (!expanded)
                                overlay.setVisibility(View.GONE);
                        }
                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }
                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }
                    });
        }
    }


    /**
     * While expanded, the main icon is add-to-sign-list in mode 1 and remove in any other mode;
     * while collapsed it is add. The background changes only while expanded, blue in mode 2 and
     * green otherwise, and is left as it is when collapsed. The morph animation plays on every
     * call.
     */
    private void updateIcons() {
        if (this.expanded)
            if (this.mode == 1)
            {
                this.actionIcon.setImageDrawable(this.rootView.getResources().getDrawable(R.drawable.icon_add_to_sign_list));
            } else
            {
                this.actionIcon.setImageDrawable(this.rootView.getResources().getDrawable(R.drawable.icon_remove));
            }
        else
        {
            this.actionIcon.setImageDrawable(this.rootView.getResources().getDrawable(R.drawable.icon_add));
        }
        if (this.expanded){
            if (this.mode == 2)
            {
                this.actionBackground.setBackgroundDrawable(this.rootView.getResources().getDrawable(R.drawable.ball_blue_shadow));
            } else
            {
                this.actionBackground.setBackgroundDrawable(this.rootView.getResources().getDrawable(R.drawable.ball_green_shadow));
            }
        }

        this.morphAnimator.setTarget(this.actionBackground);
        this.morphAnimator.start();
    }

    /**
     * Ignored when already expanded. Item delays step by 75 ms. In mode 1, add hours appears at
     * 75, add material at 150, sign list at 225 and sign now at 300. In other modes, sign list
     * appears at 75 and sign now at 150. expanded is set before updateIcons so the expanded icon
     * is chosen.
     */
    public void expand() {
        if (!this.expanded) {
            int delay = 75;
            this.expanded = true;
            this.overlay.setVisibility(View.VISIBLE);
            this.fadeInAnimator.setTarget(this.overlay);
            this.fadeInAnimator.start();
            this.labelContainer.setVisibility(View.VISIBLE);
            this.flipAnimator.setTarget(this.labelContainer);
            this.flipAnimator.start();
            if (this.mode == 1) {
                this.addHourButton.showWithDelay(75);
                this.addMaterialButton.showWithDelay(150);
                delay = 225;
            }
            updateIcons();
            this.signListButton.showWithDelay(delay);
            this.signNowButton.showWithDelay(delay + 75);
        }
    }

    /**
     * Offline, or mode 3, hides the label and the main button without updating icons, and only a
     * later online call with another mode shows the button again. Otherwise the label text follows
     * the mode. When the menu is open, the label flips and the add buttons either reappear at 0
     * and 75 ms in mode 1 or slide out in any other mode.
     */
    public void setMode(int mode, boolean isOffline){
        this.mode = mode;
        if(isOffline){

            this.labelContainer.setVisibility(View.GONE);
            this.actionButtonLayout.setVisibility(View.GONE);
        }else {
            if (this.mode == 1) {

                this.labelMain.setText(Translator.getInstance().translate("40937",
                        "Add to sign list"));
            } else if (mode == 3) {
                this.labelContainer.setVisibility(View.GONE);
                this.actionButtonLayout.setVisibility(View.GONE);
                return;
            } else {
                this.labelMain.setText(Translator.getInstance().translate("42074",
                        "Remove from sign list"));
            }
            if (this.expanded) {
                this.flipAnimator.setTarget(this.labelContainer);
                this.flipAnimator.start();
                if (mode == 1) {
                    this.addHourButton.showWithDelay(0);
                    this.addMaterialButton.showWithDelay(75);
                } else {
                    // Passing true plays the slide-out, after which each item hides and disables
                    // itself.
                    this.addMaterialButton.setVisibleAnimated(true);
                    this.addHourButton.setVisibleAnimated(true);
                }
            }
            this.actionButtonLayout.setVisibility(View.VISIBLE);
            updateIcons();
        }
    }

    /**
     * Only closes the menu, since applyState acts here only while expanded. True animates the
     * collapse, and false hides everything at once.
     */
    public void setExpanded(boolean expanded) {
        applyState(expanded, false);
    }

    public View getView() {
        return this.rootView;
    }

    public boolean isAttached() {
        return this.attached;
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    public void setIsAttached(boolean value) {
        this.attached = value;
    }

    /**
     * Action codes sent to the listener are 1 for the main button while expanded, 2 for add
     * material, 3 for add hours, 4 for sign list and 5 for sign now.
     */
    class AddMaterialClickListener implements View.OnClickListener {
        AddMaterialClickListener() {
        }

        public void onClick(View v) {
            MainCardActionButton.this.actionListener.onActionSelected(2);
        }
    }

    class AddHourClickListener implements View.OnClickListener {
        AddHourClickListener() {
        }

        public void onClick(View v) {
            MainCardActionButton.this.actionListener.onActionSelected(3);
        }
    }

    class SignListClickListener implements View.OnClickListener {
        SignListClickListener() {
        }

        public void onClick(View v) {
            MainCardActionButton.this.actionListener.onActionSelected(4);
        }
    }

    class SignNowClickListener implements View.OnClickListener {
        SignNowClickListener() {
        }

        public void onClick(View v) {
            MainCardActionButton.this.actionListener.onActionSelected(5);
        }
    }

    class ActionButtonClickListener implements View.OnClickListener {
        ActionButtonClickListener() {
        }

        /**
         * The first tap opens the menu. A tap while it is open reports action 1 and leaves the
         * menu open.
         */
        public void onClick(View v) {
            if (!MainCardActionButton.this.expanded) {
                MainCardActionButton.this.expand();
            } else {
               MainCardActionButton.this.actionListener.onActionSelected(1);
            }
        }
    }

    class OverlayClickListener implements View.OnClickListener {
        OverlayClickListener() {
        }

        /**
         * A tap on the overlay closes the menu with the animated collapse.
         */
        public void onClick(View v) {
            MainCardActionButton.this.setExpanded(true);
        }
    }

    public interface ActionListener {
        void onActionSelected(int i);
    }
}
