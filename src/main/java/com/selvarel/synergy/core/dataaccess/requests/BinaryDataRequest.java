/*
 * Reads or writes one piece of a message's binary data, identified by message ID and sequence
 * number. Without dataString, load() GETs the Binary entity filtered on MessageID and Sequence and
 * maps the single result; with dataString, it POSTs that piece flagged as Encoded and maps the
 * server's answer. In both paths the fields are reset once the request is built, so a second
 * load() on the same object does not repeat the call with the original values.
 */
package com.selvarel.synergy.core.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.BinaryData;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class BinaryDataRequest extends BaseRequest {

    private String messageId;
    private String dataString;
    private Integer sequence;

    public BinaryDataRequest(IBaseParent parent, String messageId, Integer sequence) {
        this(parent, messageId, null, sequence);
    }

    public BinaryDataRequest(IBaseParent parent, String messageId, String dataString, Integer sequence) {
        super(BinaryData.class, parent.getContext());
        this.messageId = messageId;
        this.dataString = dataString;
        this.sequence = sequence;
    }

    /**
     * Returns null without contacting the server when no server URL is configured; server errors
     * come back as a BinaryData carrying an error message.
     */
    public BinaryData load() throws IOException {
        GenericUrl url;
        HttpResponse response;
        BinaryData binaryData = null;
        String synergyURL = getSettings().getSynergyURL();
        if (!synergyURL.isEmpty()) {
            if (dataString == null) {
                // E.g. sequence 2 gives "...MessageID eq guid'<messageId>' and Sequence eq 2"; the
                // message ID is placed inside the guid literal as given.
                String query = String.format("/services/exact.entity.rest.svc/Binary/?$filter=MessageID eq guid'%s' and Sequence eq %d", messageId, sequence);
                messageId = "";
                sequence = 0;

                url = new GenericUrl(synergyURL + query);
                response = executeGet(url);
                binaryData = (BinaryData) parseResponse(response.getEntity().getContent());
            } else {
                JSONObject resultObject = new JSONObject();
                try {
                    resultObject.put("MessageID", messageId);
                    resultObject.put("DataString", dataString);
                    resultObject.put("Sequence", sequence);
                    // Encoded is sent as the string "true", not as a JSON boolean.
                    resultObject.put("Encoded", "true");
                    messageId = "";
                    dataString = null;
                    sequence = 0;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String jsonString = resultObject.toString();

                url = new GenericUrl(synergyURL + "/services/exact.entity.REST.svc/Binary");
                response = sendPostBody(url, jsonString);
                binaryData = (BinaryData) parseResponse(response.getEntity().getContent());
            }
        }
        return binaryData;
    }

    /**
     * Entry point that the spice request framework calls on its worker thread; it only delegates
     * to load().
     */
    @Override
    public Object loadDataFromNetwork() throws IOException {
        return load();
    }
}
