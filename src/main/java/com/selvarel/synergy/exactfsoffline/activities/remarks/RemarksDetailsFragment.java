/*
 * Shows one remarks text, either in an editable field or as read-only text, inside the main
 * activity. The caller sets text, title, read-only mode, timestamp visibility and callback through
 * the setters before showing the fragment. onCreateView shows either the editor or the read-only
 * view, and the first onStart fills the shown view. A text watcher keeps remarksText current for
 * instance-state saving. The menu's Save item hands the editor text to the callback and navigates
 * back. The Timestamp item inserts a log entry into the editor.
 */
package com.selvarel.synergy.exactfsoffline.activities.remarks;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.selvarel.synergy.core.activities.base.BaseApplication;
import com.selvarel.synergy.core.activities.base.BaseFragment;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.exactfsoffline.R;

import java.util.TimeZone;

public class RemarksDetailsFragment extends BaseFragment {
	private TextView readOnlyView;
	private EditText editText;
	
	//Flags	
	private boolean hideTimestamp;
	private boolean readOnly;
	/**
	 * Guards bindText so the text is bound only on the first onStart; later starts leave the
	 * user's edits in place.
	 */
	private boolean initialized = false;

	//Info
	private String title;
	/**
	 * Set by setText before display, kept current by the text watcher, and stored in instance
	 * state under "Remarks".
	 */
	private String remarksText;
	
	//Constants
	private final int saveItemId = 1;
	/**
	 * Both ids are constant variables, so they can be used as case labels in
	 * onOptionsItemSelected.
	 */
	private final int timestampItemId = 2;	
	
	private IRemarksCallback callback;
	
	//See basefragment
	private String screenName2;
	
	/**
	 * In edit mode this fills the editor, focuses it and asks for the soft keyboard; in read-only
	 * mode it fills the text view. The watcher is added after the fill, so the initial setText
	 * does not pass through it. It is attached to the editor in both modes.
	 */
	private void bindText() {
		if (!readOnly) {
			editText.setText(remarksText);
			editText.requestFocus();
			InputMethodManager imm = (InputMethodManager)getMainActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		} else {
			readOnlyView.setText(remarksText);
		}
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				remarksText = s.toString();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {			
			}
		});
	}
	
	/**
	 * Uses the fragment view's window token, so it needs a non-null getView(), meaning the view
	 * must still exist.
	 */
	private void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager)getMainActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
	}
	
	@Override
	public boolean onBackTapped(boolean backTappedRequested) {
		//Close keyboard
		hideKeyboard();
		
		return super.onBackTapped(backTappedRequested);
	}
	
	public void setHideTimestamp(boolean hideTimestamp) {
		this.hideTimestamp = hideTimestamp;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Falls back to "RemarksCard" when no name was set before onCreate; setScreenName here is
		// the override below, which only records the value.
		if (screenName2 == null) {
			this.screenName2 = "RemarksCard"; 
		}
		setScreenName(screenName2);
		super.onCreate(savedInstanceState);
		
		// onCreate runs before onCreateView, so editText is normally still null here; the restored
		// text reaches the view through bindText in onStart.
		if (savedInstanceState != null) {
			remarksText = savedInstanceState.getString("Remarks"); 
			if (editText != null) {
				editText.setText(remarksText);
			}
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {	
		super.onCreateOptionsMenu(menu, inflater);
		
		// Read-only screens get no menu items. Timestamp is added only when not hidden, and Save
		// always appears for editable screens.
		if (!readOnly) {
			if (!hideTimestamp) {			
				menu.add(Menu.NONE, timestampItemId, Menu.NONE, Translator.getInstance().translate("361", "Timestamp")).setIcon(R.drawable.ic_action_timestamp).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			}
			menu.add(Menu.NONE, saveItemId, Menu.NONE, Translator.getInstance().translate("24522", "Save")).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.remarks_details_fragment, null);
		
		readOnlyView = (TextView)view.findViewById(R.id.txt_remarksView);
		editText = (EditText)view.findViewById(R.id.txt_remarks);
		
		// The hidden editor still exists in read-only mode, which bindText relies on when it
		// attaches the watcher.
		if (readOnly) {
			readOnlyView.setVisibility(View.VISIBLE);
			editText.setVisibility(View.GONE);
		} else {
			readOnlyView.setVisibility(View.GONE);
			editText.setVisibility(View.VISIBLE);
		}
		
		if (readOnly) {
			readOnlyView.setBackgroundColor(getResources().getColor(R.color.CellBackgroundReadOnly));
			readOnlyView.setTextColor(getResources().getColor(R.color.TextMain));
		}
		
		return view;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Passes the editor's current text to the callback. The keyboard is hidden before goBack,
		// while the view still exists.
		case saveItemId:
			if (callback != null) {
				callback.onRemarksSaved(editText.getText().toString());
			}
			GATracker.trackEvent(getScreenName(), "SaveTapped", null, 0L);
			hideKeyboard();
			getMainActivity().goBack();
			return true;
		case timestampItemId:
			GATracker.trackEvent(getScreenName(), "TimestampTapped", null, 0L);
			
			TimeZone deviceTimeZone = ((BaseApplication)getMainActivity().getApplication()).getDeviceTimeZone();
			String timestamp = Utilities.formatLogEntry(getSettings().getFullName(), deviceTimeZone);
			
			// With focus, the timestamp replaces the selection, or is inserted at the cursor when
			// the selection is empty. Clamping to 0 covers a -1 selection, and min/max handles
			// backward selections; for example, start 10 and end 4 replace characters 4 to 10.
			// Without focus, the timestamp is appended on a new line.
			if (editText.hasFocus()) {
				int start = Math.max(editText.getSelectionStart(), 0);
		        int end = Math.max(editText.getSelectionEnd(), 0);
				editText.getText().replace(Math.min(start, end), Math.max(start, end), timestamp, 0, timestamp.length());
			} else {
				editText.getText().append("\n"+timestamp);
			}
		// The timestamp case falls through to here, so it returns false like unknown items.
		default:
			break;
		}
		return false;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		//Save the current text for when the app comes back (On orientation change)
		if (!readOnly) {
			remarksText = editText.getText().toString();
		}
		outState.putString("Remarks", remarksText);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		getMainActivity().setTitle(title);
		setActionBarTitle(title);
		
		if (!initialized) {
			bindText();	
			initialized = true;
		}
	}
		
	/**
	 * The setters must run before the fragment is shown: readOnly is read in onCreateView and the
	 * menu, and only the remarks text is kept in instance state.
	 */
	public void setIsReadOnly(boolean flag) {
		this.readOnly = flag;
	}
	
	public void setRemarksCallback(IRemarksCallback callback) {
		this.callback = callback;
	}
	
	/**
	 * Only records the name; onCreate passes it back through this method, defaulting to
	 * "RemarksCard".
	 */
	@Override
	public void setScreenName(String screenName) {
		this.screenName2 = screenName;
	}	
	
	public void setText(String text) {
		this.remarksText = text;
	}	
	
	public void setTitle(String title) {
		this.title = title;
	}
}
