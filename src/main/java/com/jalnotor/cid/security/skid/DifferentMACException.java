/*
 * Authentication failure without a message, raised when the two MACs differ.
 */
package com.jalnotor.cid.security.skid;

/**
 * Thrown when the MAC received differs from the MAC calculated.
 */
public class DifferentMACException extends AuthenticationException
{
    public DifferentMACException()
    {
        super();
    }
}
