/*
 * Implements HttpClient's NTLM message generation with jCIFS. The type 1 negotiate message is
 * built from fixed flags, and the type 3 response is built from the server's Base64 type 2
 * challenge plus the credentials; both are returned Base64-encoded.
 */
package com.selvarel.synergy.core.dataaccess.utility;

import java.io.IOException;

import jcifs.ntlmssp.Type1Message;
import jcifs.ntlmssp.Type2Message;
import jcifs.ntlmssp.Type3Message;
import jcifs.util.Base64;

import org.apache.http.impl.auth.NTLMEngine;
import org.apache.http.impl.auth.NTLMEngineException;

public final class JCIFSEngine implements NTLMEngine
{
	public String generateType1Msg(String domain, String workstation)
	{
		Type1Message t1m = new Type1Message(-1610055676, domain, workstation);
		return Base64.encode(t1m.toByteArray());
	}

	public String generateType3Msg(String username, String password, String domain, String workstation, String challenge) throws NTLMEngineException
	{
		Type2Message t2m = null;
		
		try
		{
			// A challenge that does not parse as a type 2 message is rethrown as the
			// NTLMEngineException that the interface declares.
			t2m = new Type2Message(Base64.decode(challenge));
		}
		catch (IOException ex)
		{
			throw new NTLMEngineException("Invalid NTLM type 2 message", ex);
		}
		
		// Clear the target type flags (domain and server)
		int fl = t2m.getFlags() & ~0x30000;
		// jCIFS takes the credentials in the order password, domain, username, which differs from
		// this method's parameter order.
		Type3Message t3m = new Type3Message(t2m, password, domain, username, workstation, fl);
		return Base64.encode(t3m.toByteArray());
	}
}
