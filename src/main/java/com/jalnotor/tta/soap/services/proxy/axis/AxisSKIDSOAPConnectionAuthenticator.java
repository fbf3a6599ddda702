/*
 * Performs the SKID challenge-response handshake for a new proxy connection. It registers the
 * Cryptix JCE provider and builds an AxisSOAPSKIDServer over the connection to get a key. It then
 * runs SKIDClient.authenticate against that server with a fixed peer name. Any failure is printed
 * and rethrown, so the connection being opened fails to initialise.
 */
package com.jalnotor.tta.soap.services.proxy.axis;

import com.jalnotor.cid.security.skid.SKIDClient;
import com.jalnotor.tta.soap.services.proxy.ISOAPConnectionAuthenticator;

import cryptix.jce.provider.CryptixCrypto;

import java.security.Key;
import java.security.Security;

/**
 * An authenticator for the SKID over SOAP connection.
 */
public class AxisSKIDSOAPConnectionAuthenticator implements ISOAPConnectionAuthenticator
{
	/** The connection to authenticate */
	private IAxisProxyConnection m_Connection;

	/**
	 * Construct an authenticator for the given connection.
	 * @param connection
	 */
	public AxisSKIDSOAPConnectionAuthenticator(IAxisProxyConnection connection)
	{
		m_Connection = connection;
	}

	/**
	 * Start the hand shake for the socket connection.
	 * @throws java.lang.Exception
	 */
	public void startAuthenticationHandShake() throws java.lang.Exception
	{
		// add the SKID security providers to allow us to decrypt responses from the server part
		Security.addProvider(new CryptixCrypto());

		try
		{
			// The server object wraps this connection, and the key it returns is used to build the
			// client side of the exchange.
			AxisSOAPSKIDServer skidSvr = new AxisSOAPSKIDServer(m_Connection);

			// Get a key 
			Key key = skidSvr.getKey();

			// Create an authenticater from the key
			SKIDClient skid = new SKIDClient(key);

			// Start the challenge-response authentication
			// NOTE: That the authenticate methods finishes with us being read for SKID'd requests ...
			skid.authenticate(skidSvr, "tta.server.peer");
		}
		catch (java.lang.Exception e)
		{
			System.out.println("SKID authentication failed: " + e);
			e.printStackTrace(System.out);
			// Rethrowing passes the failure up to the caller that opened the connection, which
			// then treats the connection as not running.
			throw e;
		}

	}
}
