/*
 * Fetches the settings list for one module by POSTing GetSettings_Process with the module name in
 * the InputMessage, and parses the reply as a SettingListData list. setModule must be called
 * before loading. loadDataFromNetwork delegates to fetchSettings.
 */
package com.selvarel.synergy.core.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.setting.SettingListData;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;

public class SettingsRequest extends BaseRequest {
   private String module;

	public SettingsRequest(IBaseParent parent) {
		super(SettingListData.class, parent.getContext());
	}

	public SettingListData fetchSettings() throws IOException {
		SettingListData settingListData = null;

		// No empty-URL check is made here, so the POST is attempted whatever the stored URL holds.
		String synergyUrl = getSettings().getSynergyURL();

		String url = "/services/exact.action.rest.svc/GetSettings_Process";
        String body = "{'InputMessage':{'Module' : '%s'}}";
        // The module is inserted between single quotes without escaping. Module HRM gives
        // {'InputMessage':{'Module' : 'HRM'}}, and an unset module gives 'null'.
        body = String.format(body, module);

        // execute the post request to get the data inside a HttpResponse
        HttpResponse response = executePostWithCredentials(new GenericUrl(synergyUrl + url), body);

        // get the content as a stream
        InputStream contentStream = response.getEntity().getContent();

        // parse it into a SettingListData
        settingListData = (SettingListData)parseListResponse(contentStream);

		return settingListData;
	}

	@Override
	public Object loadDataFromNetwork() throws IOException {
		return fetchSettings();
	}

	public void setModule(String module) {
		this.module = module;
	}
}
