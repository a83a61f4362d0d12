/*
 * Shows the attachments of one workflow request and uploads new photos or files to it. setData
 * must supply the request before onCreate, which decides from the server version and the request
 * whether add and delete are allowed. onStart loads the list once; onAdd checks the storage
 * permission, and launchCamera opens a capture or pick chooser whose result onActivityResult turns
 * into bytes for the binary data repository. Progress arrives in onValueReceived, onTripleReceived
 * links the uploaded data to the request, and onUploadSucceeded reloads the list. hasPendingUpload
 * and uploadProgress survive a pause, so onStart can reshow the progress dialog.
 */
package com.selvarel.synergy.core.activities.attachments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import com.selvarel.synergy.core.activities.base.BaseListFragment;
import com.selvarel.synergy.core.activities.interfaces.AddListener;
import com.selvarel.synergy.core.activities.interfaces.RefreshListener;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.controls.ExactProgressDialog;
import com.selvarel.synergy.core.controls.ProgressDialogListener;
import com.selvarel.synergy.core.dataaccess.datamodel.attachments.AttachmentListItemData;
import com.selvarel.synergy.core.helpers.ApplicationInfoProvider;
import com.selvarel.synergy.core.helpers.AttachmentHelper;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.attachments.Attachment;
import com.selvarel.synergy.core.model.workflow.Request;
import com.selvarel.synergy.core.repositories.AttachmentRepository;
import com.selvarel.synergy.core.repositories.BinaryDataRepository;
import com.selvarel.synergy.core.repositories.interfaces.IAttachmentListCallback;
import com.selvarel.synergy.core.repositories.interfaces.IAttachmentUploadCallback;
import com.selvarel.synergy.core.repositories.interfaces.IBinaryDataCallback;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.tika.io.IOUtils;

public class AttachmentListFragment extends BaseListFragment implements AddListener, RefreshListener, ProgressDialogListener, IAttachmentListCallback, IAttachmentUploadCallback, IBinaryDataCallback {

	private ArrayList<Attachment> attachments;
	private AttachmentListAdapter adapter;
	private String requestId;
	private Request request;
	private boolean loaded;
	private BinaryDataRepository binaryDataRepository;
	private AttachmentRepository attachmentRepository;
	private ExactProgressDialog progressDialog;
	/**
	 * Set when bytes are handed to upload and cleared only by dismissProgress(true); it decides
	 * whether onStart reshows progress and whether cancelling the dialog cancels the upload.
	 */
	private boolean hasPendingUpload;
	private File photoFile;
	/**
	 * The last reported percentage, shown against a maximum of 100; it is kept across onPause so
	 * the reshown dialog resumes at the same value.
	 */
	private int uploadProgress = 0;
    /**
     * The dialog is built lazily; dismissProgress nulls it, so the next call builds a fresh one.
     */
    private void updateProgress(int progress) {
		if (progressDialog == null) {
			progressDialog = new ExactProgressDialog(getContext());
			// Back can cancel the dialog but a touch outside cannot; this fragment is its listener
			// and cancels a pending upload in onProgressDismissed.
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(Translator.getInstance().translate("41621", "Uploading"));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setProgressNumberFormat(null);
			progressDialog.setDialogListener(this);
			progressDialog.setMax(100);
		}
		progressDialog.setProgress(progress);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}
    
    private void showErrorAndStopRefresh(String errorMessage) {
		Utilities.showToast(getActivity(), errorMessage);
		if (getPullToRefreshLayout() != null) {
			getPullToRefreshLayout().setRefreshComplete();
		}
    }
    
