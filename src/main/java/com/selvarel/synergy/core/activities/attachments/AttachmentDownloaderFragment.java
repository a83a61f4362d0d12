/*
 * Opens one attachment in an external viewer app. A caller first calls prepareDownload (to fetch
 * by document and attachment id) or prepareFromBytes (for bytes already in memory), then navigates
 * here. onStart checks the storage permission and calls startDownload, either directly or after
 * onRequestPermissionsResult reports a grant. In-memory bytes are written to a Media folder under
 * the app's files directory and handed straight to onFileDownloaded, while id-based fetches go
 * through the repository, which reports to onFileDownloaded or onDownloadError. onFileDownloaded
 * builds a FileProvider URI, opens a chooser and removes the fragment from the back stack, as
 * every error path also does.
 */
package com.selvarel.synergy.core.activities.attachments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.selvarel.synergy.core.activities.base.BaseListFragment;
import com.selvarel.synergy.core.activities.interfaces.RefreshListener;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.repositories.AttachmentRepository;
import com.selvarel.synergy.core.repositories.interfaces.IAttachmentDownloadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class AttachmentDownloaderFragment extends BaseListFragment implements RefreshListener, IAttachmentDownloadCallback {
	
	private String documentId;
	private String fileName;
	private String fileExtension;
	private AttachmentRepository repository;
	private boolean offline;
	/**
	 * Bytes to write locally; only read when hasContent is true, which prepareFromBytes sets and
	 * nothing in this class clears.
	 */
	private byte[] content;
	private boolean hasContent;
	/**
	 * Both prepare methods reset this to an empty string, so onFileDownloaded derives the type
	 * from the file's URI.
	 */
	private String mimeType;
	private String attachmentId;
	private File file;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The repository is handed this fragment, which implements IAttachmentDownloadCallback, as
        // the receiver of its download results.
        repository = new AttachmentRepository(this);
        setShowRefreshButton(true);
        setShowAddButton(false);
        setShowEditButton(false);
        setShowSaveButton(false);
	}
    
	private void startDownload() {
		// The folder is created on demand; mkdir's result isn't checked, so a failure surfaces
		// later as an IOException from the output stream.
		File folder = new File(this.getActivity().getFilesDir().getPath(), "Media");
		if (!folder.exists()) {
			folder.mkdir();
		}
		if (hasContent) {
			FileOutputStream ou = null;
			try {
				File f = new File(folder.getAbsolutePath(), fileName);
				// Canonical paths resolve ".." and links, so a fileName such as "../x" lands
				// outside Media and is rejected; the trailing separator also stops a sibling such
				// as "Media2" from passing the prefix test.
				if (!f.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
					throw new IOException("Attachment file name points outside the media folder");
				}
				ou = new FileOutputStream(f.getAbsolutePath());
				if (!f.exists()) {
					f.createNewFile();
				}
				ou.write(content);
				ou.close();
				// This is the same handler the repository path reports to, so both sources share
				// the viewer logic.
				onFileDownloaded(f);
			} catch (IOException e) {
				// Any write failure closes the stream quietly and goes to onDownloadError, which
				// closes the fragment.
				if (ou != null) {
					try {
						ou.close();
					} catch (IOException ignored) {
					}
				}
				onDownloadError("Could not show attachment");
			}
			
			
		} else {
			repository.downloadAttachment(documentId, attachmentId, fileName, fileExtension, offline);
		}
		// The spinner is shown on both paths, even when the file was already passed to
		// onFileDownloaded synchronously.
		if (getPullToRefreshLayout() != null) {
			getPullToRefreshLayout().setRefreshing(true);
		}
		setActionBarTitle(fileName);
	}

	@Override
	public void onStart() {
		//make sure that we have permissions. If not ask for it
		super.onStart();
			// This runs on every onStart, so each start with the permission already granted calls
			// startDownload again.
			int permissionCheck = ContextCompat.checkSelfPermission(this.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

				// When the user has denied before, a dialog explains first and the request is made
				// only from its OK button; request code 4 is the one matched in
				// onRequestPermissionsResult.
				if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						AlertDialog.Builder ad = new AlertDialog.Builder(getContext());
						ad.setMessage("Without permissions we are unable to download the requested file." +
								"Please provide permission in the next screen.");
						ad.setPositiveButton(Translator.getInstance().translate("9830","OK"), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);
							}
						});
						ad.create().show();

					} else {
					requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);
				}
			} else{
				startDownload();
			}
	
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 4: {
				// An empty grantResults array, as from an interrupted request, counts as a denial.
				if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
					startDownload();
				} else {
					AlertDialog.Builder ad = new AlertDialog.Builder(getContext());
					ad.setMessage("You are unable to use this feature. Please provide permissions in the Device->Settings->Apps");
					ad.setPositiveButton(Translator.getInstance().translate("9830","OK"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					ad.create().show();
				}
				return;
			}
		}
	}

	/**
	 * Pops by the name from getFragmentName, the same name the list adapter navigates with;
	 * POP_BACK_STACK_INCLUSIVE removes this entry as well as any above it.
	 */
	private void showErrorAndClose(String errorMessage) {
		Utilities.showToast(getActivity(), errorMessage);
    	final FragmentManager fm = this.getSupportFragmentManager();
    	if (fm != null) {
    		fm.popBackStack(this.getFragmentName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    	}
	}
    
	@Override
	public void onRefresh() {
		// Refresh is not supported, we simply return
	}

	@Override
	public void onFileDownloaded(File file) {
		this.file = file;
	    // The local copy is only cleaned up when the VM exits; nothing here deletes it after the
	    // viewer opens.
	    this.file.deleteOnExit();
		// Falls back to the last dot-separated part of fileName: "report.v2.pdf" gives "pdf",
		// while a name without a dot, such as "report", yields the whole name.
		if (fileExtension == null || fileExtension.length() == 0) {
			String[] fileNameSplit = fileName.split("\\.");
	    	fileExtension = fileNameSplit[fileNameSplit.length -1];
	    }
	    // A leading dot is dropped, so ".pdf" becomes "pdf".
	    if (fileExtension != null && fileExtension.length() > 0 && fileExtension.startsWith(".")) {
	    	fileExtension = fileExtension.substring(1);
	    }
		// The authority, package name plus ".fileprovider", must match the FileProvider declared
		// for the app. Otherwise getUriForFile throws, and the outer catch logs it and closes.
		try {
			//create uri for the given file
			Uri uri = FileProvider.getUriForFile(getContext(), getActivity().getPackageName() +
					".fileprovider", this.file);
			// The type is empty after either prepare method, so it normally comes from the URI; if
			// that is empty too, the "No application" message is shown.
			if (Utilities.isEmpty2(mimeType)) {
				mimeType = Utilities.getMimeType(getContext(), uri);
			}
			if (!Utilities.isEmpty2(mimeType)) {
				//create ACTION_VIEW intent
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// URI grants on the intent let the chosen viewer read the FileProvider content
				// without access to the app's private folder.
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				intent.setDataAndType(uri, mimeType);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					//start activity with the created Intent and chooser to select app
					this.startActivity(Intent.createChooser(intent, "Select App to open Attachment"));
					 //GRANTING PERMISSION TO CHOOSER APP FOR ACCESSING FILE
					List<ResolveInfo> resInfoList = getContext().getPackageManager()
							.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
					// Each app that resolves the view intent also gets an explicit grant on the
					// URI, which covers whichever one is picked in the chooser.
					for (ResolveInfo resolveInfo : resInfoList) {
						String packageName = resolveInfo.activityInfo.packageName;
						getContext().grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					}
					// After the viewer is launched the fragment removes itself, so Back returns to
					// the screen below it.
					FragmentManager fm = this.getSupportFragmentManager();
					if (fm != null) {
						fm.popBackStack(this.getFragmentName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
					}
				} catch (ActivityNotFoundException e) {
					showErrorAndClose(Translator.getInstance().translate("41768", "No application available to view this type of attachment."));
				}
			} else {
				showErrorAndClose(Translator.getInstance().translate("41768", "No application available to view this type of attachment."));
			}
		}catch (Exception e){
			Log.d("Synergy", "Could not show attachment", e);
			showErrorAndClose("Could not show attachment");
		}
	}

	@Override
	public void onDownloadError(String errorMessage) {
		showErrorAndClose(errorMessage);
	}

	public String getFragmentName() {
		return "AttachmentDownloader";
	}
    
    /**
     * Sets up an id-based fetch; this must happen before onStart, because startDownload reads
     * these fields. hasContent keeps whatever value it had.
     */
    public void prepareDownload(String documentId, String attachmentId, String fileName, String fileExtension, boolean offline) {
    	this.documentId = documentId;
    	this.attachmentId = attachmentId;
    	this.fileName = fileName;
    	this.fileExtension = fileExtension;
    	this.offline = offline;
    	this.mimeType = "";
    }
    
    /**
     * When the given extension is empty per Utilities.isEmpty2, it is taken from the text after
     * the last dot, as in onFileDownloaded.
     */
    public void prepareFromBytes(String fileName, String fileExtension, byte[] content) {
    	this.fileName = fileName;
    	this.fileExtension = fileExtension;
    	if (Utilities.isEmpty2(this.fileExtension)) {
    		String[] fileNameSplit = this.fileName.split("\\.");
        	this.fileExtension = fileNameSplit[fileNameSplit.length -1];
    	}
    	this.hasContent = true;
    	this.content = content;
    	this.mimeType = "";
    }
}
