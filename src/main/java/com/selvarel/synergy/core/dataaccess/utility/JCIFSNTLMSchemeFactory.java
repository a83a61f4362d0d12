/*
 * Supplies HttpClient with a new NTLMScheme backed by a fresh JCIFSEngine on each call, ignoring
 * the given parameters.
 */
package com.selvarel.synergy.core.dataaccess.utility;

import org.apache.http.auth.AuthScheme;
import org.apache.http.auth.AuthSchemeFactory;
import org.apache.http.impl.auth.NTLMScheme;
import org.apache.http.params.HttpParams;

public class JCIFSNTLMSchemeFactory implements AuthSchemeFactory
{
	public AuthScheme newInstance(HttpParams params) {
		return new NTLMScheme(new JCIFSEngine());
	}
}
