/*
 * Base class for the app's network requests. Subclasses build a URL from the stored server
 * address, send it with one of the GET or POST helpers here, and turn the body into their model
 * with parseResponse or parseListResponse. Every send helper gets an authenticated Apache client
 * and a shared HttpContext from the SynergyConnection singleton, using the username, password and
 * certificate flag from AppSettings, and executes the request a second time when the first answer
 * is 401. Error payloads from the server come back as an instance of the result type that carries
 * an error message. parseListResponse also stores the paging token in nextPageToken, which a later
 * request on the same object reads.
 */
package com.selvarel.synergy.core.dataaccess.requests;

import android.content.Context;
import android.util.Log;

import com.selvarel.synergy.core.dataaccess.datamodel.interfaces.IBaseDataModel;
import com.selvarel.synergy.core.dataaccess.utility.SynergyConnection;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.model.settings.AppSettings;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.api.client.http.GenericUrl;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * T is the model type the JSON is mapped to; it needs a public no-argument constructor, because
 * error results are built reflectively through getResultType().newInstance().
 */
public abstract class BaseRequest<T extends IBaseDataModel> extends GoogleHttpClientSpiceRequest<T> {

    /**
     * Skip token for the next page, set by parseListResponse from the d.__next link; it keeps its
     * previous value when a later list response has no __next link.
     */
    public String nextPageToken;
    private AppSettings settings;

    public BaseRequest(Class<T> clazz, Context context) {
        super(clazz);
        settings = new AppSettings(context);
    }

    /**
     * Builds an empty result-type instance whose only set value is the error message; a null or
     * empty message is replaced by the translated "Connection error." text before it is stored.
     */
    private T createErrorModel(String errorMessage) throws IllegalAccessException, InstantiationException {
        if (errorMessage == null || errorMessage.isEmpty()) {
            errorMessage = Translator.getInstance().translate("36314", "Connection error.");
        }
        T result = getResultType().newInstance();
        if (result != null) {
            result.setErrorMessage(errorMessage);
        }
        return result;
    }

    /**
     * Looks for the error under root.error, else root.failure, else root itself. With an
     * innererror node, innererror.message is taken, and innererror.internalexception.message
     * overrides it when present. Otherwise a message node is read either as an object's value
     * field or as a non-empty string; e.g. {"error":{"message":{"lang":"en","value":"Bad key"}}}
     * yields "Bad key". When nothing matches, the empty string is returned, and createErrorModel
     * turns it into the default connection-error text.
     */
    private String parseErrorMessage(JsonNode root) {
        String errorMessage = "";

        JsonNode errorNode = root.get("error");
        if (errorNode == null) {
            errorNode = root.has("failure") ? root.get("failure") : root;
        }

        if (errorNode.has("innererror")) {
            JsonNode innerErrorNode = errorNode.get("innererror");
            if (innerErrorNode.get("message") != null) {
                errorMessage = innerErrorNode.get("message").textValue();
            }

            if (innerErrorNode.has("internalexception")) {
                JsonNode internalErrorNode = innerErrorNode.get("internalexception");
                if (internalErrorNode.get("message") != null) {
                    errorMessage = internalErrorNode.get("message").textValue();
                }
            }
        } else if (errorNode.has("message")) {
            JsonNode messageNode = errorNode.get("message");
            if (messageNode.isContainerNode()) {
                JsonNode valueNode = messageNode.get("value");
                if (valueNode != null) {
                    errorMessage = valueNode.textValue();
                }
            } else {
                if (messageNode.isTextual()) {
                    if (messageNode.textValue() != null && !messageNode.textValue().isEmpty()) {
                        errorMessage = messageNode.textValue();
                    }
                }
            }
        }

        return errorMessage;
    }

    /**
     * Shared POST behind executePostWithCredentials, executePostWithDataVersion and
     * executePostWithDataService: it takes the credentials as arguments instead of reading them
     * from settings, sends the body as UTF-8 OData verbose JSON, and adds DataServiceVersion 3.0
     * only when shouldSetDataVersion is true.
     */
    private HttpResponse sendPost(GenericUrl url, String content, String username, String password, boolean shouldSetDataVersion) throws IOException {
        SynergyConnection connection = SynergyConnection.getInstance();
        DefaultHttpClient httpClient = connection.getAuthenticatedClient(username, password, getSettings().getIgnoreInvalidCertificate());
        HttpContext context = connection.getHttpContext();
        HttpPost request = new HttpPost(url.build());
        request.setEntity(new StringEntity(content, "UTF-8"));

        request.setHeader("Accept", "application/json;charset=utf-8;odata=verbose");
        request.setHeader("Content-type", "application/json;odata=verbose");
        if (shouldSetDataVersion) {
            request.setHeader("DataServiceVersion", "3.0");
        }

        HttpResponse response = httpClient.execute(request, context);
        if (response.getStatusLine().getStatusCode() == 401) {
            // retry once on 401
            response = httpClient.execute(request, context);
        }
        return response;
    }

