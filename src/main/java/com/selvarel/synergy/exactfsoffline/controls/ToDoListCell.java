/*
 * Renders one to-do item as a list row and forwards taps to a listener. The constructor inflates
 * cell_todoitem, caches its child views and wires the row click plus the optional config and
 * location buttons. bind stores the item and fills the texts, dates, colour, address and
 * config/problem lines; the caller sets the status badge and synced label separately. Click
 * callbacks report the item last passed to bind, and do nothing until setCellListener supplies a
 * listener.
 */
package com.selvarel.synergy.exactfsoffline.controls;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.exactfsoffline.R;
import com.selvarel.synergy.exactfsoffline.model.ToDoItem;

import org.joda.time.DateTime;

public class ToDoListCell {

	private Activity activity;
	private LayoutInflater inflater;
	private View view;
	private TextView mainText;
	private TextView dateText;
	private TextView subText;
	private TextView startTimeText;
	private TextView endTimeText;
	private TextView problemSolutionText;
	private TextView configText;
	private TextView configLineText;
	private TextView accountText;
	private TextView address1Text;
	private TextView address2Text;
	private TextView address3Text;
	private TextView syncedText;
	private FrameLayout statusContainer;
	private TextView statusText;
	private FrameLayout requestColorView;
	private ImageView problemIcon;
	private ImageButton configButton;
	private ImageButton locationButton;
	private ToDoItem item;
	private TodoListCellListener listener;

	public ToDoListCell(Activity activity) {
		this.activity = activity;
		inflater = activity.getLayoutInflater();
		view = inflater.inflate(R.layout.cell_todoitem, null);

		mainText = (TextView)view.findViewById(R.id.txtMain);
		subText = (TextView)view.findViewById(R.id.txtSub);
		dateText = (TextView)view.findViewById(R.id.txtDate);
		startTimeText = (TextView)view.findViewById(R.id.txtStartTime);
		endTimeText = (TextView)view.findViewById(R.id.txtEndTime);
		problemSolutionText = (TextView)view.findViewById(R.id.txtProblemSolution);
		configText = (TextView)view.findViewById(R.id.txtConfig);
		configLineText = (TextView)view.findViewById(R.id.txtConfigLine);
		accountText = (TextView)view.findViewById(R.id.txtAccount);
		address1Text = (TextView)view.findViewById(R.id.txtAddress1);
		address2Text = (TextView)view.findViewById(R.id.txtAddress2);
		address3Text = (TextView)view.findViewById(R.id.txtAddress3);
		syncedText = (TextView)view.findViewById(R.id.txtSynced);
		// The label text is set once here; setIsSynced only toggles its visibility.
		syncedText.setText(Translator.getInstance().translate("52557", "To be updated"));
		statusContainer = (FrameLayout)view.findViewById(R.id.statusContainer);
		statusText = (TextView)view.findViewById(R.id.txtStatus);
		requestColorView = (FrameLayout)view.findViewById(R.id.requestColor);
		problemIcon = (ImageView)view.findViewById(R.id.iconProblemSolution);
		configButton = (ImageButton)view.findViewById(R.id.btn_config);
		// Both buttons are optional in the layout, and each gets its own PopOverListener tagged
		// with the kind of popup to report.
		if (configButton != null)
			configButton.setOnClickListener(new PopOverListener("config"));
		locationButton = (ImageButton)view.findViewById(R.id.btn_location);
		if(locationButton != null)
			locationButton.setOnClickListener(new PopOverListener("location"));
		// clickListener is already assigned at this point because field initializers run before
		// the constructor body.
		view.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override public void onClick(View arg0) {
			if (listener != null) {
				listener.onItemClicked(ToDoListCell.this, item);
			}
		}
	};

	/**
	 * For "16711680" the hex round trip yields 0xFF0000, and subtracting 0x1000000 wraps it to
	 * 0xFFFF0000, an opaque red.
	 */
	private void setRequestColor(String color) {
		String requestColor = Integer.toHexString(Integer.parseInt(color));
		requestColorView.setBackgroundColor(Integer.parseInt(requestColor, 16) - 0x1000000);
	}

	private void setMainAndSubTexts(String jobDetailID, String requestDescription, String account){
		mainText.setText(requestDescription);
		// The sub text view is optional in the layout, while mainText must exist.
		if(subText != null) {
			subText.setText(account);
		}
	}

	private void setAddress(String account, String address1, String address2, String address3) {
		// All four address views must exist or none is written, so a layout with only some of them
		// shows no address.
		if (accountText != null && address1Text != null && address2Text != null && address3Text != null) {
			accountText.setText(account);
			address1Text.setText(address1);
			address2Text.setText(address2);
			address3Text.setText(address3);
		}
	}

