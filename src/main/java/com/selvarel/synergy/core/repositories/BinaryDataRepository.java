/*
 * Fetches a binary item from Synergy chunk by chunk and uploads a byte array or string under a
 * newly generated GUID, all through the parent's spice manager. A download keeps its key, next
 * sequence number and the bytes gathered so far in fields shared by download, startDownload and
 * the download listener, so these fields describe one download at a time. Each chunk's Base64 data
 * is decoded and appended, and the next chunk is requested until the server answers with the "No
 * data found." message. Results go either to an IBinaryDataCallback, which gets text decoded as
 * UTF-16LE plus upload progress, or to an IBinaryDataRetrieveByteCallback, which gets the raw
 * bytes. Set the identifier and desired file name before starting, so the callbacks carry them.
 */
package com.selvarel.synergy.core.repositories;

import android.util.Base64;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.BinaryData;
import com.selvarel.synergy.core.dataaccess.requests.BinaryDataRequest;
import com.selvarel.synergy.core.dataaccess.requests.BinaryUploaderRequest;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.repositories.interfaces.IBinaryDataCallback;
import com.selvarel.synergy.core.repositories.interfaces.IBinaryDataRetrieveByteCallback;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;
import com.octo.android.robospice.request.listener.RequestListener;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Downloads and uploads binary data through Synergy
 */
public class BinaryDataRepository {
    /**
     * Receives text results, upload progress and errors; it is set from the parent or passed in,
     * and may be null.
     */
    private IBinaryDataCallback callback;
    /**
     * Receives raw downloaded bytes; only the one-argument constructor sets it, and only when the
     * parent does not implement IBinaryDataCallback.
     */
    private IBinaryDataRetrieveByteCallback byteCallback;
    private String downloadKey;
    private String uploadGuid;
    /**
     * Sequence number of the next chunk to request; download resets it to 0, and each chunk with
     * data sets it to the returned sequence plus one.
     */
    private Integer sequence;
    /**
     * Decoded chunks joined so far; null until the first chunk with data arrives, and reset to
     * null after delivery.
     */
    private byte[] downloadedBytes;
    private BinaryDataUploadListener uploadListener;
    private SpiceManager spiceManager;
    private IBaseParent parent;
    /**
     * Set by setCancelUpload and cleared after each upload completes, so the result listener can
     * tell a cancelled upload from a failed one.
     */
    private boolean uploadCancelled;
    private String desiredFileName;
    BinaryUploaderRequest uploadRequest;
    /**
     * Passed back with every result and error callback, so the receiver can tell which item a
     * response belongs to.
     */
    private String identifier;

    /**
     * Forwards each progress value from the running upload request to callback.
     */
    private BinaryUploaderRequest.OnUploadingProgressListener progressListener = new BinaryUploaderRequest.OnUploadingProgressListener() {
        @Override
        public void onProgress(double progress) {
            //Just notify the callback for the current progression
            callback.onValueReceived(progress);
        }
    };

    public BinaryDataRepository(IBaseParent parent) {
        if (parent == null)
            throw new NullPointerException("Parent may not be null.");
        // Only one callback is set: a parent implementing both interfaces is used only as
        // IBinaryDataCallback, and a parent implementing neither gets no results.
        if (parent instanceof IBinaryDataCallback)
            this.callback = (IBinaryDataCallback) parent;
        else if(parent instanceof IBinaryDataRetrieveByteCallback)
            this.byteCallback = (IBinaryDataRetrieveByteCallback) parent;

        this.parent = parent;
        spiceManager = this.parent.getSpiceManager();
    }

    public BinaryDataRepository(IBinaryDataCallback callback, IBaseParent parent) {
        if (parent == null)
            throw new NullPointerException("Parent may not be null.");

        this.callback = callback; //Communicate with Ui Layer
        this.parent = parent;
        spiceManager = this.parent.getSpiceManager();
    }

    /**
     * Reattaches a listener to an upload still running under the "BinaryUpload" cache key that
     * upload and uploadFile use; if none is pending, onRequestNotFound does nothing.
     */
    public void registerUploadListener() {
        if (uploadListener == null)
            uploadListener = new BinaryDataUploadListener();
        spiceManager.addListenerIfPending(BinaryData.class, "BinaryUpload", uploadListener);
    }

    /**
     * Download the file to a byte[]
     */
    public void download(String key) {
        this.downloadKey = key;
        this.downloadedBytes = null;
        // Restarting from sequence 0 with no bytes kept means calling download again discards
        // anything gathered so far.
        this.sequence = 0;

        startDownload(this.downloadKey, this.sequence);
    }

    /**
     * Upload file
     */
    public void upload(byte[] data) {
        // Braces around an upper-cased 36-character UUID give a 38-character value, which
        // onTripleReceived reports back when the upload succeeds.
        uploadGuid = "{" + UUID.randomUUID().toString().toUpperCase() + "}";

        uploadListener = new BinaryDataUploadListener();
        uploadRequest = new BinaryUploaderRequest(parent, data, this.uploadGuid);
        uploadRequest.setOnUploadingProgressListener(progressListener);
        spiceManager.execute(uploadRequest, "BinaryUpload", -1L, uploadListener);
    }

    /**
     * Upload file
     */
    public void uploadFile(String data) {
        // Same flow as upload, with the content given as a string.
        uploadGuid = "{" + UUID.randomUUID().toString().toUpperCase() + "}";

        uploadListener = new BinaryDataUploadListener();
        uploadRequest = new BinaryUploaderRequest(parent, data, this.uploadGuid);
        uploadRequest.setOnUploadingProgressListener(progressListener);
        spiceManager.execute(uploadRequest, "BinaryUpload", -1L, uploadListener);
    }

