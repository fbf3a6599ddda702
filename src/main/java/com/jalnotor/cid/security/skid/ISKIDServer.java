package com.jalnotor.cid.security.skid;

/**
 * Server (Bob) side of the Skid authentication.
 */
public interface ISKIDServer
{
    /**
     * First step. Returns Bob's nonce, his ID and his MAC.
     */
    public SKIDMark getBobsSKIDMark( byte[] aliceR, String alicesID ) throws AuthenticationException;

    /**
     * Valid only after getBobsSKIDMark for the same exchange.
     */
    public boolean authenticateAlicesMAC( byte[] aliceMAC ) throws AuthenticationException;

}
