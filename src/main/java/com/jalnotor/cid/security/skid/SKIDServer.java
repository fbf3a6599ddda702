package com.jalnotor.cid.security.skid;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Class to handle the server (Bob) side of the Skid authentication.
 */
public class SKIDServer extends SKIDAuthenticator implements ISKIDServer
{
    /**
     * Fixed for the lifetime of the server and included in every mark it issues.
     */
    protected String bobsID;
    
    /**
     * Set by getBobsSKIDMark; authenticateAlicesMAC refuses to run while it is null.
     */
    protected String alicesID;
    
    /**
     * Class constructor.
     * @param _skey The shared secret key.
     * @param _bobsID The identifier that Bob wants to present to his clients.
     */
    public SKIDServer( Key _skey , String _bobsID )
        throws InvalidKeyException , NoSuchAlgorithmException
    {
        super( _skey );
        this.bobsID = _bobsID;
    }

    /**
     * Records the client's ID and returns Bob's mark: his nonce, his ID and
     * the MAC over the client's nonce, his nonce and his ID. Must be called
     * before {@link #authenticateAlicesMAC(byte[])}.
     */
    public SKIDMark getBobsSKIDMark( byte[] _alicesNonce , String _alicesID )
        throws AuthenticationException
    {
        this.alicesID = _alicesID;
        // Bob's nonce is generated once per instance, so one SKIDServer should serve a single
        // exchange.
        return( new SKIDMark( this.r , this.bobsID , bobsSKIDMAC( _alicesNonce , this.r , this.bobsID ) ) );
    }

    /**
     * Authenticates the client by checking its MAC.
     */
    public boolean authenticateAlicesMAC( byte[] _alicesMAC )
        throws AuthenticationException
    {
        if ( this.alicesID == null )
        {
            throw new IllegalAuthenticatorStateException();
        }

        // Computed over Bob's own nonce, so a MAC made for another server instance does not match.
        final byte alicesCalculatedMAC[] = alicesSKIDMAC( this.r , this.alicesID);

        // A length mismatch is thrown rather than returned as false, so callers must handle both
        // outcomes.
        if ( _alicesMAC.length != alicesCalculatedMAC.length )
        {
            throw new DifferentMACException();
        }
        // This is a constant-time comparison.
        return( MessageDigest.isEqual( _alicesMAC , alicesCalculatedMAC ) );
    }

    public String getBobsId ()
    {
    	return this.bobsID;
    }
}
