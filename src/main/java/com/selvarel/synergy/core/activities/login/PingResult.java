/*
 * Outcomes of a ping: success, general error, or certificate error.
 */
package com.selvarel.synergy.core.activities.login;

public enum PingResult {
	PING_OK,
	PING_ERROR,
	PING_CERTIFICATE_ERROR
}
