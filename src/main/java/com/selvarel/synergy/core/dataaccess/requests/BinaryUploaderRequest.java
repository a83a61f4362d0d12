/*
 * Uploads a byte array or a string to a message's binary store in pieces of at most 40960 units,
 * each Base64 encoded and posted as one numbered Binary entity. upload() drives uploadInChunks,
 * which reports progress to an optional listener before each piece, gives a failing piece three
 * attempts in total, and stops early when setCancelUpload(true) is called from another thread,
 * which is why the flag is volatile. A finished, cancelled or empty upload returns a new
 * BinaryData with no error; after three failed attempts the last result is returned, and a null
 * one becomes a "Data may not be saved" error.
 */
package com.selvarel.synergy.core.dataaccess.requests;

import android.util.Base64;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.BinaryData;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class BinaryUploaderRequest extends BaseRequest {

    /**
     * A non-empty data array takes precedence over dataString; each constructor sets only one of
     * the two.
     */
    private byte[] data;
    private String dataString;
    private String messageId;
    private volatile boolean cancelUpload;
    private OnUploadingProgressListener uploadListener;

    public BinaryUploaderRequest(IBaseParent parent, String dataString, String messageId) {
        super(BinaryData.class, parent.getContext());
        this.dataString = dataString;
        this.messageId = messageId;
    }

    public BinaryUploaderRequest(IBaseParent parent, byte[] data, String messageId) {
        super(BinaryData.class, parent.getContext());
        this.data = data;
        this.messageId = messageId;
    }

    /**
     * Returns null when no server URL is set or the post throws an IOException; uploadInChunks
     * counts that as a failed attempt, the same as a result that carries an error message.
     */
    private BinaryData uploadChunk(String messageId, String data, int sequence) {
        String synergyURL = getSettings().getSynergyURL();
        BinaryData result = null;
        if (!synergyURL.isEmpty()) {
            JSONObject resultObject = new JSONObject();

            HttpResponse response;

            try {
                resultObject.put("MessageID", messageId);
                resultObject.put("DataString", data);
                resultObject.put("Sequence", sequence);
                resultObject.put("Encoded", "true");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String jsonString = resultObject.toString();
            try {
                response = sendPostBody(new GenericUrl(synergyURL + "/services/exact.entity.REST.svc/Binary"), jsonString);
                result = (BinaryData) parseResponse(response.getEntity().getContent());
            } catch (IOException e) {
                result = null;
            }
        }

        return result;
    }

    // Base64 of the UTF-16LE bytes of the text
    private String toBase64Utf16(String value) {
        // E.g. "A" becomes the UTF-16LE bytes 0x41 0x00 and then "QQA=\n", since Base64.DEFAULT
        // wraps lines and ends with a newline.
        byte[] byteArray = Base64.encode(value.getBytes(Charset.forName("UTF-16LE")), Base64.DEFAULT);
        return new String(byteArray, Charset.forName("UTF-8"));
    }

    private BinaryData uploadInChunks() {
        // Counted in bytes for data and in characters for dataString, so a full text piece is
        // 81920 bytes of UTF-16 before Base64.
        final int CHUNK_SIZE = 40960;
        int dataLen;
        BinaryData uploadResult = null;
        if (data != null && data.length > 0) {
            dataLen = data.length;
        } else if (dataString == null) {
            cancelUpload = false;
            return new BinaryData();
        } else {
            dataLen = dataString.length();
        }
        int currentChunk = 0;
        int retryCount = 0;
        // i advances only after a successful piece, so a failed piece is sent again from the same
        // offset with the same sequence number.
        for (int i = 0; i < dataLen && !cancelUpload; ) {
            int chunkSize;
            if ((dataLen - i) > CHUNK_SIZE) {
                chunkSize = CHUNK_SIZE;
            } else {
                chunkSize = (dataLen - i);
            }
            if (uploadListener != null) {
                // E.g. for 100000 bytes, the pieces start at 0, 40960 and 81920, which reports 0,
                // 40.96 and 81.92; the loop never reports 100.
                uploadListener.onProgress(100.0 * i / dataLen);
            }
            String chunkData;
            if (data != null && data.length > 0) {
                chunkData = Base64.encodeToString(Arrays.copyOfRange(data, i, i + chunkSize), Base64.DEFAULT);
            } else {
                String substring = dataString.substring(i, i + chunkSize);
                chunkData = toBase64Utf16(substring);
            }
            uploadResult = uploadChunk(messageId, chunkData, currentChunk);
            if (uploadResult == null || !Utilities.isNullOrEmpty(uploadResult.getErrorMessage())) {
                retryCount++;
                if (retryCount > 2) {
                    // give up with the last failed result
                    return uploadResult;
                }
            } else {
                //chunk successfully uploaded
                i += chunkSize;
                currentChunk++;
                retryCount = 0;
            }
        }
        // Cleared so that the same object can upload again after a cancel.
        cancelUpload = false;

        return new BinaryData();
    }

    public BinaryData upload() {
        BinaryData uploadResult = uploadInChunks();
        if (uploadResult == null) {
            uploadResult = new BinaryData();
            uploadResult.setErrorMessage(Translator.getInstance().translate("34474", "Data may not be saved"));
        }
        return uploadResult;
    }

    @Override
    public Object loadDataFromNetwork() {
        return upload();
    }

    public void setCancelUpload(boolean cancelUpload) {
        this.cancelUpload = cancelUpload;
    }

    public void setOnUploadingProgressListener(OnUploadingProgressListener progressListener) {
        this.uploadListener = progressListener;
    }

    public interface OnUploadingProgressListener {
        void onProgress(double value);
    }
}
