package com.jalnotor.cid.security.skid;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Class to handle the client (Alice) part of the Skid authentication.
 */
public class SKIDClient extends SKIDAuthenticator
{
    /**
     * Class constructor.  Uses the encoded version of a stored secret key.
     */
    public SKIDClient( Key _skey )
        throws InvalidKeyException , NoSuchAlgorithmException
    {
        super( _skey );
    }

    /**
     * Initiates the Skid authentication procedure, with the server having
     * as its ID Bob, and this client having as its ID Alice.
     * @param _bob The ISKIDServer implementation (Bob) to be authenticated by
     * this client application (Alice).
     * @param _alicesID The ID for the implementor of this class (Alice).
     * @return The ID Bob has presented.
     */
    public String authenticate( ISKIDServer _bob , String _alicesID )
        throws AuthenticationException
    {
        // Alice sends her nonce first. Bob's MAC over it shows that he holds the shared key.
        SKIDMark bobsMark = _bob.getBobsSKIDMark( r , _alicesID );
        final byte bobsMAC[] = bobsMark.getMAC();
        final byte bobsCalculatedMAC[] = bobsSKIDMAC( r , bobsMark.getR() , bobsMark.getID() );

        // MessageDigest.isEqual would also return false here. The separate check makes a length
        // mismatch end in the same exception.
        if ( bobsMAC.length != bobsCalculatedMAC.length )
        {
            throw new DifferentMACException();
        }
        // This is a constant-time comparison.
        if ( !MessageDigest.isEqual( bobsMAC , bobsCalculatedMAC ) )
        {
            throw new DifferentMACException();
        }

        // Now we send Bob Alice's own MAC for authentication.
        if ( _bob.authenticateAlicesMAC( alicesSKIDMAC( bobsMark.getR() , _alicesID ) ) )
        {
            // We return the ID Bob has chosen
            return ( bobsMark.getID() );
        }
        else
        {
            // Bob did NOT accept Alice!
            throw new RefusedAuthenticationException( _alicesID );
        }
    }
}