	private void setDates(DateTime startDate, DateTime endDate) {
		dateText.setText(Utilities.formatLocalDate(startDate.toDate()));
		startTimeText.setText(Utilities.formatTimeOnly(startDate.toDate()));
		endTimeText.setText(Utilities.formatTimeOnly(endDate.toDate()));
	}

	private void setConfigAndProblem(String name, String line, String problem) {
		// The guard checks only configText and problemSolutionText, so a layout with those must
		// also provide configLineText and problemIcon. A null or empty line or problem hides its
		// view, and the problem text is cleared so that text from an earlier bind does not stay
		// behind.
		if(configText != null && problemSolutionText != null) {
			configText.setText(name);
			if (Utilities.isNullOrEmpty(line)) {
				configLineText.setVisibility(View.GONE);
			}
			else {
				configLineText.setText(line);
				configLineText.setVisibility(View.VISIBLE);
			}
			if (Utilities.isNullOrEmpty(problem)) {
				problemSolutionText.setText("");
				problemIcon.setVisibility(View.GONE);
			}
			else {
				problemSolutionText.setText(problem);
				problemIcon.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setStatus(int status, Boolean hasSignData) {
		// If status is not specified, fall back on whether this has been signed or not
		if (status == 0) {
			// Example: status 0 with hasSignData true becomes 2 and shows the accent-coloured
			// sign-list badge. hasSignData must be non-null here because it is unboxed.
			status = hasSignData ? 2 : 1;
		}
		if (status == 2) {
			statusContainer.setVisibility(View.VISIBLE);
			statusText.setText(Translator.getInstance().translate("40938", "On sign List"));
			statusContainer.setBackgroundColor(statusContainer.getResources().getColor(R.color.Accent));
		}
		else if (status == 3) {
			statusContainer.setVisibility(View.VISIBLE);
			statusText.setText(Translator.getInstance().translate("40903", "Signed"));
			statusContainer.setBackgroundColor(statusContainer.getResources().getColor(R.color.TextOK));
		}
		else {
			// Any other status, including 1, hides the badge.
			statusContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * engineerView shows the engineer name instead of the account name in the sub text and hides
	 * the location button. The address block uses the zip code and the city as its second and
	 * third lines.
	 */
	public void bind(ToDoItem item, boolean engineerView) {
		this.item = item;
		setMainAndSubTexts(item.getJobDetailId(), item.getRequestDescription(), engineerView ? item.getEngineer() : item.getAccountName());
		setDates(item.getStartDate(), item.getEndDate());
		// Without a colour, the colour view keeps whatever background it already had.
		if (item.getRequestColor() != null) {
			setRequestColor(item.getRequestColor());
		}
		setAddress(item.getAccountName(), item.getAddressLine1(), item.getZipCode(), item.getCity());
		setConfigAndProblem(item.getConfigurationHeaderDescription(), item.getConfigurationDescription(), item.getProblemDescription());
		if (locationButton != null)
		{
			if (engineerView) {
				// INVISIBLE keeps the button's space in the layout, so the row does not shift
				// between the two modes.
				locationButton.setVisibility(View.INVISIBLE);
			}
			else {
				locationButton.setVisibility(View.VISIBLE);
			}
		}
	}

	public View getView() {
		return this.view;
	}

    public void setCellListener(TodoListCellListener listener) {
        this.listener = listener;
    }

	public void setIsSynced(boolean synced) {
		syncedText.setVisibility(synced ? View.GONE : View.VISIBLE);
	}

	private class PopOverListener implements View.OnClickListener {
		String popOverKind;

		public PopOverListener (String kind) {
			this.popOverKind = kind;
		}

		@Override
		public void onClick(View v) {
			if (listener != null) {
				// This compares references. It matches because the constructor receives the
				// literal "config" and identical literals are interned; every other kind goes to
				// the location callback.
				if (popOverKind == "config") {
					listener.onConfigClicked(ToDoListCell.this, item);
				} else {
					listener.onLocationClicked(ToDoListCell.this, item);
				}
			}
		}
	}

	/**
	 * Receives the three kinds of tap; each call passes the cell and the item last bound, which is
	 * null if bind has not run.
	 */
	public interface TodoListCellListener {
		public void onItemClicked(ToDoListCell cell, ToDoItem item);
		public void onLocationClicked(ToDoListCell cell, ToDoItem item);
		public void onConfigClicked(ToDoListCell cell, ToDoItem item);
	}
}
