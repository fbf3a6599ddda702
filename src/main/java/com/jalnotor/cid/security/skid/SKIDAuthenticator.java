package com.jalnotor.cid.security.skid;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Mac;

/**
 * Common part of the Skid client and server: the MAC calculations and the
 * random nonce R.
 */
public abstract class SKIDAuthenticator
{
    /**
     * The nonce is 16 bytes, i.e. 128 random bits.
     */
    protected final int RAND_LENGTH = 16;

    protected Mac mac;

    protected SecureRandom rand;

    protected Key skey;

    protected byte[] r;

    public SKIDAuthenticator( Mac _mac , SecureRandom _rand , Key _skey )
        throws InvalidKeyException , NoSuchAlgorithmException
    {
        // We default to HmacSHA1, falling back to HMAC-SHA
        if ( _mac == null )
        {
            try
            {
                _mac = Mac.getInstance( "HmacSHA1" );
            }
            catch ( NoSuchAlgorithmException _ex )
            {
                // If this name is also unavailable, the NoSuchAlgorithmException reaches the
                // caller.
                _mac = Mac.getInstance( "HMAC-SHA" );
            }
        }
        this.mac = _mac;
        this.rand = _rand;
        this.skey = _skey;
        this.mac.init( this.skey );
        this.r = new byte[ RAND_LENGTH ];
        // The nonce is drawn once per instance, so an instance that is reused keeps the same
        // nonce.
        this.rand.nextBytes( r );
    }

    public SKIDAuthenticator( Key _skey )
        throws InvalidKeyException , NoSuchAlgorithmException
    {
        this( null , new SecureRandom() , _skey );
    }

    /**
     * Calculates Bob's MAC over Alice's nonce, Bob's nonce and Bob's ID.
     * @param alicesREncoded The encoded version of a random value of Alice's.
     * @param bobsREncoded The encoded version of a random value of Bob's.
     * @param bobsID The identifier that Bob uses to identify himself to Alice. 
     *
     * @return The MAC with which Bob marks himself to Alice.
     */
    public byte[] bobsSKIDMAC( byte[] alicesREncoded , byte[] bobsREncoded , String bobsID ) throws IllegalStateException
    {
        // Both sides must feed the Mac in the same order: Alice's nonce, Bob's nonce, Bob's ID. A
        // different order gives a different MAC.
        mac.update( alicesREncoded );
        mac.update( bobsREncoded );
        try
        {
            mac.update( bobsID.getBytes( "UTF8" ) );
        }
        catch ( UnsupportedEncodingException _ex )
        { /*This is never thrown since "UTF8" used*/
        }
        // doFinal also resets the Mac, so the next calculation starts clean. Calls sharing one
        // instance must not overlap.
        return ( mac.doFinal() );
    }

    /**
     * Calculates Alice's MAC over Bob's nonce and Alice's ID.
     * @param bobsREncoded The encoded version of a random value of Bob's.
     * @param alicesID The identifier that Alice uses to identify herself to Bob. 
     *
     * @return The MAC with which Alice marks herself to Bob.
     */
    public byte[] alicesSKIDMAC( byte[] bobsREncoded , String alicesID )
    {
        mac.update( bobsREncoded );
        try
        {
            mac.update( alicesID.getBytes( "UTF8" ) );
        }
        catch ( UnsupportedEncodingException _ex )
        {
        } // This is never thrown since "UTF8" used
        // This MAC does not cover Alice's own nonce; only Bob's nonce binds it to this exchange.
        return ( mac.doFinal() );
    }

    /**
     * @return The length of the nonce R, unencoded.
     */
    public int getRandLength()
    {
        return ( RAND_LENGTH );
    }

    /**
     * @return The length of the generated MAC, in bytes.
     */
    public int getMACLength()
    {
        // For HmacSHA1 this is 20 bytes.
        return ( mac.getMacLength() );
    }

}