    /**
     * Reads the whole stream line by line, decoded with the platform default charset, and appends
     * "\n" after every line, so a body without a final newline gains one. The stream is closed in
     * the finally block; a read error is printed and the text read so far is returned.
     */
    protected static String readStream(InputStream inputStream) {
        BufferedReader rd = new BufferedReader
                (new InputStreamReader(inputStream));
        String line;
        StringBuilder result = new StringBuilder();
        try {
            while ((line = rd.readLine()) != null) {
                result.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result.toString();
    }

    /**
     * Maps a single-object OData verbose reply. {"d":{"results":[...]}} maps the first array
     * element, unless its Result field is "failure" (any case), in which case that element's
     * message becomes the error. {"d":{...}} without results maps d itself, and a top-level error
     * or failure node becomes an error model. Any exception, malformed JSON included, is rethrown
     * as an IOException with the connection-error text; any other shape returns null.
     */
    @SuppressWarnings("WeakerAccess")
    protected T parseResponse(InputStream response) throws IOException {
        try {
            String content = readStream(response);
            // Only a body that starts with exactly the lowercase "<html>" is caught here; other
            // non-JSON text reaches readTree and ends in the IOException below.
            if (content.startsWith("<html>")) {
                // an html page came back instead of json
                return createErrorModel(Translator.getInstance().translate("36314", "Connection error."));
            }
            ObjectMapper mapper = new ObjectMapper();
            JsonNode rootNode = mapper.readTree(content);
            if (rootNode.has("d")) {
                JsonNode jsonNode = rootNode.get("d");
                if (jsonNode.has("results")) {
                    JsonNode node = jsonNode.get("results");
                    // size() is 0 for an empty array and also for an empty object, so both give
                    // the "No data found." model before the array check.
                    if (node.size() == 0) {
                        return createErrorModel(Translator.getInstance().translate("6450", "No data found."));
                    }
                    if (node.isArray()) {
                        JsonNode result = node.get(0);
                        if (result.has("Result")) {
                            if (result.get("Result").asText().equalsIgnoreCase("failure")) {
                                return createErrorModel(parseErrorMessage(result));
                            }
                        }
                        return mapper.treeToValue(result, getResultType());
                    }
                } else {
                    return mapper.treeToValue(jsonNode, getResultType());
                }
            } else if (rootNode.has("error") || rootNode.has("failure")) {
                return createErrorModel(parseErrorMessage(rootNode));
            }
        } catch (Exception e) {
            throw new IOException(Translator.getInstance().translate("36314", "Connection error."), e);
        }
        return null;
    }

    /**
     * Converts bean to json string via getters annotated with JsonProperty
     */
    @SuppressWarnings("WeakerAccess")
    public String toJsonString(Object dataModel) {
        // getMethods returns only public methods, inherited ones included, so only public getters
        // that carry JsonProperty are written, each under the annotation's value. A getter that
        // throws, or a value JSONObject rejects, is printed and skipped. A null value leaves its
        // key out, because JSONObject.put removes the key for null.
        Class<?> params = dataModel.getClass();
        Method[] allMethods = params.getMethods();
        JSONObject resultObject = new JSONObject();
        for (Method m : allMethods) {
            if (m.getName().startsWith("get") && m.getAnnotation(JsonProperty.class) != null) {
                m.setAccessible(true);
                try {
                    Object value = m.invoke(dataModel);
                    resultObject.put(m.getAnnotation(JsonProperty.class).value(), value);
                } catch (InvocationTargetException | JSONException | IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return resultObject.toString();
    }

    /**
     * Gets data from specified url
     */
    protected HttpResponse executeGet(GenericUrl url) throws IOException {
        return executeGetWithHeaders(url, null);
    }

    /**
     * Posts data to specified url using settings properties
     */
    protected HttpResponse executePostWithCredentials(GenericUrl url, String content) throws IOException {
        // Credentials come from settings and no DataServiceVersion header is sent;
        // executePostWithDataService below sends the same request with that header.
        return sendPost(url, content, settings.getUsername(), settings.getPassword(), false);
    }

    /**
     * Caller-supplied credentials are used instead of the stored ones, and DataServiceVersion 3.0
     * is added.
     */
    protected HttpResponse executePostWithDataVersion(GenericUrl url, String content, String username, String password) throws IOException {
        return sendPost(url, content, username, password, true);
    }

    /**
     * Caller headers are applied first, so the Accept, Connection and Cache-Control values set
     * afterwards overwrite a caller header of the same name. This GET asks for plain JSON, not the
     * verbose OData format the POST helpers request.
     */
    protected HttpResponse executeGetWithHeaders(GenericUrl url, Header[] headers) throws IOException {
        SynergyConnection connection = SynergyConnection.getInstance();
        DefaultHttpClient httpClient = connection.getAuthenticatedClient(settings.getUsername(), settings.getPassword(), settings.getIgnoreInvalidCertificate());
        HttpContext context = connection.getHttpContext();
        HttpGet request = new HttpGet(url.build());
        if (headers != null) {
            request.setHeaders(headers);
        }
        request.setHeader("Accept", "Application/json");
        request.setHeader("Connection", "keep-alive");
        request.setHeader("Cache-Control", "max-age=0");

        HttpResponse response = httpClient.execute(request, context);
        if (response.getStatusLine().getStatusCode() == 401) {
            // retry once on 401
            response = httpClient.execute(request, context);
        }
        return response;
    }

    /**
     * Sends delete request to specified uri
     */
    protected void sendDelete(URI uri) throws IOException {
        // The delete is sent as a POST carrying X-HTTP-METHOD: DELETE. The response is not
        // returned, so a caller learns of a failure only through an IOException.
        SynergyConnection connection = SynergyConnection.getInstance();
        DefaultHttpClient httpClient = connection.getAuthenticatedClient(settings.getUsername(), settings.getPassword(), settings.getIgnoreInvalidCertificate());
        HttpContext context = connection.getHttpContext();
        HttpPost request = new HttpPost(uri);
        request.setHeader("X-HTTP-METHOD", "DELETE");
        HttpResponse response = httpClient.execute(request, context);
        if (response.getStatusLine().getStatusCode() == 401) {
            // retry once on 401
            httpClient.execute(request, context);
        }
    }

    /**
     * Works like parseResponse, but maps the whole d.results array to the result type, so T must
     * deserialize from a JSON array. Only a top-level error node becomes an error model here. Any
     * exception is logged and gives null instead of being thrown.
     */
    protected T parseListResponse(InputStream response) {
        try {
            String content = readStream(response);
            if (content.startsWith("<html>")) {
                // an html page came back instead of json
                return createErrorModel(Translator.getInstance().translate("36314", "Connection error."));
            }
            ObjectMapper mapper = new ObjectMapper();
            JsonNode rootNode = mapper.readTree(content);
            if (rootNode.has("d")) {
                JsonNode jsonNode = rootNode.get("d");
                if (jsonNode.has("__next")) {
                    nextPageToken = jsonNode.get("__next").asText();
                    // Keeps what follows "skiptoken="; e.g. a __next of
                    // ".../ContactPerson?$skiptoken='abc'" stores "'abc'", which
                    // ContactListRequest appends again as $skiptoken.
                    nextPageToken = nextPageToken.split("skiptoken=")[1];
                }
                JsonNode resultsNode = jsonNode.get("results");
                if (resultsNode.isArray()) {
                    return mapper.treeToValue(resultsNode, getResultType());
                }
            } else if (rootNode.has("error")) {
                return createErrorModel(parseErrorMessage(rootNode));
            }
        } catch (Exception e) {
            Log.e("ExactCRM", "Exception", e);
        }
        return null;
    }

    protected AppSettings getSettings() {
        return settings;
    }

    protected HttpResponse executePostWithDataService(GenericUrl url, String jsonString) throws IOException {
        return sendPost(url, jsonString, settings.getUsername(), settings.getPassword(), true);
    }

    /**
     * Sends the same body and headers as sendPost with the stored credentials, without
     * DataServiceVersion; the binary, upload and browse requests post through this method.
     */
    protected HttpResponse sendPostBody(GenericUrl url, String jsonString) throws IOException {
        SynergyConnection connection = SynergyConnection.getInstance();
        DefaultHttpClient httpClient = connection.getAuthenticatedClient(settings.getUsername(), settings.getPassword(), settings.getIgnoreInvalidCertificate());
        HttpContext context = connection.getHttpContext();
        HttpPost request = new HttpPost(url.build());
        request.setEntity(new StringEntity(jsonString, "UTF-8"));

        request.setHeader("Accept", "application/json;charset=utf-8;odata=verbose");
        request.setHeader("Content-type", "application/json;odata=verbose");


        HttpResponse response = httpClient.execute(request, context);
        if (response.getStatusLine().getStatusCode() == 401) {
            // retry once on 401
            response = httpClient.execute(request, context);
        }
        return response;
    }

    /**
     * Partial update sent as a POST carrying X-HTTP-METHOD: MERGE, with the verbose OData JSON
     * headers of the other POST helpers.
     */
    protected HttpResponse sendMerge(GenericUrl url, String jsonString) throws IOException {
        SynergyConnection connection = SynergyConnection.getInstance();
        DefaultHttpClient httpClient = connection.getAuthenticatedClient(settings.getUsername(), settings.getPassword(), getSettings().getIgnoreInvalidCertificate());
        HttpContext context = connection.getHttpContext();
        HttpPost request = new HttpPost(url.build());
        request.setEntity(new StringEntity(jsonString, "UTF-8"));

        request.setHeader("Accept", "application/json;charset=utf-8;odata=verbose");
        request.setHeader("Content-type", "application/json;odata=verbose");
        request.setHeader("X-HTTP-METHOD", "MERGE");

        HttpResponse response = httpClient.execute(request, context);
        if (response.getStatusLine().getStatusCode() == 401) {
            // retry once on 401
            response = httpClient.execute(request, context);
        }
        return response;
    }
}
