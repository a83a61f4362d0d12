package com.selvarel.synergy.core.dataaccess.requests;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.contact.ContactListData;
import com.google.api.client.http.GenericUrl;

import org.apache.http.HttpResponse;

import java.io.IOException;

/**
 * Loads the most recent contacts, page by page. Only contacts with the main social link enabled
 * are returned.
 */
public class RecentContactListRequest extends BaseRequest {

	private IBaseParent parent;
	private boolean hasNext;

	public RecentContactListRequest(IBaseParent parent) {

		super(ContactListData.class, parent.getContext());
		this.parent = parent;
	}

	@Override
	public Object loadDataFromNetwork() throws IOException {

		return fetchRecentContacts();
	}

	public ContactListData fetchRecentContacts() throws IOException {

		GenericUrl url;
		String serviceUrl = getSettings().getSynergyURL();

		ContactListData contactList = null;

		if (!serviceUrl.isEmpty()) {

			// select top parameter
			String methodUrl =
			"/services/exact.entity.REST.svc/RecentContactList/?$top=%d";

			// add filter so only contacts with the main social link enabled will be retrieved
			methodUrl += "&$filter=EnableMainSocial eq true";

			// Only the $top placeholder exists at this point. The skip token is formatted in a
			// second pass, so each pass must match its own placeholder count.
			methodUrl = String.format(
							methodUrl,
							parent.getResources().getInteger(
											R.integer.page_size));

			// add next page token to retrieve next page of our return data set
			if (hasNext && nextPageToken != null && !nextPageToken.isEmpty()) {
				methodUrl += " &$skiptoken=%s";
				methodUrl = String.format(methodUrl, nextPageToken);
			}

			// select parameter(s): the contact fields, including ID,
			// MainSocialLink and MainSocialType fields
			methodUrl = String.format(
							"%s &$select=%s",
							methodUrl,
							"ID,FullName,AccountName,JobDescription,PersonID,MainSocialLink,MainSocialType");

			url = new GenericUrl(serviceUrl + methodUrl);
			HttpResponse response = executeGet(url);

			contactList =
							(ContactListData) parseListResponse(response.getEntity().getContent());
		}

		return contactList;
	}

	/**
	 * Set to true only when the next page is wanted, and only together with a non-empty
	 * nextPageToken.
	 */
	public void setIsNext(boolean hasNext) {

		this.hasNext = hasNext;
	}
}
