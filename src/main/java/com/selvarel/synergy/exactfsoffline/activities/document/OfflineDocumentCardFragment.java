/*
 * Shows one document or contract card that the user can download for offline use, and can read it
 * back from local storage. Before the fragment starts, setDocument or setDownloadInfo must record
 * the identifying fields. Both then look the ID up in MasterDataSource, which sets isDownloaded
 * and lastDownloaded. Those two values pick the menu label and icon and feed the info tab. Both
 * the menu item and the info tab's button open DownloadDocumentDialog. The dialog reports back
 * through onDownloadFailed, which reloads the stored copy, updates the icon, info tab and pager,
 * and tells the refresh listener.
 */
package com.selvarel.synergy.exactfsoffline.activities.document;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.selvarel.synergy.core.activities.document.DocumentCardFragment;
import com.selvarel.synergy.core.activities.document.DocumentCardInfoFragment;
import com.selvarel.synergy.core.activities.interfaces.NeedsRefreshListener;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.model.attachments.Attachment;
import com.selvarel.synergy.core.model.documents.Document;
import com.selvarel.synergy.exactfsoffline.R;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBAttachment;
import com.selvarel.synergy.exactfsoffline.dataaccess.sqlite.MasterDataSource;
import com.selvarel.synergy.exactfsoffline.repositories.interfaces.IDownloadDocumentCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OfflineDocumentCardFragment extends DocumentCardFragment implements DocumentCardInfoFragment.DownloadButtonListener, IDownloadDocumentCallback {
	private final int viewType = 1;
	private String requestId;
	private String jobHeader;
	private String serviceActivityId;
	private String division;
	private boolean isDownloaded;
	/**
	 * Holds the document given to setDocument, or the stored copy reloaded after a download. In
	 * offline mode loadData reads the document and its attachments from it.
	 */
	private Document document2;
	private boolean isContract;
	/**
	 * When true, loadData reads from the local database instead of the base class and
	 * hasInlineBody reports an inline body.
	 */
	private boolean isOffLine;
	private NeedsRefreshListener refreshListener;
	private Menu menu;
	/**
	 * Date the local copy was stored, or null when no local copy exists.
	 */
	protected Date lastDownloaded;

	/*
	 * Set the needed info from a document
	 */
	public void setDocument(Document document) {
		this.document2 = document;
		// Both fields are set because loadData copies document2 back into the inherited document
		// when offline.
		this.document = document;
		documentId = document.getID();
		jobHeader = document.getJobHeader();
		serviceActivityId = document.getServiceActivityID();
		requestId = document.getRequestID();
		division = document.getDivision();

		loadDownloadState(document.getID());
	}

	/**
	 * Takes only identifiers and does not fill document2, so offline loading still relies on
	 * setDocument.
	 */
	public void setDownloadInfo(String documentId, String requestId, String jobHeader, String serviceActivityId, String division) {
		super.setDocumentId(documentId);

		this.requestId = requestId;
		this.jobHeader = jobHeader;
		this.serviceActivityId = serviceActivityId;
		this.division = division;

		loadDownloadState(documentId);
	}

	/**
	 * Any document found in the local store counts as downloaded, and its stored download date is
	 * kept. A missing one clears both values.
	 */
	private void loadDownloadState(String documentID) {
		Document document = MasterDataSource.getInstance(getContext()).getDocument(documentID);

		if (document != null) {
			this.isDownloaded = true;
			this.lastDownloaded = document.getDateDownloaded();
		} else {
			this.isDownloaded = false;
			this.lastDownloaded = null;
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// The item always gets id Menu.FIRST, which onOptionsItemSelected matches. Only its title
		// and icon depend on whether a local copy exists.
		if (isDownloaded) {
			menu.add(0, Menu.FIRST, 0, Translator.getInstance().translate("42510", "Download again")).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			menu.getItem(0).setIcon(R.drawable.ic_download_circle_white);
		} else {
			menu.add(0, Menu.FIRST, 0, Translator.getInstance().translate("32572", "Download")).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			menu.getItem(0).setIcon(R.drawable.ic_download_white);
		}
		// Kept so onDownloadFailed can swap the icon after a download without rebuilding the menu.
		this.menu = menu;
	}

	private void showDownloadDialog(final String documentId) {
		DownloadDocumentDialog dialog = new DownloadDocumentDialog();
		dialog.setIsContract(isContract);
		dialog.setDownloadDocumentCallback(this);
		dialog.setDocumentInfo(documentId, requestId, jobHeader, serviceActivityId, division);

		// The boolean resource decides whether the download screen shows as a dialog or is
		// navigated to as a full page.
		if (getResources().getBoolean(R.bool.above_treshold_phablet)) {
			dialog.show(getFragmentManager(), "");
		} else {
			getMainActivity().onNavigate(dialog, "");
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case Menu.FIRST:
			// The label "Menu" here and "Info" in onDownloadRequested record which control started
			// the download.
			GATracker.trackTiming(getScreenName(), "DownloadTapped", "Menu", 0L);
			showDownloadDialog(documentId);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onDownloadFailed(String sqlDownloadId) {
		// If the reported ID is in the local store, the stored copy replaces both document fields,
		// so offline loading shows it.
		Document stored = MasterDataSource.getInstance(getContext()).getDocument(sqlDownloadId);
		if (stored != null) {
			document2 = stored;
			document = stored;
		}
		// The state is reloaded by this fragment's own documentId, not by the ID the callback
		// reported.
		loadDownloadState(documentId);
		if (menu != null && menu.size() > 0) {
			menu.getItem(0).setIcon(R.drawable.ic_download_circle_white);
		}
		onPrepareOptionsMenu(menu);

		// Prefers the date of the copy just found, else keeps the date loaded earlier.
		this.pagerAdapter.getInfoFragment().setLastDownloaded(stored != null ? stored.getDateDownloaded() : lastDownloaded);
		this.pagerAdapter.getInfoFragment().setOffLineMode(true);

		if (getResources().getBoolean(R.bool.above_treshold_phablet)) {
			// On wide layouts the action bar navigation is reselected when the pager is on page
			// index 2. Otherwise the adapter is notified so its pages rebind.
			if (pager.getCurrentItem() == 2) {
				getActionBar3().setSelectedNavigationItem(2);
			}
		} else {
			pagerAdapter.notifyDataSetChanged();
		}
		//Notify fragments that need refreshing
		if (refreshListener != null) {
			refreshListener.onRefreshNeeded();
		}
	}

	@Override
	public void onDownloadRequested() {
		GATracker.trackTiming(getScreenName(), "DownloadTapped", "Info", 0L);
		showDownloadDialog(documentId);
	}

	/**
	 * Progress messages are ignored by this screen.
	 */
	@Override
	public void onDownloadProgress(String message) {
	}

	@Override
	protected boolean hasInlineBody() {
		return isOffLine;
	}

	@Override
	protected void loadData() {
		if (isOffLine) {
			document = document2;
			// Each stored attachment becomes an Attachment with an empty file extension. It keeps
			// its file, file name, document ID and row ID.
			List<DBAttachment> dbAttachments = MasterDataSource.getInstance(getContext()).getAttachments(document2.getID());

			attachments = new ArrayList<Attachment>();

			for (DBAttachment attachment : dbAttachments) {
				Attachment att = new Attachment();
				att.setFile(attachment.getFile());
				att.setDocumentId(attachment.getDocumentId());
				att.setAttachmentId(attachment.getId());
				att.setFileExtension("");
				att.setFileName(attachment.getFileName());
				attachments.add(att);
			}
		} else {
			super.loadData();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (isContract) {
			setActionBarTitle(Translator.getInstance().translate("10421", "Contract"));
		}

		// The info tab is always put in offline mode and given the download date and this fragment
		// as its button listener. This needs the pager adapter to exist after super.onStart.
		this.pagerAdapter.getInfoFragment().setOffLineMode(true);
		this.pagerAdapter.getInfoFragment().setLastDownloaded(lastDownloaded);
		this.pagerAdapter.getInfoFragment().setDownloadButtonListener(this);
	}

	/*
	 * Set if displaying data from a contract or not
	 */
	public void setIsContract(boolean contract) {
		// Read in onStart for the title and passed to the download dialog, so it must be set
		// before either happens.
		this.isContract = contract;
	}

	/*
	 * Set if displaying offline data from local storage or not
	 */
	public void setIsOffLine(boolean offLine) {
		this.isOffLine = offLine;
	}

	public void setNeedsRefreshListener(NeedsRefreshListener listener) {
		this.refreshListener = listener;
	}
}
