/*
 * Shows the planner, service call and job remarks of a MainCard and saves the job remarks through
 * JobRepository. The inflated layout chooses the mode. If the layout contains the timestamp
 * button, job remarks are edited inline. Otherwise all three remarks are labels whose headers and
 * buttons open RemarksDetailsFragment, which reports back through onRemarksSaved. setData must be
 * called before the dialog starts, because populateViews reads mainCard on every onStart. Each
 * save shows the pull-to-refresh indicator, and the repository callbacks onLinesLoaded or
 * onLineWarning end it.
 */
package com.selvarel.synergy.exactfsoffline.activities.remarks;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selvarel.synergy.core.activities.base.BaseApplication;
import com.selvarel.synergy.core.activities.base.BaseDialogFragment;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.exactfsoffline.R;
import com.selvarel.synergy.exactfsoffline.model.JobLine;
import com.selvarel.synergy.exactfsoffline.model.MainCard;
import com.selvarel.synergy.exactfsoffline.repositories.JobRepository;
import com.selvarel.synergy.exactfsoffline.repositories.interfaces.IJobLineCallback;

import java.util.TimeZone;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class RemarksDialog extends BaseDialogFragment implements IRemarksCallback, IJobLineCallback, OnRefreshListener {
	//Internal controls
	private TextView plannerLabel;
	private TextView serviceLabel;
	private TextView jobLabel;
	
	//Buttons
	private ImageButton timestampButton;
	private Button plannerMoreButton;
	private Button jobMoreButton;
	private Button serviceMoreButton;
	
	//Views
	private TextView plannerRemarks;
	private TextView serviceCall;
	private TextView jobRemarks;
	private EditText jobRemarksInput;
	
	//Parameters
	private boolean readOnly;
	private boolean forceOnline;
	/**
	 * Set in onCreateView: true when the layout contains the timestamp button. Only the fields of
	 * the matching mode are assigned; the others stay null.
	 */
	private boolean editable;
	private MainCard mainCard;
	private boolean unusedFlag = false;
	private PullToRefreshLayout pullToRefreshLayout;
	/**
	 * Remembered from the latest saveRemarks so that onLinesLoaded knows whether to pop the
	 * dialog. The menu Save passes true, and a save from the details screen passes false.
	 */
	private boolean closeOnSave;
	/**
	 * Ensures the input is filled from mainCard only once per created view, so later onStart calls
	 * don't overwrite typed text.
	 */
	private boolean jobRemarksInputLoaded;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
	    // A window feature must be requested before content is set, so this is done as soon as the
	    // dialog is built.
	    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);	    
	    return dialog;
	}
	
	/**
	 * Keys "remark_planner" and "remark_service" always open read-only; any other key shows the
	 * job remarks, which are editable unless the dialog is read-only. Text and title are copied
	 * from the current labels, so populateViews must have run. It is reached only from the
	 * non-editable layout, where these labels exist.
	 */
	private void openRemarks(String details) {
		RemarksDetailsFragment fragment = new RemarksDetailsFragment();
		
		fragment.setIsReadOnly(readOnly || details.equals("remark_planner") || details.equals("remark_service"));
		
		if (details.equals("remark_service")) {
			fragment.setText(serviceCall.getText().toString());
			fragment.setTitle(serviceLabel.getText().toString());
		} else if (details.equals("remark_planner")) {
			fragment.setText(plannerRemarks.getText().toString());
			fragment.setTitle(plannerLabel.getText().toString());
		} else {
			fragment.setText(jobRemarks.getText().toString());
			fragment.setTitle(jobLabel.getText().toString());
		}
		fragment.setRemarksCallback(this);
		
		getMainActivity().showFragment(fragment, "");
	}
	
	/**
	 * Reads the text from the inline input in editable mode, or from the jobRemarks label
	 * otherwise, which onRemarksSaved has just updated. It needs pullToRefreshLayout, which
	 * onViewCreated assigns.
	 */
	private void saveRemarks(boolean closeOnSave) {		
		GATracker.trackEvent(getScreenName(), "SaveTapped", null, 0L);
		getPullToRefreshLayout().setRefreshing(true);
		
		String remarks;
        if (editable) {
            remarks = jobRemarksInput.getText().toString();
        } else {
        	remarks = jobRemarks.getText().toString();
        }
		
		this.closeOnSave = closeOnSave;
		
		JobRepository jobRepository = new JobRepository(this, false);
		// Written to mainCard before saving because populateViews reloads texts from mainCard
		// on onStart, including on return from the details screen.
		mainCard.setJobDetailRemarks(remarks);
		
		jobRepository.saveRemarks(mainCard, remarks);
	}
	
	private void popBack() {
		getMainActivity().popBackStack();
	}
	
	/**
	 * Runs on every onStart. Labels and the planner and service texts always come from mainCard.
	 * In editable mode the input is loaded only once. In non-editable mode the job label is
	 * reloaded each time.
	 */
	private void populateViews() {
		jobLabel.setText(Translator.getInstance().translate("40914", "My service remarks"));
		plannerLabel.setText(Translator.getInstance().translate("40913", "Planner's remarks"));
		serviceLabel.setText(Translator.getInstance().translate("40933", "Service call"));
		
		serviceCall.setText(mainCard.getRequestRemarks());
		plannerRemarks.setText(mainCard.getServiceActivityRemarks());
		
		if (editable) {
			// A read-only editable layout keeps the input visible but disabled, styled as
			// read-only, and hides the timestamp button.
			if (readOnly) {
				jobRemarksInput.setEnabled(false);
				timestampButton.setVisibility(View.GONE);
				jobRemarksInput.setTextColor(getResources().getColor(R.color.TextMain));
				jobRemarksInput.setBackgroundColor(getResources().getColor(R.color.CellBackgroundReadOnly));
			}
			
			if (!jobRemarksInputLoaded) {
				jobRemarksInput.setText(mainCard.getJobDetailRemarks());
				jobRemarksInputLoaded = true;
			}
		} else {
			if (readOnly) {
				jobMoreButton.setText(Translator.getInstance().translate("34372", "Show details"));
			} else {
				jobMoreButton.setText(Translator.getInstance().translate("25319", "Edit"));
			}
			plannerMoreButton.setText(Translator.getInstance().translate("34372", "Show details"));
			serviceMoreButton.setText(Translator.getInstance().translate("34372", "Show details"));
			
			jobRemarks.setText(mainCard.getJobDetailRemarks());
		}
	}
	
	/**
	 * Needs the dialog's view to exist, since it uses getView() for the window token.
	 */
	private void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager)getMainActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
	}
	
	protected PullToRefreshLayout getPullToRefreshLayout() {
		return this.pullToRefreshLayout;
	}
	
	@Override
	public void onJobLineLoaded(JobLine line) {
	}

	/**
	 * Called by RemarksDetailsFragment on Save. The label is set first because saveRemarks reads
	 * it in this mode. closeOnSave is false because the details screen navigates back on its own.
	 */
	@Override
	public void onRemarksSaved(String text) {
		jobRemarks.setText(text);
		saveRemarks(false);
	}
	
	@Override
	public boolean onBackTapped(boolean backTappedRequested) {
		//Close keyboard
		hideKeyboard();
		
		return super.onBackTapped(backTappedRequested);
	}
	
	/**
	 * Treated as save completion: stops the indicator and closes the dialog when the save came
	 * from the menu.
	 */
	@Override
	public void onLinesLoaded() {
		getPullToRefreshLayout().setRefreshComplete();
		
		if (closeOnSave) {
			popBack();
		}
	}

	@Override
	public void onLinesDone() {
		
	}

	@Override
	public void onLineError(String message) {
		
	}

	/**
	 * Ends the indicator and shows the message; the dialog stays open even when closeOnSave is
	 * set.
	 */
	@Override
	public void onLineWarning(String message) {
		getPullToRefreshLayout().setRefreshComplete();
		Utilities.showMessageDialog(getContext(), message);
	}

	@Override
	public void onLineFailed(String errorMessage) {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		setScreenName("Remarks");
		super.onCreate(savedInstanceState);		
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);		
		// Save appears only for an editable, writable layout, using item id 10. In the other
		// layout, saving happens through the details screen.
		if (!readOnly && editable) {		
			menu.add(Menu.NONE, 10, Menu.NONE, Translator.getInstance().translate("24522", "Save")).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_remarks, container, false);
		
		plannerRemarks = (TextView)view.findViewById(R.id.txt_planner_remarks);
		plannerLabel = (TextView)view.findViewById(R.id.label_planner_remarks);
		
		serviceCall = (TextView)view.findViewById(R.id.txt_service_call);
		serviceLabel = (TextView)view.findViewById(R.id.label_service_call);
		
		jobLabel = (TextView)view.findViewById(R.id.label_job_remarks);
		
		timestampButton = (ImageButton)view.findViewById(R.id.btn_timestamp);
		// The two layout variants share the id txt_job_remarks, as an EditText when the timestamp
		// button exists and as a TextView otherwise.
		editable = timestampButton != null;
		
		if (editable) {
			jobRemarksInput = (EditText)view.findViewById(R.id.txt_job_remarks);
			jobRemarksInputLoaded = false;
			timestampButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					TimeZone deviceTimeZone = ((BaseApplication)getMainActivity().getApplication()).getDeviceTimeZone();
					String timestamp = Utilities.formatLogEntry(getSettings().getFullName(), deviceTimeZone);
					
					// Same insertion rule as the details screen: replace the selection when
					// focused, otherwise append on a new line.
					if (jobRemarksInput.hasFocus()) {
						int start = Math.max(jobRemarksInput.getSelectionStart(), 0);
				        int end = Math.max(jobRemarksInput.getSelectionEnd(), 0);
						jobRemarksInput.getText().replace(Math.min(start, end), Math.max(start, end), timestamp, 0, timestamp.length());
					} else {
						jobRemarksInput.getText().append("\n"+timestamp);
					}					
				}
			});
		} else {
			jobRemarks = (TextView)view.findViewById(R.id.txt_job_remarks);
			
			// Both the section header and its button open the same details screen, for each of the
			// three sections.
			View  jobHeader = view.findViewById(R.id.layout_job);
			jobHeader.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openRemarks("remark_job");					
				}
			});
			
			jobMoreButton = (Button)view.findViewById(R.id.btn_more_jobdetail);
			jobMoreButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openRemarks("remark_job");					
				}
			});
			
			serviceMoreButton = (Button)view.findViewById(R.id.btn_more_service);
			
			View serviceHeader = view.findViewById(R.id.layout_service);			
			serviceHeader.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openRemarks("remark_service");					
				}
			});
			serviceMoreButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openRemarks("remark_service");					
				}
			});
			
			View plannerHeader = view.findViewById(R.id.layout_planner);			
			plannerHeader.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openRemarks("remark_planner");					
				}
			});
			plannerMoreButton = (Button)view.findViewById(R.id.btn_more_planner);
			plannerMoreButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openRemarks("remark_planner");					
				}
			});
		}
				
		getMainActivity().setTitle(Translator.getInstance().translate("228", "Remarks"));
		setActionBarTitle(Translator.getInstance().translate("228", "Remarks"));
		
		return view;
	}
	
	@Override
    public void onDestroyView() {
        // Clearing the dismiss message keeps a retained dialog from being dismissed when its view
        // is destroyed, for example on rotation.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 10:
			//Save remarks
			saveRemarks(true);
			break;
		default:
			break;
		}
		
		// The base class still sees every item, including Save after it is handled.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRefreshStarted(View view) {

	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Refreshes the views on every start, including when returning from the details screen.
		populateViews();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		pullToRefreshLayout = (PullToRefreshLayout)view.findViewById(R.id.ptr_layout);
		// All children are pullable, and this dialog is registered as the listener.
		ActionBarPullToRefresh.from(getActivity()).allChildrenArePullable().listener(this).setup(pullToRefreshLayout);
	}

	/**
	 * Must be called before the dialog starts, since populateViews and saveRemarks use mainCard.
	 */
	public void setData(MainCard mainCard) {
		this.mainCard = mainCard;
	}
	
	public void setForceOnline(boolean forceOnline) {
		this.forceOnline = forceOnline;
	}
	
	public void setIsReadOnly(boolean flag) {
		this.readOnly = flag;
	}
}
