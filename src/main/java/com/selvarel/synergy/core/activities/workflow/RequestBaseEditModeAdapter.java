/*
 * Feeds a list of editable request cells. setRequestData counts the leading rows (required remarks
 * and, when placed on top, the attachment block) and the trailing rows (the attachment block at
 * the bottom) around the request's properties. getCount, getItemViewType and getPropertyAt all map
 * positions using those two counts. getView turns each row's ControlType into a cell, keeps the
 * cell in the view tag for reuse, and bindCell fills it. Cell callbacks for attachments, remarks
 * and browsing go to one OnRequestEditBaseListener; request is only assigned in setRequestData, so
 * that call must come before rows are drawn.
 */
package com.selvarel.synergy.core.activities.workflow;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.controls.AmountCell;
import com.selvarel.synergy.core.controls.BrowserCell;
import com.selvarel.synergy.core.controls.ControlBase;
import com.selvarel.synergy.core.controls.DateEditCell;
import com.selvarel.synergy.core.controls.Remarks;
import com.selvarel.synergy.core.controls.SelectionValueCell;
import com.selvarel.synergy.core.controls.SingleLineImageCell;
import com.selvarel.synergy.core.controls.TextEditCell;
import com.selvarel.synergy.core.controls.TextViewCell;
import com.selvarel.synergy.core.controls.ToggleCell;
import com.selvarel.synergy.core.helpers.ApplicationInfoProvider;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.attachments.UploadedAttachment;
import com.selvarel.synergy.core.model.workflow.Request;
import com.selvarel.synergy.core.model.workflow.RequestProperty;

import java.util.ArrayList;
import java.util.List;

public class RequestBaseEditModeAdapter extends BaseAdapter {
	
	/**
	 * Ordinals double as the adapter's view type ids, and getViewTypeCount returns the number of
	 * constants, so a new constant also needs a creation case in getView and a binding case in
	 * bindCell.
	 */
	private enum ControlType {
		None,
		ReadOnlyTextField,
		ReadOnlyToggleField,
		TextField,
		ToggleField,
		DateField,
		TimeField,
		SelectionValue,
		Remarks,
		Separator,
		Browser,
		Amount,
		Attachment,
		AttachmentNewUpload	
	}
 
	private MainActivity activity;
	private Fragment fragmentManager;
	private List<RequestProperty> properties;
	private RequestProperty requestRemarks;
	private RequestProperty workflowRemarks;
	private RequestProperty attachments;
	private List<UploadedAttachment> uploadedAttachments;
	private Request request;
	private Integer requestType; // passed to the listener when a property is browsed
	private OnRequestEditBaseListener listener;
	private int validationLevel;
	/**
	 * Rows placed before and after the property rows; both are rebuilt from zero on every
	 * setRequestData call.
	 */
	private int leadingRowCount;
	private int trailingRowCount;
	/**
	 * True only when the attachment block is actually shown and placed above the properties, not
	 * merely when the caller asked for it on top.
	 */
	private boolean attachmentsOnTop;
	
	private static final int controlTypeCount = ControlType.values().length;
	
