/*
 * Shows a fixed "done" step view. The layout is inflated without a parent, and the fragment keeps
 * no state or logic of its own.
 */
package com.selvarel.synergy.exactfsoffline.activities.progressIndicators;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvarel.synergy.exactfsoffline.R;

public class DoneStepFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.progress_step_done, null);
	}
	
}
