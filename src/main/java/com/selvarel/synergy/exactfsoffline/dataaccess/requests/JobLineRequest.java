/*
 * Runs one operation on a single SMSJobDetail entity, picked by an integer mode: 3 deletes it, 2
 * posts the whole line as a new entity, 1 merges the whole line into it, 4 merges only its
 * JobHeader field, and any other value reads it. When a reply with a body arrives, it is parsed
 * into JobLineData. toJson builds the request body by reflection over the line's annotated getters
 * and drops some fields depending on the line and the mode.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.requests.BaseRequest;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.JobLineData;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class JobLineRequest extends BaseRequest {

    private JobLineData jobLine;
    private final String jobDetailId;
    private int mode;

    public JobLineRequest(IBaseParent parent, JobLineData jobLine, int mode) {
        super(JobLineData.class, parent.getContext());

        this.jobLine = jobLine;
        // The entity key comes from the line, so this constructor needs a non-null jobLine; mode 2
        // does not put the ID in the URL.
        this.jobDetailId = this.jobLine.getID();
        this.mode = mode;
    }

    /**
     * For reading only: mode 0 reaches the GET branch, and jobLine stays null, which only the
     * write branches read.
     */
    public JobLineRequest(IBaseParent parent, String jobDetailId) {
        super(JobLineData.class, parent.getContext());

        this.jobDetailId = jobDetailId;
        this.mode = 0;
    }

    public JobLineData fetchJobLine() throws IOException {
        String baseURL = getSettings().getSynergyURL();
        JobLineData jobLineContent = null;
        if (baseURL.isEmpty()) {
            // Do nothing
        } else {
            String suburl;
            HttpResponse response = null;
            if (mode == 3) {
                suburl = String.format("%s(guid'{%s}')", "SMSJobDetail", jobDetailId);

                GenericUrl mUrl = new GenericUrl(baseURL + "/services/exact.entity.REST.svc/" + suburl);
                // The result of sendDelete is not kept, so response stays null and the method
                // returns null.
                sendDelete(URI.create(mUrl.toString()));
            } else {
                if (mode == 2) {
                    suburl = "SMSJobDetail";
                    GenericUrl mUrl = new GenericUrl(baseURL + "/services/exact.entity.REST.svc/" + suburl);

                    String jsonModel = toJson(jobLine);

                    response = executePostWithCredentials(mUrl, jsonModel);
                } else {
                    if (mode == 1) {
                        suburl = String.format("%s(guid'{%s}')", "SMSJobDetail", jobDetailId);
                        GenericUrl mUrl = new GenericUrl(baseURL + "/services/exact.entity.REST.svc/" + suburl);
                        String jsonModel = toJson(jobLine);

                        response = sendMerge(mUrl, jsonModel);
                    } else {
                        if (mode == 4) {
                            suburl = String.format("%s(guid'{%s}')", "SMSJobDetail", jobDetailId);
                            GenericUrl mUrl = new GenericUrl(baseURL + "/services/exact.entity.REST.svc/" + suburl);
                            // Only JobHeader is sent: header H gives the body { "JobHeader" : "H"
                            // }, and MERGE leaves the other fields as they are.
                            String jsonModel = "{ \"JobHeader\" : \"" + jobLine.getJobHeader() + "\" }";
                            response = sendMerge(mUrl, jsonModel);

                        } else {
                            suburl = String.format("%s(guid'{%s}')", "SMSJobDetail", jobDetailId);
                            GenericUrl mUrl = new GenericUrl(baseURL + "/services/exact.entity.REST.svc/" + suburl);
                            response = executeGet(mUrl);
                        }
                    }
                }
            }

            // No response, as after a delete, or a reply with no body yields null instead of an
            // exception.
            if (response != null) {
                final HttpEntity entity = response.getEntity();
                if (entity != null) {
                    jobLineContent = (JobLineData) parseResponse(entity.getContent());
                }
            }
        }
        return jobLineContent;
    }

    public String toJson(Object o) {
        String result="";
        JobLineData jobLineData = (JobLineData) o;
        Method[] methods = o.getClass().getMethods();
        JSONObject jsonObject = new JSONObject();
        for(Method method : methods) {
            if (method.getName().startsWith("get")) {
                if (method.getAnnotation(JsonProperty.class) != null) {
                    method.setAccessible(true);
                    try {
                        Object value = method.invoke(o);
                        // Lowercasing makes the match independent of how the getter names are
                        // capitalised.
                        switch (method.getName().toLowerCase()) {
                            case "getunitprice":
                            case "getamount":
                                // Unit price and amount are sent only for text items; in mode 2
                                // they are also dropped when Utilities.isEmpty2 reports the value
                                // as empty.
                                if (jobLineData.getIsTextItem() && (!Utilities.isEmpty2(value) || mode != 2)) {
                                    jsonObject.put(method.getAnnotation(JsonProperty.class).value(), value);
                                }
                                break;
                            case "getcreator":
                            case "getinvoiceto":
                            case "getmodifier":
                            // These four properties are never sent in any mode.
                            case "getnetprice":
                                //do nothing
                                break;
                            default:
                                jsonObject.put(method.getAnnotation(JsonProperty.class).value(), value);
                                break;
                        }
                    } catch (InvocationTargetException | JSONException | IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        result = jsonObject.toString();
        return result;
    }

    @Override
    public Object loadDataFromNetwork() throws IOException {
        return fetchJobLine();
    }


}
