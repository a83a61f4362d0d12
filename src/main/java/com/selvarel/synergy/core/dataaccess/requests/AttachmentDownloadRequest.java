package com.selvarel.synergy.core.dataaccess.requests;

import android.content.Context;
import android.os.Environment;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.attachments.AttachmentData;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.google.api.client.http.GenericUrl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/**
 * Requests a attachment binary from the server.
 *
 */
public class AttachmentDownloadRequest extends BaseRequest {

    /**
     * attachmentId and documentId together identify the binary on the server. fileName becomes the
     * local file name.
     */
    private String attachmentId;
    private String documentId;
    private String fileExtension;
    private String fileName;
    private Context context;
    private boolean isWriteAccess;

    /**
     * Create the request object for a attachment download
     *
     * @param parent
     *            Parent object that is used to get the Context.
     * @param documentId
     *            Id of the document the attachment belongs to
     * @param ID
     *            Id of the attachment
     * @param fileName
     *            name of the attachment file
     * @param fileExtension
     *            extension of the attachment file
     * @param isWriteAccess
     *            request the attachment with write access
     */
    public AttachmentDownloadRequest(IBaseParent parent, String documentId, String ID ,String fileName, String fileExtension, boolean isWriteAccess) {
        super(AttachmentData.class, parent.getContext());
        context = parent.getContext();
        this.documentId = documentId;
        this.attachmentId = ID;
        this.fileName = fileName;
        this.fileExtension = fileExtension;
        this.isWriteAccess = isWriteAccess;
    }

    /**
     * Sends the request and stores the result in the app's Media folder.
     *
     * @return The downloaded attachment.
     */
    public AttachmentData downloadAttachment() throws IOException {
        AttachmentData result;
        String host = getSettings().getSynergyURL();

        // A host, a documentId and an attachmentId are all required; otherwise nothing is fetched
        // and null is returned.
        if ((!host.isEmpty()) && (!Utilities.isNullOrEmpty(documentId)) && (!Utilities.isNullOrEmpty(attachmentId))) {
            // Both ids are wrapped in braces. Write access adds Type=W to the query.
            String serviceUrl = String.format("/docs/DocBinBlob.aspx?ID={%s}&AttID={%s}&Download=1", documentId, attachmentId);

            if (isWriteAccess) {
                serviceUrl = serviceUrl.concat("&Type=W");
            }


                HttpResponse httpResponse = executeGet(new GenericUrl(host + serviceUrl));
                HttpEntity entity = httpResponse.getEntity();

                // An error reply goes to onDownloadError; it is not saved as the attachment.
                int status = httpResponse.getStatusLine().getStatusCode();
                if (status < 200 || status >= 300) {
                    if (entity != null) {
                        entity.getContent().close();
                    }
                    result = new AttachmentData();
                    result.setErrorMessage(Translator.getInstance().translate("36314", "Connection error."));
                    return result;
                }

                File file = null;
                try {
                    // Downloads are stored in <files dir>/Media, which is created on first use.
                    File media = new File(context.getFilesDir().getPath(), "Media");
                    if (!media.exists()) {
                        media.mkdir();
                    }
                    File target = new File(media.getAbsolutePath(), this.fileName);
                    // Rejects names such as "../x" that would resolve outside Media. The
                    // IOException is caught below, leaving file null.
                    if (!isInsideFolder(media, target)) {
                        throw new IOException("Attachment file name points outside the Media folder");
                    }
                    file = target;
                    InputStream iSstream = entity.getContent();
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(file);
                        if (!file.exists())
                            file.createNewFile();
                        // Copies in 1024-byte chunks and stops once read returns 0 or -1.
                        byte[] buf = new byte[1024];
                        int len;
                        while ((len = iSstream.read(buf)) > 0) {
                            fos.write(buf, 0, len);
                        }
                    } finally {
                        try {
                            iSstream.close();
                        } finally {
                            if (fos != null) {
                                fos.close();
                            }
                        }
                    }
                    // Passing ownerOnly=false makes the file readable by everyone, not only by
                    // this app.
                    file.setReadable(true, false);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            // A result is built even when saving failed; in that case its file is null.
            result = new AttachmentData();
            result.setFile(file);
            result.setFileExtension(this.fileExtension);
        } else {
            result = null;
        }

        return result;
    }

    private static boolean isInsideFolder(File folder, File target) throws IOException {
        // The trailing separator stops a sibling such as "Media2" from matching "Media" by prefix.
        // Canonical paths have "..", "." and symbolic links resolved first.
        String base = folder.getCanonicalPath() + File.separator;
        return target.getCanonicalPath().startsWith(base);
    }

    /* Checks if external storage is available to at least read */
    public boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equalsIgnoreCase(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equalsIgnoreCase(state)) {
            return true;
        }
        return false;
    }

    /* Checks if external storage is available for read and write */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equalsIgnoreCase(state)) {
            return true;
        }
        return false;
    }

    @Override
    public Object loadDataFromNetwork() throws IOException {
        return downloadAttachment();
    }
}
