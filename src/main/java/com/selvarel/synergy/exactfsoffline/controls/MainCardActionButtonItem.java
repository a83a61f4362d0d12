/*
 * A LinearLayout that inflates one menu item, made of an icon on a round background and a text
 * label, and shows or removes it with animations. The parent button sets text, icon and the
 * optional blue background once. It then calls showWithDelay to slide the item in and
 * setVisibleAnimated to take it away. Visibility and enabled state are always switched together,
 * so a hidden item is also disabled and a shown one enabled.
 */
package com.selvarel.synergy.exactfsoffline.controls;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvarel.synergy.exactfsoffline.R;

public class MainCardActionButtonItem extends LinearLayout {
    private FrameLayout background;
    private TextView label;
    private FrameLayout labelBackground;
    private ImageView icon;

    private View rootView;


    private Animator flipAnimator, slideInAnimator, slideOutAnimator;

    public MainCardActionButtonItem(Context context) {
        super(context);
        initView(context);
    }

    public MainCardActionButtonItem(Context context,
                                    AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MainCardActionButtonItem(Context context,
                                    AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    // Sets up internal views and layouts
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated layout to this view and returns this, so
        // rootView is the item itself.
        this.rootView = inflater.inflate(R.layout.maincard_actionbutton_item, this);
        this.label = (TextView) this.rootView.findViewById(R.id.label);
        this.icon = (ImageView) this.rootView.findViewById(R.id.icon);
        this.background = (FrameLayout) this.rootView.findViewById(R.id.background);
        this.labelBackground = (FrameLayout) this.rootView.findViewById(R.id.label_background);
        this.slideInAnimator = AnimatorInflater.loadAnimator(context, R.animator.slidefromright);
        this.slideOutAnimator = AnimatorInflater.loadAnimator(context, R.animator.slidetoright);
        // The end listener is attached once here, so every slide-out ends with the item gone and
        // disabled.
        this.slideOutAnimator.addListener(new SlideOutEndListener());
        this.flipAnimator = AnimatorInflater.loadAnimator(context, R.animator.flipwithoutfade);
    }

    public void setBlueBackground()
    {
        this.background.setBackgroundDrawable(this.rootView.getResources().getDrawable(R.drawable.ball_blue_shadow));
    }

    /**
     * The label background flips 100 ms after the slide-in's start delay, so a delay of 150 ms
     * flips it at 250 ms. Alpha is reset to 0 on every call before the view is made visible and
     * enabled.
     */
    public void showWithDelay(int delay) {
        this.rootView.setAlpha(0.0f);
        this.rootView.setVisibility(View.VISIBLE);
        this.rootView.setEnabled(true);
        this.slideInAnimator.setTarget(this.rootView);
        this.slideInAnimator.setStartDelay((long) delay);
        this.slideInAnimator.start();
        this.flipAnimator.setTarget(this.labelBackground);
        this.flipAnimator.setStartDelay((long) (delay + 100));
        this.flipAnimator.start();
    }

    /**
     * True starts the slide-out, and the item is hidden and disabled only when that animation
     * ends. False hides and disables it at once with no animation.
     */
    public void setVisibleAnimated(boolean expand) {
        if (expand) {
            this.slideOutAnimator.setTarget(this.rootView);
            this.slideOutAnimator.start();
            return;
        }
        this.rootView.setVisibility(View.GONE);
        this.rootView.setEnabled(false);
    }

    public void setIcon(int resId) {
        this.icon.setImageDrawable(getResources().getDrawable(resId));
    }

    public void setText(String value) {
        this.label.setText(value);
    }

    class SlideOutEndListener implements Animator.AnimatorListener {
        SlideOutEndListener() {
        }

        public void onAnimationStart(Animator animation) {
        }

        /**
         * Runs at the end of every slide-out, including those started when the parent collapses
         * the menu.
         */
        public void onAnimationEnd(Animator animation) {
            MainCardActionButtonItem.this.rootView.setVisibility(View.GONE);
            MainCardActionButtonItem.this.rootView.setEnabled(false);
        }

        public void onAnimationCancel(Animator animation) {
        }

        public void onAnimationRepeat(Animator animation) {
        }
    }
}
