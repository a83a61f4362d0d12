/*
 * Binds attachments to single-line rows showing each file name, and routes taps to the attachment
 * viewer. A tap builds an AttachmentDownloaderFragment, prepares it from the attachment's
 * in-memory bytes or from its ids, and passes it to the hosting activity when that activity is an
 * INavigationListener. When the adapter is deletable, each row's clear button asks for
 * confirmation and then calls the repository's deleteAttachment. The list passed in is the one
 * displayed, so its owner updates it in place and calls notifyDataSetChanged.
 */
package com.selvarel.synergy.core.activities.attachments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.interfaces.INavigationListener;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.model.attachments.Attachment;
import com.selvarel.synergy.core.repositories.AttachmentRepository;

import java.util.ArrayList;

public class AttachmentListAdapter extends ArrayAdapter<Attachment> {

	private String screenName;
	private Activity activity;
	/**
	 * The constructor replaces this with the caller's list, the same instance handed to
	 * ArrayAdapter, so both see the owner's changes.
	 */
	private ArrayList<Attachment> attachments = new ArrayList<Attachment>();
	private boolean deletable;
	private AttachmentRepository repository;
	/**
	 * Forwarded to prepareDownload for attachments that must be fetched; it is separate from the
	 * "offline" entry put in the bundle.
	 */
	private boolean offline;

	public AttachmentListAdapter(Activity context, String screenName, int resource, ArrayList<Attachment> objects, boolean deletable, AttachmentRepository repository, boolean offline) {
		super(context, resource, objects);

		this.activity = context;
		this.screenName = screenName;
		this.attachments = objects;
		this.deletable = deletable;
		this.repository = repository;
		this.offline = offline;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		RowItemHolder holder = null;
		// The tap listener and holder are created only when a row is inflated; recycled rows keep
		// both, so anything that depends on position has to go through the holder.
		if (rowView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(R.layout.cell_singleline_clear, parent, false);

			rowView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					GATracker.trackEvent(screenName, "AttachmentItemTapped", null, 0L);
					
					AttachmentDownloaderFragment down = new AttachmentDownloaderFragment();
                    
                    Bundle args = new Bundle();
                    // The bundle always carries offline=true, whatever the adapter's offline field
                    // holds.
                    args.putBoolean("offline", true);
                    down.setArguments(args);
                    // the row view is recycled, so the attachment currently bound to it is taken from its holder
                    Attachment selected = ((RowItemHolder) v.getTag()).attachment;
                    // Attachments that already hold their bytes are written locally without a
                    // fetch; the others are fetched by document and attachment id.
                    if (selected.getFile() != null) {
                    	down.prepareFromBytes(selected.getFileName(), selected.getFileExtension(), selected.getFile());
                    } else {
                    	down.prepareDownload(selected.getDocumentId(), selected.getAttachmentId(), selected.getFileName(), selected.getFileExtension(), offline);
                    }
                   
                    // If the host activity isn't an INavigationListener, the prepared fragment is
                    // dropped and the tap has no visible effect.
                    if (activity instanceof INavigationListener) {
    					((INavigationListener) activity).onNavigate(down, down.getFragmentName());
    				}
				}				
			});

			holder = new RowItemHolder();
			holder.titleView = (TextView) rowView.findViewById(R.id.txtMain);
			holder.deleteButton = (ImageButton) rowView.findViewById(R.id.btnClear);
			rowView.setTag(holder);
		} else {
			holder = (RowItemHolder) rowView.getTag();
		}
		// Rebinding on every call points a recycled row's holder at the attachment for this
		// position, which is what the tap listener reads.
		final Attachment attachment = attachments.get(position);
		holder.attachment = attachment;
		holder.titleView.setText(attachment.getFileName());

		// The delete listener is replaced on every bind, so a recycled row never deletes the
		// attachment it showed before.
		if (deletable) {
			// The attachment is captured at bind time, and the confirmation deletes that same
			// attachment when Yes is pressed.
			holder.deleteButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(activity).setTitle(attachment.getFileName()).setMessage(Translator.getInstance().translate("41622","Are you sure you want to delete this attachment?"))
							.setPositiveButton(Translator.getInstance().translate("1014", "Yes"), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									GATracker.trackEvent(screenName, "DeleteAttachmentTapped", null, 0L);
									repository.deleteAttachment(attachment.getAttachmentId());
								}
							}).setNegativeButton(Translator.getInstance().translate("1015", "No"), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							}).show();
				}
			});
		} else {
			holder.deleteButton.setVisibility(View.GONE);
		}

		return rowView;
	}

	/**
	 * Per-row view cache stored as the row's tag; attachment is the item last bound to that row.
	 */
	static class RowItemHolder {
		TextView titleView;
		ImageButton deleteButton;
		Attachment attachment;
	}

}
