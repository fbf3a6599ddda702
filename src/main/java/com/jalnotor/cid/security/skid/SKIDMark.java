/*
 * Holds Bob's nonce, ID and MAC as given; the getters return the stored arrays themselves, so
 * changes made through them show in the mark.
 */
package com.jalnotor.cid.security.skid;

/**
 * What Bob returns to Alice: his nonce R, his ID and his MAC.
 */
public class SKIDMark
{
    protected byte[] r;

    protected String id;

    protected byte[] mac;

    public SKIDMark( byte[] _r , String _id , byte[] _mac )
    {
        this.r = _r;
        this.id = _id;
        this.mac = _mac;
    }

    public byte[] getR()
    {
        return ( r );
    }

    public String getID()
    {
        return ( id );
    }

    public byte[] getMAC()
    {
        return ( mac );
    }
}
