/*
 * Keeps one process-wide HttpClient, built by createHttpClient and reused by
 * getAuthenticatedClient until the SSL flag changes or logout drops it. A response hook on that
 * client reads the scheme offered by each 401 through getAuthScheme and installs the matching
 * PreemptiveRequestInterceptor from getOrCreateInterceptor. logout clears the client, interceptor,
 * scheme and HttpContext together, while getClientForPing shares none of this state.
 */
package com.selvarel.synergy.core.dataaccess.utility;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.NTCredentials;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.params.ConnManagerPNames;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public final class SynergyConnection {

	private static final SynergyConnection instance = new SynergyConnection();

	private DefaultHttpClient httpClient;

	private HttpContext httpContext;

	private boolean useSsl;

	private PreemptiveRequestInterceptor preemptiveInterceptor;

	/**
	 * Holds the scheme last given to getOrCreateInterceptor, matched ignoring case to decide
	 * whether the cached interceptor is reused.
	 */
	private String userName;

	private SynergyConnection() {
		// instance is still null while the static initializer runs this constructor, so only a
		// second construction throws.
		if (instance != null) {
			throw new IllegalStateException("Already instantiated");
		}
	}

	private PreemptiveRequestInterceptor getOrCreateInterceptor(final String authScheme) {
		// A scheme change, e.g. Basic then NTLM, builds a new interceptor; the cache outlives
		// client rebuilds and is cleared only by logout.
		if (preemptiveInterceptor == null || !authScheme.equalsIgnoreCase(userName)) {
			userName = authScheme;
			preemptiveInterceptor = new PreemptiveRequestInterceptor(authScheme);
		}

		return preemptiveInterceptor;
	}

	private NTCredentials createCredentials(final String userName, final String password) {
		final String updatedUsername;

		// Gives the DOMAIN/user:password form that NTCredentials parses: DOMAIN\jdoe becomes
		// DOMAIN/jdoe, and plain jdoe becomes /jdoe.
		if (userName.contains("\\")) {
			updatedUsername = userName.replace("\\", "/");
		} else {
			updatedUsername = "/" + userName;
		}

		return new NTCredentials(updatedUsername + ":" + password);
	}

	private DefaultHttpClient createHttpClient() {
		final HttpParams httpParams = createHttpParams();
		final SchemeRegistry schemeRegistry = createSchemeRegistry();

		HttpClientParams.setRedirecting(httpParams, true);

		final ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);

		final DefaultHttpClient client = new DefaultHttpClient(manager, httpParams);

		client.setRedirectHandler(new DefaultRedirectHandler());

		// Each rebuilt client starts with an empty cookie store.
		client.setCookieStore(new BasicCookieStore());

		client.addResponseInterceptor(new HttpResponseInterceptor() {

			@Override
			public void process(HttpResponse response, HttpContext context) {
				// On each 401 offering a known scheme, an interceptor for it replaces any earlier
				// one of this class, placed first in the request chain.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
					Header[] wwwAuth = response.getHeaders("WWW-Authenticate");
					String authScheme = getAuthScheme(wwwAuth);

					if (authScheme != null) {
						client.removeRequestInterceptorByClass(PreemptiveRequestInterceptor.class);
						client.addRequestInterceptor(getOrCreateInterceptor(authScheme), 0);
					}
				}
			}
		}, 0);

		return client;
	}

	private static String getAuthScheme(final Header[] wwwAuth) {
		// Headers are scanned in order, and the first that starts, case-sensitively, with Basic,
		// Digest or NTLM decides: [Negotiate, NTLM] and [NTLM, Basic realm=x] both give NTLM. Null
		// means nothing matched, and the request chain stays as it is.
		for (final Header header : wwwAuth) {
			final String value = header.getValue();

			if (value.startsWith("Basic")) {
				return "Basic";
			} else if (value.startsWith("Digest")) {
				return "Digest";
			} else if (value.startsWith("NTLM")) {
				return "NTLM";
			}
		}
		return null;
	}

	private SchemeRegistry createSchemeRegistry() {
		final SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		return schemeRegistry;
	}

	private HttpParams createHttpParams() {
		final HttpParams httpParams = new BasicHttpParams();

		// Pool of 30 connections, all of which may go to one route; no Expect: 100-continue
		// handshake; 60-second connect and read timeouts, which getClientForPing lowers to 3
		// seconds.
		httpParams.setParameter(ConnManagerPNames.MAX_TOTAL_CONNECTIONS, 30);
		httpParams.setParameter(ConnManagerPNames.MAX_CONNECTIONS_PER_ROUTE, new ConnPerRouteBean(30));

		httpParams.setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);

		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);

		HttpConnectionParams.setConnectionTimeout(httpParams, 60 * 1000);
		HttpConnectionParams.setSoTimeout(httpParams, 60 * 1000);
		return httpParams;
	}

	public static SynergyConnection getInstance() {
		return instance;
	}

	public DefaultHttpClient getAuthenticatedClient(final String userName, final String password, final boolean useSsl) {

		// Rebuilt only when useSsl differs from the last call, which discards the old client's
		// cookies and request interceptors.
		if (httpClient == null || this.useSsl != useSsl) {
			this.useSsl = useSsl;
			httpClient = createHttpClient();
		} else {
			this.useSsl = useSsl;
		}
		final NTCredentials credentials = createCredentials(userName, password);
		// Replaced on every call for any host and scheme, so the latest name and password apply to
		// all later requests on the shared client.
		httpClient.getCredentialsProvider().setCredentials(AuthScope.ANY, credentials);
		return this.httpClient;
	}

	public void logout(Context context) {
		// Any failure while clearing WebView cookies is swallowed, so the state reset below still
		// runs.
		try {
			CookieSyncManager.createInstance(context);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
			CookieSyncManager.getInstance().sync();
		} catch (Exception e) {
		}

		// The next getAuthenticatedClient then builds a new client, and getHttpContext builds a
		// new context with an empty cookie store.
		httpClient = null;
		preemptiveInterceptor = null;
		userName = null;
		httpContext = null;
	}

	/**
	 * A new client per call, with 3-second timeouts and no credentials or 401 hook, so pings never
	 * touch the shared client.
	 */
	public DefaultHttpClient getClientForPing() {
		final HttpParams httpParams = createHttpParams();
		final SchemeRegistry schemeRegistry = createSchemeRegistry();

		HttpClientParams.setRedirecting(httpParams, true);
		HttpConnectionParams.setConnectionTimeout(httpParams, 3 * 1000);
		HttpConnectionParams.setSoTimeout(httpParams, 3 * 1000);

		final ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);

		final DefaultHttpClient client = new DefaultHttpClient(manager, httpParams);

		client.setRedirectHandler(new DefaultRedirectHandler());

		return client;
	}

	public HttpContext getHttpContext() {
		// Its cookie store is separate from the one inside httpClient.
		if (httpContext == null) {
			httpContext = new BasicHttpContext();
			httpContext.setAttribute(ClientContext.COOKIE_STORE, new BasicCookieStore());
		}

		return httpContext;
	}

}