	/**
	 * tapped on an attachment
	 */
	private View.OnClickListener attachmentClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			// Every tap is tracked; a new request also tracks the add event and asks for a new
			// attachment, while an existing request opens its attachment list.
			GATracker.trackEvent(activity.getScreenName(), "AttachmentListTapped", null, 0L);
			if (request.isNew()) {
				GATracker.trackEvent(activity.getScreenName(), "AddPhotoTapped", null, 0L);
				if (listener != null) {
					listener.onAddAttachment();
				}
			} else {
				if (listener != null) {
					listener.onViewAttachments();
				}
			}
		}
		
	};
	
	/**
	 * Listener for the remarks cell
	 */
	private Remarks.OnRemarksCellListener remarksListener = new Remarks.OnRemarksCellListener() {
		
		@Override
		public void onRemarksClicked(String value, boolean readOnly,
				boolean isMandatory, boolean isMandatoryForRejection) {
			if (listener != null) {
				listener.onRemarksChanged(value, readOnly, isMandatory, isMandatoryForRejection);
			}
		}
		
	};	
	
	/**
	 * Listener for the browser cell
	 */
	private BrowserCell.OnBrowserCellListener browserListener = new BrowserCell.OnBrowserCellListener() {

		@Override
		public void onBrowserCellClick(RequestProperty property, TextView value) {
			notifyPropertyBrowse(property, value);
		}
		
	};
	
	private AmountCell.OnCurrencyBrowserListener currencyListener = new AmountCell.OnCurrencyBrowserListener() {

		@Override
		public void onCurrencyBrowse(RequestProperty property, TextView value) {
			notifyPropertyBrowse(property, value);			
		}
		
	};
	
	/**
	 * Browser and currency cells both end here, so the listener always receives the requestType
	 * captured in setRequestData.
	 */
	private void notifyPropertyBrowse(RequestProperty property, TextView value) {
		if (listener != null) {
			listener.onPropertyBrowse(property, requestType, value);
		}
	}
	
	public interface OnRequestEditBaseListener {
		public abstract void onRemarksChanged(String remarks, boolean isEnabled, boolean isMandatory, boolean isMandatoryForRejection);
		public abstract void onViewAttachments();
		public abstract void onAddAttachment();
		public abstract void onPropertyBrowse(RequestProperty property, Integer requestType, TextView v);
	}
	
	public RequestBaseEditModeAdapter(MainActivity context, Fragment fm) {
		super();
		activity = context;
		fragmentManager = fm;
		properties = new ArrayList<RequestProperty>();
	}
	
	/**
	 * Decides whether a property needs a row or highlight at the current validation level. Level 0
	 * marks everything required. Level 1 accepts a mandatory property with an empty or dirty
	 * value, otherwise falls through to the rejection check. Level 2 runs only the rejection
	 * check. Any other level gives false. Example: level 1, property not mandatory but mandatory
	 * for rejection with an empty value, so the fall-through returns true.
	 */
	private boolean isRequiredProperty(RequestProperty property) {
		boolean isRequired = true;
		// validation level: 0 = none, 1 = save/approve/reject, 2 = reject
		switch (validationLevel) {
		case 0:
			break;
		case 1:
			//show when required and no value. Also show if marked dirty (but no longer required)
			if (property.isMandatory() && (Utilities.isEmpty2(property.getValue()) || property.isDirty())) {
				break;
			}
			// fall through
		case 2:
			if (property.isMandatoryForRejection() && (Utilities.isEmpty2(property.getValue()) || property.isDirty())) {
				break;
			}
			// fall through
		default:
			isRequired = false;
			break;
		}
		return isRequired;
	}
	
	/**
	 * Returns the property for property rows, a remarks property for the remarks rows, and null
	 * for attachment and separator rows.
	 */
	public RequestProperty getPropertyAt(int position) {
		RequestProperty prop = null;
		if (position >= leadingRowCount && position < (getCount()-trailingRowCount)) {
			prop = properties.get(position-leadingRowCount);
		} else if ((!attachmentsOnTop && position == 0) || (attachmentsOnTop && position == (request.isNew() ? request.getRequestAttachmentCount()+2 : 2))) {
			// The first remarks row shows request remarks only when they count as required,
			// matching how setRequestData counted them; otherwise workflow remarks take that row.
			prop = requestRemarks != null && isRequiredProperty(requestRemarks) ? requestRemarks : workflowRemarks;
		} else if ((!attachmentsOnTop && position == 1) || (attachmentsOnTop && position == (request.isNew() ? request.getRequestAttachmentCount()+3 : 3))) {
			prop = workflowRemarks;
		}
		return prop;
	}
	
	public void clear() {
		properties.clear();
		notifyDataSetChanged();
	}
	
	public void setRequestData(Request newRequest, List<RequestProperty> props, boolean _attachmentsOnTop, List<UploadedAttachment> _uploadedAttachments, int _validationLevel, boolean attachmentsHidden) {
		request = newRequest;
		requestType = request.getRequestType();
		attachments = newRequest.getAttachments();
		requestRemarks = request.getRequestRemarks();
		workflowRemarks = request.getWorkflowRemarks();
		uploadedAttachments = _uploadedAttachments;
		validationLevel = _validationLevel;
		leadingRowCount = 0;
		trailingRowCount = 0;
		// Reset first so a placement from an earlier call does not survive when the block is
		// hidden this time.
		attachmentsOnTop = false;
		// Only remarks that pass isRequiredProperty get a leading row, so zero, one or two remarks
		// rows can exist.
		if (requestRemarks != null && isRequiredProperty(requestRemarks))
			leadingRowCount++;
		if (workflowRemarks != null && isRequiredProperty(workflowRemarks))
			leadingRowCount++;
		
		properties = props;
		
		double serverVersion = ApplicationInfoProvider.getInstance().getServerInfo().getFullVersion();
		
		// The attachment block is considered only when not hidden and either the server version is
		// below 253 or the attachments property exists and is editable.
		if (!attachmentsHidden && (serverVersion < 253 || (serverVersion >= 253 && attachments != null && !attachments.isReadOnly() ))) {
			
			boolean showAttachmentCell = false;
			// validation level: 0 = none, 1 = save/approve/reject, 2 = reject
			switch (_validationLevel) {
			case 0:
				showAttachmentCell = true;
				break;
			case 1:
				showAttachmentCell = (attachments != null && attachments.isMandatory() && (request.getRequestAttachmentCount() == 0 || request.getAttachments().isDirty()));
				break;
			case 2:
				showAttachmentCell = (attachments != null && attachments.isMandatoryForRejection() && (request.getRequestAttachmentCount() == 0 || request.getAttachments().isDirty()));
				break;
			}
			if (showAttachmentCell) {
				if (_attachmentsOnTop) {
					attachmentsOnTop = true;
					if (request.isNew()) {
						// Block size is the attachment cell, one row per attachment for a new
						// request, and a separator. Example: two attachments plus both remarks
						// gives 4+2=6 leading rows: 0 attachment cell, 1-2 uploads, 3 separator,
						// 4-5 remarks.
						leadingRowCount += request.getRequestAttachmentCount()+2;
					} else {
						leadingRowCount += 2;
					}
				} else {
					if (request.isNew()) {
						// Example: three properties, no remarks, new request with two attachments
						// gives trailing 4 and count 7: 3 separator, 4 attachment cell, 5-6
						// uploads.
						trailingRowCount = request.getRequestAttachmentCount()+2;
					} else {
						trailingRowCount = 2;
					}
				}
			}
		}
		
		notifyDataSetChanged();
	}

	public int getCount() {
		return properties.size()+leadingRowCount+trailingRowCount;
	}

	public Object getItem(int position) {
		return getPropertyAt(position);
	}

	public long getItemId(int position) {
		// Ids are plain positions, so they change whenever rows shift.
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		int type;
		// Leading rows hold the attachment block (when on top) and the remarks; their layout must
		// match getPropertyAt's remarks positions.
		if (position < leadingRowCount) {
			if (attachmentsOnTop) {
				// For an existing request the top block is attachment cell, separator, then
				// remarks at 2 and 3; for a new request the uploads sit between the attachment
				// cell and the separator.
				if (position == 0)
					type = ControlType.Attachment.ordinal();
				else if (!request.isNew())
					type = (position == 2 || position == 3) ? ControlType.Remarks.ordinal() : ControlType.Separator.ordinal();
				else {
					if (position > 0 && position <= uploadedAttachments.size()) {
						type = ControlType.AttachmentNewUpload.ordinal();
					} else if (position == uploadedAttachments.size()+2 || position == uploadedAttachments.size()+3) {
						type = ControlType.Remarks.ordinal();
					} else {
						type = ControlType.Separator.ordinal();
					}
				}
			} else {
				type = (position == 0 || position == 1) ? ControlType.Remarks.ordinal() : ControlType.Separator.ordinal();
			}
		} else if (position > getCount()-trailingRowCount-1) {
			if (position == getCount()-trailingRowCount)
				type = ControlType.Separator.ordinal();	
			else if (position == getCount()-trailingRowCount+1)
				type = ControlType.Attachment.ordinal();
			else
				type = ControlType.AttachmentNewUpload.ordinal();
		} else {
			RequestProperty prop = properties.get(position-leadingRowCount);
			// Durations, read-only and no-rights properties never get an editable cell, except a
			// date whose related time property is editable, which becomes a date cell.
			if (prop.isDuration() || prop.isReadOnly() || prop.getIsNoRights()) {  //durations are always shown disabled
				if (prop.getDataType() == RequestProperty.DataType.Bool) {
					type = ControlType.ReadOnlyToggleField.ordinal();
				} else {
					//a property with an editable related time property is shown as one date cell
					RequestProperty datePart = prop.getRelatedProperty();
					if (datePart != null && datePart.getDataType() == RequestProperty.DataType.Time && !datePart.isReadOnly()) {
						type = ControlType.DateField.ordinal();
					} else {
						type = ControlType.ReadOnlyTextField.ordinal();
					}
				}
			} else {
				// Editable properties are checked in priority order: selection values, browsing,
				// the amount names, then the data type.
				if (prop.getSelectionValues().size() > 0) {					
					type = ControlType.SelectionValue.ordinal();
				} else if (prop.isBrowseable()) {
					type = ControlType.Browser.ordinal();
				} else if ((prop.getName() != null) && (prop.getName().equalsIgnoreCase("Amount") || prop.getName().equalsIgnoreCase("AmountRealized"))) {
					type = ControlType.Amount.ordinal();
				} else if (prop.getDataType() != null) {
					switch (prop.getDataType()) {
					case Bool:
						type = ControlType.ToggleField.ordinal();
						break;
					case Date:
						type = ControlType.DateField.ordinal();
						break;
					case Double:
					case Int:
					case String:
						type = ControlType.TextField.ordinal();
						break;
					case Time:
						type = ControlType.TimeField.ordinal();
						break;
					default:
						type = ControlType.None.ordinal();
						break;
					}
				} else {
					type = ControlType.None.ordinal();
				}
			}
		}
		return type;
	}
	
	public int getViewTypeCount() {
		return controlTypeCount;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		int t = getItemViewType(position);
		RequestProperty prop = getPropertyAt(position);
		ControlBase cell;
		// Converts the ordinal back into the enum so creation and binding can switch on it.
		ControlType ct = ControlType.values()[t];
		View view = convertView;
		// A fresh view is built only when there is nothing to reuse; since view types are per
		// ControlType, a reused view always holds a cell of the matching class in its tag.
		if (view == null) {
			switch (ct) {
			case Amount: {
				AmountCell asyncCell = new AmountCell(activity, this);
				cell = asyncCell;
				asyncCell.setCurrencyBrowserListener(currencyListener);
				view = asyncCell.getView();
				break;
			}
			case Browser: {
				BrowserCell browserCell = new BrowserCell(activity, this);
				cell = browserCell;
				browserCell.setBrowserCellListener(browserListener);
				view = browserCell.getView();
				break;
			}
			case Remarks: {
				Remarks remarksCell = new Remarks(activity, this);
				cell = remarksCell;				
				remarksCell.setOnRemarksCellListener(remarksListener);
				view = remarksCell.getView();
				break;
			}
			case AttachmentNewUpload: {
				SingleLineImageCell attachmentsCell = new SingleLineImageCell(activity, this);
				cell = attachmentsCell;
				attachmentsCell.setDisabled(true);
				view = attachmentsCell.getView();
				break;
			}
			case Attachment: {
				SingleLineImageCell attachmentsCell = new SingleLineImageCell(activity, this);
				cell = attachmentsCell;
				view = attachmentsCell.getView();
				view.setOnClickListener(attachmentClickListener);
				break;
			}
			case Separator: {				
				SeparatorHolder separatorCell = new SeparatorHolder(activity, this, R.layout.cell_sectionheader);
				cell = separatorCell;
				view = separatorCell.getView();
				// Separators reuse the section header layout with the underline removed; the title
				// is hidden in bindCell.
				view.findViewById(R.id.underline).setVisibility(View.GONE);				
				View contentView = view.findViewById(R.id.txtMain);				
				separatorCell.titleView = (TextView) contentView;
				break;
			}	
			case ReadOnlyToggleField: {
				ToggleCell toggleCell = new ToggleCell(activity, this);
				cell = toggleCell;
				toggleCell.setDisabled(true);
				view = toggleCell.getView();
				break;
			}
			case ToggleField: {
				ToggleCell toggleCell = new ToggleCell(activity, this);
				cell = toggleCell;
				view = toggleCell.getView();
				break;
			}
			case ReadOnlyTextField:
			case None: {
					TextViewCell tvCell = new TextViewCell(activity, this);
					cell = tvCell;
					// Durations use the read-only type but stay enabled.
					boolean disabled = true;
					if (prop.isDuration()) {
						disabled = false;
					}
					tvCell.setDisabled(disabled);
					
					view = tvCell.getView();
				}
				break;
			case DateField:
			case TimeField: {
				DateEditCell dateCell = new DateEditCell(activity, this);
				cell = dateCell;
				view = dateCell.getView();
				break;
			}
			case TextField: {
				TextEditCell textCell = new TextEditCell(activity, this);
				cell = textCell;
				view = textCell.getView();
				break;
			}
			case SelectionValue: {
				SelectionValueCell selCell = new SelectionValueCell(activity, this);
				cell = selCell;				
				view = selCell.getView();
				break;
			}
			default: {
				cell = null;
				break;
			}
			}
			if (view != null)
				view.setTag(cell);
		} else {
			// Reused view: the cell created earlier is taken back from the tag.
			cell = (ControlBase)view.getTag();
		}
		 
		// Binding runs for both new and reused cells, so every per-row setting must be reapplied
		// there.
		bindCell(cell, ct, prop, position);
		
		return view;
	}

	private void bindCell(ControlBase cell, ControlType type, RequestProperty prop, int position) {
		// Attachment and separator rows have no property, so mandatory is set only when one
		// exists.
		if (prop != null)
			cell.setMandatory(prop.isMandatory());
		//bind the property to the cell object
		switch (type) {
		case AttachmentNewUpload:
			if (cell instanceof SingleLineImageCell) {
				SingleLineImageCell attachmentCell = (SingleLineImageCell)cell;
				// Bottom uploads are indexed from the end: with count 7, position 5 gives index 1
				// and position 6 gives index 0. On top for a new request the index is position-1.
				int attachmentsIndex = getCount()-position-1;
				if (request.isNew() && attachmentsOnTop) {
					attachmentsIndex = position-1;
				}
				String attachmentText = uploadedAttachments.get(attachmentsIndex).getAttachmentName();
				attachmentCell.setTextAndImage(attachmentText, R.drawable.cell_icon_attachment, true);
			}
			break;
		case Attachment:
			if (cell instanceof SingleLineImageCell) {
				SingleLineImageCell attachmentCell = (SingleLineImageCell)cell;	
				if (request.isNew()) {
					// New requests show a translated add label with an add icon; existing ones
					// show the attachment count.
					String addAttachmentText = Translator.getInstance().translate("31617", "Attachment");
					attachmentCell.setTextAndImage(addAttachmentText, R.drawable.cell_icon_add, true);
				} else {
					String attachmentText = String.format("%d %s", request.getRequestAttachmentCount(), Translator.getInstance().translate("445", "Attachments"));
					attachmentCell.setTextAndImage(attachmentText, R.drawable.cell_icon_attachment, true);
				}
			} 
			break;
		case Amount:
			if (cell instanceof AmountCell) {
				((AmountCell)cell).setData(prop);
			}
			break;
		case Separator:
			if (cell instanceof SeparatorHolder) {
				((SeparatorHolder)cell).titleView.setVisibility(View.GONE);
			}
			break;
		case ReadOnlyTextField:
		case None:
			// Background and enabled state are reset each time because a reused cell may have
			// shown a duration before.
			if (cell instanceof TextViewCell) {
				((TextViewCell)cell).setNormalBackground(prop.isDuration());
				((TextViewCell)cell).setDisabled(!prop.isDuration());
				((TextViewCell)cell).setData(prop);
			}
			break;
		case ReadOnlyToggleField:
			if (cell instanceof ToggleCell) {
				((ToggleCell)cell).setDataWithDisabled(prop, true);
			}
			break;
		case ToggleField:
			if (cell instanceof ToggleCell) {
				((ToggleCell)cell).setDataWithDisabled(prop, false);
			}
			break;
		case DateField:
		case TimeField:
			if (cell instanceof DateEditCell) {
				((DateEditCell)cell).bindProperty(prop, fragmentManager);
			}
			break;
		case Remarks:
			if (cell instanceof Remarks) {
                  ((Remarks) cell).setData(prop);
            }
			break;			
		case Browser:
			if (cell instanceof BrowserCell) {
                  ((BrowserCell)cell).setData(prop);
            }
			break;
		case TextField:
			if (cell instanceof TextEditCell) {
				((TextEditCell)cell).setData(prop);
			}
			break;
		case SelectionValue:
			if (cell instanceof SelectionValueCell) {
				((SelectionValueCell)cell).setData(prop);
			}
			break;
		}
	}

	/**
	 * Minimal cell over the section header layout; titleView is set in getView and hidden when
	 * bound.
	 */
	static class SeparatorHolder extends ControlBase {
		TextView titleView;		

		public SeparatorHolder(Activity context, BaseAdapter adapter, int layoutID) {
			super(context, adapter, layoutID);
		}
		
		public View getView() {
			return cellView;
		}

	}
	
	/**
	 * Only one listener is kept; a later call replaces it, and every forward checks it for null.
	 */
	public void setOnRequestEditBaseListener(OnRequestEditBaseListener l) {
		listener = l;
	}
}
