/*
 * Shows a progress step whose label runs a grow animation each time its message changes.
 * setMessage may be called before or after the view exists, because the text is stored first and
 * updateLabel applies it once onCreateView has created the label.
 */
package com.selvarel.synergy.exactfsoffline.activities.progressIndicators;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvarel.synergy.exactfsoffline.R;

public class IndeterminateStepFragment extends Fragment {
	private Animator animator;
	private TextView label;
	private String text;
	
	/**
	 * Does nothing until the view exists. label and animator are assigned together in
	 * onCreateView, so a non-null label means animator is set too.
	 */
	private void updateLabel() {
		if (label != null) {
			label.setText(text);
			animator.start();
		}
	}
	
	public void setMessage(String text) {
		this.text = text;
		updateLabel();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.progress_step_indeterminate, container, false);
		label = (TextView)view.findViewById(R.id.label);
		animator = AnimatorInflater.loadAnimator(getActivity(), R.animator.grow);
		animator.setTarget(label);
		
		// Applies a message that was set before the view was created.
		updateLabel();
		
		return view;
	}
}
