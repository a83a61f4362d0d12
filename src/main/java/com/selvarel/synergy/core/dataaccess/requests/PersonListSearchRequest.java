package com.selvarel.synergy.core.dataaccess.requests;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.employee.PersonListData;
import com.selvarel.synergy.core.helpers.Utilities;
import com.google.api.client.http.GenericUrl;

import org.apache.http.HttpResponse;

import java.io.IOException;
import java.net.URLEncoder;

/**
 * Searches active Resource records by name, one page at a time. Callers set the search text with
 * setSearchString and request a following page with setIsNext before the request runs.
 * fetchPersonSearch builds $top from the page_size resource, a fixed Status and ResourceType
 * filter, an optional substringof clause on FullName and an optional skiptoken, then parses the
 * reply as PersonListData.
 */
public class PersonListSearchRequest extends BaseRequest {

	private IBaseParent parent;
	/**
	 * Set through setIsNext; only when true is the inherited nextPageToken sent.
	 */
	private boolean hasNext;
	/**
	 * Null or empty means the name clause is left out and all matching resources are listed.
	 */
	private String searchString;

	public PersonListSearchRequest(IBaseParent parent) {

		super(PersonListData.class, parent.getContext());
		this.parent = parent;
	}

	@Override
	public Object loadDataFromNetwork() throws IOException {

		return fetchPersonSearch();
	}

	public PersonListData fetchPersonSearch() throws IOException {

		GenericUrl url;
		String serviceUrl = getSettings().getSynergyURL();

		PersonListData personList = null;

		// An empty service URL returns null without a request.
		if (!serviceUrl.isEmpty()) {

			String methodUrl =
			"/services/exact.entity.REST.svc/Resource/?$top=%d&$select=ID,FullName,JobTitleDescription";

			// Only $top has a placeholder here, so the format call takes the page size alone.
			methodUrl = String.format(
							methodUrl,
							parent.getResources().getInteger(
											R.integer.page_size));

			// The filter string opens an outer "(" that stays unclosed; this branch closes it on
			// its own.
			if (Utilities.isNullOrEmpty(searchString)) {
				methodUrl =
								methodUrl
								+ "&$filter=(Status eq 'A' and (ResourceType eq 'E' or ResourceType eq 'C' or ResourceType eq 'T' or ResourceType eq 'S')";
				methodUrl = methodUrl + ")";
			} else {
				// Here the outer "(" is closed by the trailing ")" of the substringof clause.
				// Encoding runs after quote doubling, so "O'Brien" becomes O''Brien and then
				// O%27%27Brien.
				methodUrl =
								methodUrl
								+ "&$filter=(Status eq 'A' and (ResourceType eq 'E' or ResourceType eq 'C' or ResourceType eq 'T' or ResourceType eq 'S')";
				// single quotes are doubled to keep the search text inside the OData string literal
				methodUrl =
								methodUrl
								+ String.format(" and substringof('%s',FullName) eq true)", URLEncoder.encode(searchString.replace("'", "''"), "UTF-8"));
			}

			// Both a true hasNext and a non-empty token are needed, so a fresh search ignores any
			// token left from an earlier page.
			if (hasNext && !Utilities.isNullOrEmpty(nextPageToken)) {
				methodUrl += String.format("&$skiptoken=%s", nextPageToken);
			}

			url = new GenericUrl(serviceUrl + methodUrl);
			HttpResponse response = executeGet(url);

			personList =
							(PersonListData) parseListResponse(response.getEntity().getContent());
		}

		return personList;
	}

	/**
	 * Must be called before the request executes to have any effect on the skiptoken.
	 */
	public void setIsNext(boolean hasNext) {

		this.hasNext = hasNext;
	}

	/**
	 * Read only when the URL is built, so it must be set before execution.
	 */
	public void setSearchString(String searchString) {

		this.searchString = searchString;
	}
}
