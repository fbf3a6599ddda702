/*
 * Runs an authentication handshake on a SOAP connection and may fail with any exception.
 */
package com.jalnotor.tta.soap.services.proxy;

/**
 * Authenticates a connection to the SOAP server before messages go over it.
 */
public interface ISOAPConnectionAuthenticator
{
	public void startAuthenticationHandShake() throws Exception;
}
