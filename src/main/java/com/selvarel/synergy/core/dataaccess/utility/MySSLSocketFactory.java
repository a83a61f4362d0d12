/*
 * An HttpClient SSL socket factory whose sockets come from its own TLS SSLContext, not from the
 * truststore passed to the base constructor. That context holds one trust manager whose check
 * methods return without throwing and which reports no accepted issuers.
 */
package com.selvarel.synergy.core.dataaccess.utility;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class MySSLSocketFactory extends SSLSocketFactory
{
	/**
	 * This field is initialised before the constructor body runs, so the init call below
	 * configures it ahead of any createSocket call.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public MySSLSocketFactory(KeyStore truststore) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException
	{
		super(truststore);

		TrustManager tm = new X509TrustManager()
		{
			public void checkClientTrusted(X509Certificate[] chain, String authType) {}
			public void checkServerTrusted( X509Certificate[] chain, String authType) {}
			public X509Certificate[] getAcceptedIssuers() { return null; }
		};

		sslContext.init(null, new TrustManager[] { tm }, null);
	}

	@Override
	public Socket createSocket() throws IOException
	{
		return sslContext.getSocketFactory().createSocket();
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException
	{
		// Layers TLS over an already connected socket, which HttpClient uses for tunnelled
		// connections.
		return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}
}
