/*
 * Renders one DocumentListItem as a list row with a download icon, subject and modified date. The
 * constructor inflates the layout and wires the download icon, plus the row container unless
 * noRowClick is true. setData then binds a document and picks the icon that matches its downloaded
 * state. Both clicks only call the DocumentCellListener, and only once a document is bound and a
 * listener is set, so taps before that are ignored.
 */
package com.selvarel.synergy.exactfsoffline.controls;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.documents.DocumentListItem;
import com.selvarel.synergy.exactfsoffline.R;

public class DocumentWithDownloadListCell {


    private MainActivity activity;
    private View view;
    private ImageView downloadButton;
    private TextView descriptionText;
    private TextView dateText;
    private LayoutInflater inflater;
    private DocumentListItem document;
    private DocumentCellListener listener;

    /**
     * Creates a new documentlist cell, containing a view and necessary data references and sets the onClick listener of the
     * view to be this class's internal view click listener.
     */
    public DocumentWithDownloadListCell(MainActivity context, boolean noRowClick) {
        this.activity = context;
        inflater = context.getLayoutInflater();
        view = inflater.inflate(R.layout.cell_document_download_list, null);
        downloadButton = (ImageView) view.findViewById(R.id.btn_download);
        downloadButton.setOnClickListener(downloadClickListener);
        // With noRowClick true the container gets no listener, so only the download icon reacts to
        // taps.
        if (!noRowClick) {
            RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.GridLayout);
            rl.setOnClickListener(rowClickListener);
        }

        descriptionText = (TextView) view.findViewById(R.id.descriptionLabel);

        dateText = (TextView) view.findViewById(R.id.dateLabel);

    }

    /**
     * Gets the view from the cell.
     */
    public View getView() {

        return view;
    }

    /**
     * Bind a DocumentListItem to the cell
     */
    public void setData(DocumentListItem document) {
        this.document = document;

        // The icon is made visible on every bind, whatever state the view was in before.
        downloadButton.setVisibility(View.VISIBLE);


        // Downloaded documents get the circled download icon and others the plain one. A tap on
        // either still calls onDownloadRequested.
        if (document.isDownloaded())
            downloadButton.setImageDrawable(downloadButton.getResources().getDrawable(R.drawable.ic_download_circle));
        else
            downloadButton.setImageDrawable(downloadButton.getResources().getDrawable(R.drawable.ic_download));

        descriptionText.setText(document.getSubject());
        dateText.setText(Utilities.formatLocalDate(document.getModifiedDate()));
    }

    private View.OnClickListener downloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //Download has been clicked
            if (document != null && listener != null) {
                // Passes only the document; the row callback below also passes this cell as
                // sender.
                listener.onDownloadRequested(document);
            }
        }
    };

    private View.OnClickListener rowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (document != null && listener != null) {
                listener.onRowClicked(DocumentWithDownloadListCell.this, document);
            }
        }
    };

    /**
     * Sets the listener for the list cell
     */
    public void setDocumentCellListener(DocumentCellListener listener) {
        this.listener = listener;
    }

    /**
     * Interface for the class listener
     */
    public interface DocumentCellListener {
        public void onDownloadRequested(DocumentListItem document);

        public void onRowClicked(DocumentWithDownloadListCell sender, DocumentListItem document);
    }

}
