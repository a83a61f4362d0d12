/*
 * Posts a service activity to the SMSServiceActivity entity service and parses the reply as
 * ServiceActivityData. Each constructor sets one source and leaves the other null. From a DBJob,
 * only the activity id, problem id and solution id are copied into a fresh object; a supplied
 * ServiceActivityData is sent as given. With an empty server URL nothing is sent and null is
 * returned.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.requests.BaseRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.DBJob;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.ServiceActivityData;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;

public class UpdateServiceActivityRequest extends BaseRequest {

    private final DBJob dbJob;
    /**
     * Null when the object is built from a DBJob, just as dbJob is null when it is built from this
     * object.
     */
    private final ServiceActivityData serviceActivity;

    public UpdateServiceActivityRequest(IBaseParent parent, DBJob dbJob) {
        super(ServiceActivityData.class, parent.getContext());
        this.dbJob = dbJob;
        this.serviceActivity = null;
    }

    public UpdateServiceActivityRequest(IBaseParent parent, ServiceActivityData serviceActivity) {
        super(ServiceActivityData.class, parent.getContext());
        this.serviceActivity = serviceActivity;
        this.dbJob = null;
    }

    /**
     * Creates service activity
     *
     * @return service activity
     */

    public ServiceActivityData updateServiceActivity() throws IOException {
        // This local shadows the serviceActivity field; the field is read through this. below.
        ServiceActivityData serviceActivity = null;
        String synergyUrl = getSettings().getSynergyURL();
        if (!synergyUrl.isEmpty()) {
            final String entityPath = "SMSServiceActivity";
            // The path is relative and ends in a slash. The server URL is prepended when posting,
            // giving B/services/exact.entity.REST.svc/SMSServiceActivity/ for a base B.
            final String url = String.format("/services/exact.entity.REST.svc/%s/", entityPath);
            ServiceActivityData data = new ServiceActivityData();
            if (dbJob != null) {
                data.setId(dbJob.getServiceActivityId());
                data.setProblemId(dbJob.getProblemId());
                data.setSolutionId(dbJob.getSolutionId());
            }
            // A supplied object takes precedence, so the fields copied from a job are sent only
            // when the DBJob constructor was used.
            ServiceActivityData buildData = this.serviceActivity != null ? this.serviceActivity : data;
            String jsonData = this.toJsonString(buildData);
            HttpResponse response = this.executePostWithCredentials(new GenericUrl(synergyUrl + url), jsonData);
            InputStream inputStream = response.getEntity().getContent();
            serviceActivity = (ServiceActivityData) this.parseResponse(inputStream);

        }
        return serviceActivity;
    }

    /**
     * Loads service activity data from network.
     *
     * @return a {@link com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.ServiceActivityData}
     * @throws IOException
     */
    @Override
    public Object loadDataFromNetwork() throws IOException {
        return updateServiceActivity();
    }

}