    /**
     * false, from onPause, only hides the dialog; true also clears the upload state and is used
     * once an upload ends, fails or is cancelled.
     */
    private void dismissProgress(boolean setResetState) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (setResetState) {
			uploadProgress = 0;
			hasPendingUpload = false;
		}

    }
    private void launchCamera() {
		// Cleared first so that a failed file creation leaves null, which onActivityResult reports
		// as "Image not found" when no URI comes back.
		photoFile = null;
		try {
			photoFile = AttachmentHelper.createMediaFile(getContext());
			photoFile.deleteOnExit();
		}catch (Exception e) {
			Utilities.showToast(getActivity(), "Unable to temporarily store image. Please check if there is enough space available.");
			return;
		}
		Intent chooser = null;
		// The authority must match the app's declared FileProvider, as in the attachment
		// downloader.
		Uri contentUri = FileProvider.getUriForFile(getContext(), getActivity().getPackageName() +
				".fileprovider", photoFile);

		// Whether a capture option is offered depends on the device reporting a camera; a null
		// chooser means nothing is launched.
		chooser = AttachmentHelper.createChooserIntent(contentUri, getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA));
		if (chooser != null){
			List<ResolveInfo> resInfoList = getContext().getPackageManager()
					.queryIntentActivities(chooser, PackageManager.MATCH_DEFAULT_ONLY);
			// Every app able to handle the chooser gets write access to the URI, so a camera app
			// can save the photo into photoFile.
			for (ResolveInfo resolveInfo : resInfoList) {
				String packageName = resolveInfo.activityInfo.packageName;
				getContext().grantUriPermission(packageName, contentUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
			chooser.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
					Intent.FLAG_GRANT_WRITE_URI_PERMISSION );
			// Request code 1 is the one onActivityResult handles.
			startActivityForResult(chooser, 1);
		}

	}
    
    /**
     * Needs onCreate to have built attachments and adapter, and needs the pull-to-refresh layout;
     * the list is emptied before the fetch and refilled in onAttachmentsReceived.
     */
    private void reloadAttachments() {
		getPullToRefreshLayout().setRefreshing(true);
        attachments.clear();
        adapter.notifyDataSetChanged();
    	attachmentRepository.loadAttachments(requestId);
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setScreenName("AttachmentList");
		super.onCreate(savedInstanceState);

        loaded = false;
        attachments = new ArrayList<Attachment>();
        setShowRefreshButton(true);
        boolean showDeleteButton = false;
        double version = ApplicationInfoProvider.getInstance().getServerInfo().getFullVersion();
        // Servers below version 253 always allow add and delete; from 253 on, the request's
        // attachments field must exist and must not be read-only. The request is read only in the
        // second case, so for such servers setData must run before onCreate.
        if ((version < 253) || ((version >= 253) && request.getAttachments() != null && !request.getAttachments().isReadOnly())) {
        	setShowAddButton(true);
            showDeleteButton = true;
        }
        
        binaryDataRepository = new BinaryDataRepository(this);
        attachmentRepository = new AttachmentRepository(this);
    	
        // The adapter displays this fragment's attachments list and deletes through the same
        // repository, which was created with this fragment as its callback; offline is always true
        // here.
        adapter = new AttachmentListAdapter(getMainActivity(), this.getScreenName(), 0, attachments, showDeleteButton, attachmentRepository, true);
        setListAdapter(adapter);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			// Same request code 4 that onAdd uses; a grant goes straight on to launchCamera.
			case 4: {
				if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
					launchCamera();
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
    
	@Override
	public void onStart() {
		super.onStart();
        // loaded prevents a reload on every restart; after the first load the list is reloaded
        // only by refresh, upload or delete.
        if (!loaded) {
            reloadAttachments();
        }
		// An upload that outlived a pause gets its listener registered again and its dialog
		// reshown at the saved progress.
		if (hasPendingUpload) {
			binaryDataRepository.registerUploadListener();
			updateProgress(uploadProgress);
		}
        loaded = true;
		setActionBarTitle(Translator.getInstance().translate("445", "Attachments"));
	}

	@Override
	public void onPause() {
		super.onPause();
		// false keeps hasPendingUpload and uploadProgress so that onStart can restore the dialog.
		dismissProgress(false);
	}



	public void setData(Request request) {
        this.requestId = request.getRequestID();
        this.request = request;
	}



    @Override
    public void onPairUpdated(String currentValue, String maxValue) {
    }

    @Override
    public void onPairError(String errorMessage, String attachmentID) {

		dismissProgress(true);

		GATracker.trackException("Could not upload image");
		Utilities.showToast(getActivity(), errorMessage);
    }

    @Override
    public void onAttachmentsReceived(List<Attachment> attachments) {
		getPullToRefreshLayout().setRefreshComplete();
		if (getListView() != null) {
			getListView().smoothScrollToPosition(0);
		}
        // The list is cleared and refilled in place because the adapter holds the same instance; a
        // null or empty result shows the no-data view.
        this.attachments.clear();
        if (attachments != null && attachments.size() > 0) {
            setNoDataVisible(false);
            this.attachments.addAll(attachments);
        } else {
            setNoDataVisible(true);
        }
        adapter.notifyDataSetChanged();
    }



    @Override
    public void onAdd() {
    	
		GATracker.trackEvent(this.getScreenName(), "AddPhotoTapped", null, 0L);
		int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

			if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				AlertDialog.Builder ad = new AlertDialog.Builder(getContext());
				ad.setMessage("Without permissions we are unable to upload photos" +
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
		} else {
			launchCamera();
		}
    }

    @Override
    public void onFetchError(String errorMessage) {

		// Tracked as a failed delete; unlike the upload errors, it leaves the progress dialog and
		// the upload state as they are.
		GATracker.trackException("Could not delete attachment");
		Utilities.showToast(getActivity(), errorMessage);
    }

    @Override
    public void onRefresh() {
    	reloadAttachments();
    }

    @Override
    public void onTextError(String errorMessage) {
		// Tracked as a cancelled upload, and the upload state is reset.
		GATracker.trackEvent(this.getScreenName(), "UploadCancelled", null, 0L);
		dismissProgress(true);
    }

    @Override
    public void onValueReceived(final double progress) {
		// Posted to the UI thread so the dialog is updated there whatever thread reports progress;
		// the cast truncates, so 42.9 shows as 42.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				uploadProgress = (int) progress;
				updateProgress(uploadProgress);
			}
		});
    }

    @Override
    public void onUploadSucceeded(AttachmentListItemData attachment) {
		dismissProgress(true);
    	
		reloadAttachments();
        // Marks the request as having attachments and raises its count locally, so the request
        // reflects the upload without being fetched again.
        if(this.request.getAttachments() != null) {
        	this.request.getAttachments().setValue("1");
        }
        this.request.setRequestAttachmentCount(this.request.getRequestAttachmentCount() + 1);
    }

    @Override
    public void onRefreshError(String errorMessage) {
		showErrorAndStopRefresh(errorMessage);
    }

    @Override
    public void onAttachmentsEmpty() {
    	// Handled as a completed delete: the list reloads and the request's count drops by one,
    	// never below zero.
    	reloadAttachments();
    	Utilities.showToast(this.getActivity(), Translator.getInstance().translate("15503", "Deleted"));
    	if (this.request.getRequestAttachmentCount() > 0) {
    		this.request.setRequestAttachmentCount(this.request.getRequestAttachmentCount() - 1);
    	}
    }

    @Override
    public void onUploadError(String errorMessage) {
		dismissProgress(true);

		GATracker.trackException("Could not link image to request");
		Utilities.showToast(getActivity(), errorMessage);
    }

    @Override
    public void onPairReceived(String filename, String fileBytes) {
    }

    @Override
    public void onTripleReceived(String filename, String fileBytes, String fileUri) {

		// Shows 99% while the uploaded data is linked to the request; onUploadSucceeded or
		// onUploadError then closes the dialog.
		onValueReceived(99.0);
    	String fileName = "";
    	// A non-empty fileUri becomes the attachment's name; otherwise a name with a ".jpg"
    	// extension is generated.
    	if (fileUri != null && !fileUri.isEmpty()) {
    		fileName = fileUri;
    	} else {
    		fileName = AttachmentHelper.createFileName(".jpg");
    	}
    	attachmentRepository.uploadAttachment(filename, requestId, fileName, false);
    }

	@Override
	public void onProgressDismissed() {
		// Cancelling the dialog flags the repository to stop only while hasPendingUpload is set.
		if (hasPendingUpload) {
			binaryDataRepository.setCancelUpload(true);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if(requestCode == 1 ) {
    		if(resultCode == Activity.RESULT_OK){
    			// A returned URI means a file or image was picked; with no URI, the result is
    			// taken from photoFile, which the camera wrote.
    			if (data != null && data.getData() != null) {
					InputStream iStream = null;
					Cursor cursor = null;
					try {
						Uri selectedImageUri = data.getData();
						if (selectedImageUri != null) {
							iStream = getActivity().getContentResolver().openInputStream(selectedImageUri);
							byte[] inputData = null;
							String displayName = "";
							cursor = getActivity().getContentResolver().
									query(
											selectedImageUri,
											null,
											null,
											null,
											null);
							cursor.moveToFirst();
							String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));
							// Images are decoded and recompressed as JPEG with an empty display
							// name, while any other type is uploaded byte for byte under its
							// DISPLAY_NAME; a null MIME type throws here and ends in the "Image
							// not found" toast.
							if (mimeType.startsWith("image")) {
								Bitmap bitmap = BitmapFactory.decodeStream(iStream);
								if (bitmap != null) {
									inputData = AttachmentHelper.compressJpeg(bitmap);
								}
								displayName = "";
							} else {
								cursor.moveToFirst();
								String[] columnNames = cursor.getColumnNames();
								displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
								inputData = IOUtils.toByteArray(iStream);
							}
							if (iStream != null) {
								iStream.close();
							}
							if (cursor != null) {
								cursor.close();
							}
							// A null result, such as an image that failed to decode, uploads
							// nothing and shows no message.
							if (inputData != null) {
								hasPendingUpload = true;
								binaryDataRepository.setDesiredFileName(displayName);
								binaryDataRepository.upload(inputData);
							}
						}
					}
					catch(Exception e) {
						Utilities.showToast(getActivity(),
								Translator.getInstance().translate("35551", "Image not found"));
					}
					finally {
						IOUtils.closeQuietly(iStream);
						if (cursor != null) {
							cursor.close();
						}
					}
				} else if (photoFile == null) {
					Utilities.showToast(getActivity(),
							Translator.getInstance().translate("35551", "Image not found"));
				} else {
					// The photo is decoded by AttachmentHelper, and the temporary file is then
					// deleted whether or not decoding succeeded.
					Bitmap bitmap = AttachmentHelper.decodeRotatedBitmap(photoFile);
					photoFile.delete();
					if (bitmap != null) {
						hasPendingUpload = true;
						binaryDataRepository.upload(AttachmentHelper.compressJpeg(bitmap));
					} else {
						Utilities.showToast(getActivity(),
								Translator.getInstance().translate("35551", "Image not found"));
					}
				}
			}
    	}
        super.onActivityResult(requestCode, resultCode, data);
	}

	// Workaround for bug 19917
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);   
    }
}