    public String getIdentifier() {
        return identifier;
    }

    /**
     * Does nothing before an upload has been started; otherwise the flag reaches both the running
     * request and the result listener.
     */
    public void setCancelUpload(boolean cancelUpload){
        if(uploadRequest != null){
            this.uploadCancelled = cancelUpload;
            uploadRequest.setCancelUpload(cancelUpload);
        }
    }

    /**
     * Start the download of the file with the given start sequence number.
     * @param key download key
     * @param startSequence sequence number of the first chunk to fetch
     */
    private void startDownload(String key, Integer startSequence){
        // An empty key starts no request, so no callback fires.
        if (!key.isEmpty()) {
            BinaryDataRequest request = new BinaryDataRequest(parent, key, startSequence);
            this.spiceManager.execute(request, "binary", -1L, new BinaryDataDownloadListener());
        }
    }

    /**
     * Appends the current byte array with the next byte array
     * @param current current byte array which is being downloaded
     * @param next next byte array
     * @return appended byte array
     */
    private byte[] appendBytes(byte[] current, byte[] next){
        // A null side yields the other, for example current null and next [1,2] gives [1,2]; [1,2]
        // and [3] give a new array [1,2,3].
        byte[] mergedData = next;
        if (current != null) {
            if (next == null)
                mergedData = current;
            else {
                mergedData = new byte[current.length + next.length];
                System.arraycopy(current, 0, mergedData, 0, current.length);
                System.arraycopy(next, 0, mergedData, current.length, next.length);
            }
        }

        return mergedData;
    }

    /**
     * Decodes the UTF-16LE byte array.
     * @param data input byte array
     * @return decoded string
     */
    private String decodeUtf16(byte[] data) {
        // Two bytes per character, low byte first: the bytes 0x41 0x00 decode to "A".
        Charset charset = Charset.forName("UTF-16LE");
        return new String(data, charset);   // decode the bytes into a Java String
    }

    /**
     * Listens for the results of the asynchronously executed Upload request
     */
    private final class BinaryDataUploadListener implements PendingRequestListener<BinaryData> {
        @Override
        public void onRequestNotFound() {

        }

        /**
         * A transport failure is reported through onPairError with a translated connection
         * message.
         */
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if(callback != null) {
                callback.onPairError(Translator.getInstance().translate("36314", "Connection error."), identifier);
            }
        }

        @Override
        public void onRequestSuccess(BinaryData binaryData) {
            onUploadComplete(binaryData);
        }

        /**
         * Checks run in order: success needs a non-null result with no error message and no
         * cancellation. A cancellation goes to onTextError even when the server also sent an
         * error. After that comes the server's error, and then a connection error for a null
         * result.
         */
        public void onUploadComplete(BinaryData binaryData) {
            if (callback != null) {
                //No error and no cancellation
                if(binaryData != null && Utilities.isNullOrEmpty(binaryData.getErrorMessage()) && !uploadCancelled){
                    callback.onTripleReceived(uploadGuid, identifier, desiredFileName);
                }else if(uploadCancelled){
                    callback.onTextError(identifier);
                }else if(binaryData != null){
                    callback.onPairError(binaryData.getErrorMessage(), identifier);
                }else{
                    callback.onPairError(Translator.getInstance().translate("36314", "Connection error."), identifier);
                }
            }

            // Cleared even when no callback is set, so the next upload starts uncancelled.
            uploadCancelled = false;
        }
    }

    /**
     * Listens for the results of the binary data requests
     */
    private final class BinaryDataDownloadListener implements RequestListener<BinaryData> {
        @Override
        public void onRequestSuccess(BinaryData binaryData) {
            onChunkReceived(binaryData);
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // Download failures go to onPairUpdated, not onPairError as upload failures do, and
            // the bytes gathered so far are kept.
            if(callback != null) {
                callback.onPairUpdated(Translator.getInstance().translate("36314", "Connection error."), identifier);
            }
        }

        public void onChunkReceived(BinaryData binaryData){
            String encodedData = binaryData.getData();
            // For example, chunks 0, 1 and 2 with data lead to a request for chunk 3; an empty
            // answer there delivers all three chunks joined.
            if (encodedData != null && !encodedData.isEmpty()){
                byte[] decoded = Base64.decode(encodedData, Base64.DEFAULT);
                downloadedBytes = appendBytes(downloadedBytes, decoded);
                sequence = binaryData.getSequence();

                sequence++;
                startDownload(downloadKey, sequence);
            }else if (binaryData.getErrorMessage() != null && binaryData.getErrorMessage().equalsIgnoreCase(Translator.getInstance().translate("6450", "No data found."))){
                if(callback != null) {
                    // Text receivers get an empty string when no chunk had data, while byte
                    // receivers get null in that case.
                    callback.onPairReceived(decodeUtf16(downloadedBytes != null ? downloadedBytes : new byte[0]),identifier);
                }else if(byteCallback != null){
                    byteCallback.onBytesReceived(downloadedBytes, identifier);
                }

                downloadedBytes = null;
            }else if(callback != null){
                callback.onPairUpdated(Translator.getInstance().translate("36314", "Connection error."), identifier);
            }
        }
    }

    public void setDesiredFileName(String fileNameWithExtension) {
        this.desiredFileName = fileNameWithExtension;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
}
