/*
 * Checked base exception for Skid authentication failures, with or without a message; subclasses
 * name the specific failures.
 */
package com.jalnotor.cid.security.skid;

/**
 * Thrown when a Skid authentication cannot be completed.
 */
public class AuthenticationException extends Exception
{
    public AuthenticationException()
    {
        super();
    }

    public AuthenticationException( String message )
    {
        super( message );
    }
}
