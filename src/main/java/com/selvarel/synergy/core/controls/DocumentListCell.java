/*
 * Builds one row of a document list from a DocumentListItem, choosing the extended or plain layout
 * at construction. Only the extended layout finds the email icon, type label, attachment button
 * and progress bar; in the plain layout they stay null. That is why the progress methods and
 * setData check for null or for the extended flag. Taps reach the registered callbacks only after
 * setData has supplied an item and the matching listener is set. setShowDateCreatedInstead should
 * come before setData, which fills the date label.
 */
package com.selvarel.synergy.core.controls;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.documents.DocumentListItem;

public class DocumentListCell {

    private MainActivity activity;
    private View view;
    private DocumentListItem item;
    private OnAttachmentInDocListListener attachmentListener;
    private DocumentCellListener cellListener;
    private ImageView icon;
    private TextView lblTitle;
    private TextView descriptionLabel;
    private TextView dateLabel;
    private ImageButton attachmentButton;
    private ProgressBar progressBar;
    private boolean extended, showDateCreated;
    private LayoutInflater inflater;

    /**
     * Setting disableCellClick to true leaves the row without a click handler. Both layouts must
     * contain R.id.GridLayout for the click wiring to work.
     */
    public DocumentListCell(MainActivity act, boolean extended, boolean disableCellClick) {
        activity = act;
        inflater = activity.getLayoutInflater();

        this.extended = extended;
        if (this.extended) {
            view = inflater.inflate(R.layout.cell_document_extended_list, null);
            icon = (ImageView) view.findViewById(R.id.icon_isEmail);
            lblTitle = (TextView) view.findViewById(R.id.typeLabel);
            attachmentButton = (ImageButton) view.findViewById(R.id.btnAttachment);
            attachmentButton.setOnClickListener(attachmentClickListener);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBarAttachment);
        } else
            view = inflater.inflate(R.layout.cell_document_list, null);

        if (disableCellClick == false) {
            RelativeLayout gridLayout = (RelativeLayout) view.findViewById(R.id.GridLayout);
            gridLayout.setOnClickListener(cellClickListener);
        }

        descriptionLabel = (TextView) view.findViewById(R.id.descriptionLabel);
        dateLabel = (TextView) view.findViewById(R.id.dateLabel);
    }

    /**
     * Field initializers run before the constructor body, so both listeners already exist when the
     * constructor attaches them.
     */
    private View.OnClickListener cellClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (item == null || cellListener == null) return;
            cellListener.onCellClick(DocumentListCell.this, item);
        }
    };

    /**
     * Hands the callback the item's id rather than the item. Each tap is also logged through
     * GATracker under the activity's screen name.
     */
    private View.OnClickListener attachmentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (item == null || attachmentListener == null) return;
            GATracker.trackTiming(activity.getScreenName(), "AttachmentItemTapped", null, 0L);
            attachmentListener.onAttachmentClick(DocumentListCell.this, item.getId());
        }
    };

    /**
     * Swaps the attachment button for the spinner while work is running. INVISIBLE keeps the
     * button's layout space, so the row does not shift.
     */
    public void showProgress() {
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
        if (attachmentButton != null)
            attachmentButton.setVisibility(View.INVISIBLE);
    }

    public void hideProgress() {
        if (progressBar != null)
            progressBar.setVisibility(View.INVISIBLE);
        if (attachmentButton != null)
            attachmentButton.setVisibility(View.VISIBLE);
    }

    public View getView() {
        return view;
    }

    public void setAttachmentInDocListListener(
            OnAttachmentInDocListListener attachmentListener) {
        this.attachmentListener = attachmentListener;
    }

    /**
     * item must not be null, because its fields are read at once. The date shown is the creation
     * or modification date, depending on showDateCreated.
     */
    public void setData(DocumentListItem item) {
        this.item = item;
        if (extended)
            icon.setVisibility(item.isEmail() ? View.VISIBLE : View.GONE);
        descriptionLabel.setText(item.getSubject());
        if (showDateCreated) {
            dateLabel.setText(Utilities.formatLocalDate(item.getCreatedDate()));
        } else {
            dateLabel.setText(Utilities.formatLocalDate(item.getModifiedDate()));
        }
        if (lblTitle != null) {
            lblTitle.setText(item.getTypeName());
        }
        if (attachmentButton != null) {
            // A count of zero hides the button but keeps its space.
            if (item.getAttachmentCount() > 0) {
                attachmentButton.setVisibility(View.VISIBLE);
            } else {
                attachmentButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    public static interface OnAttachmentInDocListListener {
        public void onAttachmentClick(DocumentListCell cell, String docId);
    }

    public static interface DocumentCellListener {
        public void onCellClick(DocumentListCell cell, DocumentListItem item);
    }

    public void setDocumentCellListener(DocumentCellListener cellListener) {
        this.cellListener = cellListener;
    }

    public void setShowDateCreatedInstead(boolean flag) {
        showDateCreated = flag;
    }
}
