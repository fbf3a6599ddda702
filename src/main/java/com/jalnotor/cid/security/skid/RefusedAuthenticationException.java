package com.jalnotor.cid.security.skid;

/**
 * Thrown by the Skid client (Alice) when the server (Bob) responds 
 * with a good MAC but the authentication itself is refused.
 */
public class RefusedAuthenticationException extends AuthenticationException
{
    public RefusedAuthenticationException()
    {
        super();
    }

    /**
     * The message names the client ID that Bob refused.
     */
    public RefusedAuthenticationException( String ID )
    {
        super( "Refused authentication for ID " + ID );
    }
}
