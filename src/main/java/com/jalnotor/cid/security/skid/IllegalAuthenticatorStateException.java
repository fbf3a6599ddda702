/*
 * Authentication failure without a message, for a MAC check asked for out of order in the
 * handshake.
 */
package com.jalnotor.cid.security.skid;

/**
 * Thrown when the server is asked to authenticate Alice's MAC before
 * getBobsSKIDMark was called.
 */
public class IllegalAuthenticatorStateException extends AuthenticationException
{
    public IllegalAuthenticatorStateException()
    {
        super();
    }
}
