/*
 * Changes the Notes of one SMSJobDetail entity, addressed by its GUID, by sending a hand-built
 * JSON body through sendMerge, and parses any reply into JobLineData. A null response or a
 * response without an entity gives null instead of failing, and so does an empty server URL.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.requests.BaseRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.JobLineData;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public class UpdateRemarksRequest extends BaseRequest {

    private final String jobId;
    private final String remarks;

    public UpdateRemarksRequest(IBaseParent parent, String jobId, String remarks) {
        super(JobLineData.class, parent.getContext());
        this.jobId = jobId;
        this.remarks = remarks;
    }

    /**
     * Update remarks of job
     *
     * @return job data
     */
    public JobLineData updateRemarks() throws IOException {
        JobLineData jobLineData = null;

        String synergyURL = getSettings().getSynergyURL();
        if (!synergyURL.isEmpty()) {
            // The job id goes into the key unescaped: jobId abc yields SMSJobDetail(guid'{abc}').
            String entityPath = String.format("%s(guid'{%s}')", "SMSJobDetail", jobId);
            String url = synergyURL + "/services/exact.entity.REST.svc/" + entityPath;
            // Both values pass through escapeJson. A null remarks comes back null, and
            // String.format prints it as the text null, so the body holds "Notes": "null".
            String json = String.format("{\"ID\":\"%s\", \"Notes\": \"%s\"}", escapeJson(jobId), escapeJson(remarks));
            HttpResponse response = this.sendMerge(new GenericUrl(url), json);
            if (response != null) {
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    jobLineData = (JobLineData) this.parseResponse(entity.getContent());
                }
            }

            return jobLineData;
        }

        return jobLineData;
    }

    // Escapes a value for use inside a JSON string literal
    private static String escapeJson(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so that the backslashes added for quotes and control
        // characters are not doubled again; for example a"b becomes a\"b.
        return value.replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
    }

    /**
     * Loads job's remarks from network.
     *
     * @return a {@link com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.JobLineData}
     */
    @Override
    public Object loadDataFromNetwork() throws IOException {
        return updateRemarks();
    }

}
