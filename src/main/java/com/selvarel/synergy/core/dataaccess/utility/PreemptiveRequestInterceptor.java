/*
 * Sets an authentication scheme and credentials on the request's target auth state before sending,
 * so HttpClient can authenticate from the first request rather than after a challenge. It acts
 * only while no scheme is set and only when credentials exist for the target host and port. It
 * also records the chosen scheme's name in ApplicationInfoProvider.
 */
package com.selvarel.synergy.core.dataaccess.utility;

import com.selvarel.synergy.core.helpers.ApplicationInfoProvider;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.auth.AuthScheme;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthState;
import org.apache.http.auth.Credentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.auth.DigestScheme;
import org.apache.http.impl.auth.NTLMScheme;
import org.apache.http.protocol.HttpContext;

public class PreemptiveRequestInterceptor implements HttpRequestInterceptor
{
	private final String authType;

	public PreemptiveRequestInterceptor(String authType) {
		this.authType = authType;
	}

	@Override
	public void process(HttpRequest request, HttpContext context)
	{
		// These keys are HttpClient's standard context attributes for the target auth state, the
		// credentials provider and the target host; if one is missing, the dereferences below
		// throw NullPointerException.
		AuthState authState = (AuthState) context.getAttribute("http.auth.target-scope");
		CredentialsProvider credentialsProvider = (CredentialsProvider) context.getAttribute("http.auth.credentials-provider");
		HttpHost targetHost = (HttpHost) context.getAttribute("http.target_host");

		if (authState.getAuthScheme() == null)
		{
			Credentials creds = credentialsProvider.getCredentials(new AuthScope(targetHost.getHostName(), targetHost.getPort()));
			
			if (creds != null)
			{
				ApplicationInfoProvider infoProvider = ApplicationInfoProvider.getInstance();
				infoProvider.setAuthenticationScheme("Unknown");
				AuthScheme scheme;
				
				// Any authType other than exactly "Basic" or "Digest", matched case-sensitively,
				// selects NTLM through JCIFSEngine; a null authType throws at this equals call.
				if (authType.equals("Basic"))
				{
					infoProvider.setAuthenticationScheme("Basic");
					scheme = new BasicScheme();
				}
				else if (authType.equals("Digest"))
				{
					infoProvider.setAuthenticationScheme("Digest");
					scheme = new DigestScheme();	
				}
				else
				{
					infoProvider.setAuthenticationScheme("NTLM");
					scheme = new NTLMScheme(new JCIFSEngine());	
				}
					
				authState.setAuthScheme(scheme);
				authState.setCredentials(creds);
			}
		}
	}
}
