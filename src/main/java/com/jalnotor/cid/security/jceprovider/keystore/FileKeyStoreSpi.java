package com.jalnotor.cid.security.jceprovider.keystore;

import com.jalnotor.cid.common.Base64;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.StreamTokenizer;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.crypto.spec.SecretKeySpec;

/**
 * <b>
 * Maintains a key store based on a Hashtable.
 * Certificates are not handled.
 * </b>
 */
public final class FileKeyStoreSpi extends KeyStoreSpi implements Serializable
{
    /**
     * Not used in this class.
     */
    public final int BUF_SIZE = 4096;
    /**
     * The same charset name is used for writing in writeToStream and engineStore and for reading
     * in engineLoad, so both sides decode aliases alike.
     */
    public final String FILE_ENCODING = "utf8";

    /**
     * One line of the key file, "alias:encrypted:creation:key", with no trailing newline.
     * Certificate chains are kept in memory only and are never written.
     */
    public class KeyEntry
    {
        /**
         * Used by engineLoad. The creation time set here is overwritten by readFromTokenizer.
         */
        public KeyEntry()
        {
            this.creation = new Date();
        }

        String 
            alias;

        boolean
            isEncrypted;

        /** The key itself */
        Key key;

        Certificate[]
            chain;

        Date creation;

        public KeyEntry( String alias , boolean isEncrypted , Key key , Certificate[] chain )
        {
            this.alias = alias;
            this.isEncrypted = isEncrypted;
            this.key = key;
            this.chain = chain;
            this.creation = new Date();
        }

        public void readFromTokenizer( StreamTokenizer st )
            throws IOException , ClassNotFoundException
        {
            // We expect a line in the File that looks like:
            // alias:encrypted:creation:key
            // The colons separate the fields; the creation time is in hex and
            // the key is Base64 encoded.
            st.resetSyntax();
            // The colon acts as a separator, so an alias can never contain one. Every other
            // printable character, '_' and non-ASCII letters included, belongs to a word.
            st.whitespaceChars( ':' , ':' );
            st.wordChars( '!' , '9' );
            st.wordChars( ';' , '~' );
            st.wordChars( 128 , 255 );
            st.wordChars( 'a' , 'z' );
            st.wordChars( 'A' , 'Z' );
            st.wordChars( '0' , '9' );
            st.wordChars( '+' , '+' );
            st.wordChars( '-' , '-' );
            st.wordChars( '/' , '/' );
            st.wordChars( '=' , '=' );
            // Spaces are word characters, so an alias may contain them and they stay inside the
            // token.
            st.wordChars( ' ' , ' ' );
            st.wordChars( '.' , '.' );
            // End-of-line is reported as a token. The TT_EOL after a key is not consumed here; the
            // next call skips it in its empty-line loop.
            st.eolIsSignificant( true );
            int nextToken;

            // Read ALIAS
            nextToken = st.nextToken();

            // Need to ignore empty lines
            while ( nextToken == StreamTokenizer.TT_EOL )
            {
                nextToken = st.nextToken();
            }
            // EOF before an alias is the normal end of file. EOF inside a line is not a word, so
            // it gives an IOException below.
            if ( nextToken != StreamTokenizer.TT_WORD )
            {
                // At the end of file an EOFException is thrown. The caller
                // knows whether it is OK or not to have received an EOF at this point.
                if ( nextToken == StreamTokenizer.TT_EOF )
                {
                    throw new EOFException();
                }
                else
                {
                    throw new IOException( "Failed to parse key file. Expected token of type StreamTokenizer.TT_WORD. Current token: " + st.toString() );
                }
            }
            this.alias = st.sval;

            // Read ISENCRYPTED
            nextToken = st.nextToken();
            if ( nextToken != StreamTokenizer.TT_WORD )
            {
                throw new IOException( "Failed to parse key file. Expected token of type StreamTokenizer.TT_WORD. Current token: " + st.toString() );
            }
            // Only "1" marks an encrypted entry; "0" or any other word means unencrypted.
            this.isEncrypted = st.sval.equals( "1" );

            // Read CREATION
            nextToken = st.nextToken();
            if ( nextToken != StreamTokenizer.TT_WORD )
            {
                throw new IOException( "Failed to parse key file. Expected token of type StreamTokenizer.TT_WORD. Current token: " + st.toString() );
            }
            // The creation time is milliseconds in hex, e.g. "3e8" is 1000 ms after the epoch.
            this.creation.setTime( Long.parseLong( st.sval , 16 ) );

            // Read KEY, stored as a "Skid" secret key
            nextToken = st.nextToken();
            if ( nextToken != StreamTokenizer.TT_WORD )
            {
                throw new IOException( "Failed to parse key file. Expected token of type StreamTokenizer.TT_WORD. Current token: " + st.toString() );
            }

            byte[] skey = Base64.decode( st.sval );
            // Every key read from a file gets the algorithm "Skid", whatever algorithm it had when
            // it was stored.
            this.key = new SecretKeySpec( skey , "Skid" );
        }

        public void writeToStream( OutputStream out )
            throws IOException
        {
            out.write( this.alias.getBytes( FILE_ENCODING ) );
            out.write( ":".getBytes() );
            out.write( (isEncrypted == true) ? "1".getBytes( FILE_ENCODING ) : "0".getBytes( FILE_ENCODING ) );
            out.write( ":".getBytes() );
            out.write( Long.toHexString( creation.getTime() ).getBytes( FILE_ENCODING ) );
            out.write( ":".getBytes() );
            String b64Key = Base64.encode( this.key.getEncoded() );
            StringBuffer buffer = new StringBuffer( b64Key );
            // Strip whitespace and control characters from the encoded key
            for ( int i = 0 ; i < buffer.length() ; i++ )
            {
                char ch = buffer.charAt( i );
                // Removes the line breaks the Base64 encoder may insert. A newline inside the key
                // would end the record early on load.
                if ( ch <= ' ' )
                {
                    buffer.deleteCharAt( i );
                    // deleteCharAt shifts the next character into position i, so i is stepped back
                    // to check it too.
                    i--;
                }
            }
            out.write( buffer.toString().getBytes( FILE_ENCODING ) );
            out.flush();
        }

        // Getters
        /** Retrieves this <code>KeyEntry</code>'s alias */
        public String getAlias()
        {
            return ( this.alias );
        }

        /** Retrieves whether the stored key is encrypted or not */
        public boolean isEncrypted()
        {
            return ( this.isEncrypted );
        }

        /** Retrieves the stored key */
        public Key getKey()
        {
            return ( this.key );
        }

        public Certificate[] getChain()
        {
            return ( this.chain );
        }

        public Date getCreation()
        {
            // This returns the internal Date, so changing it changes the entry.
            return ( this.creation );
        }

        /** For debugging */
        public String toString()
        {
            StringBuffer sb = new StringBuffer();
            sb.append( "Key: " );
            sb.append( alias );
            sb.append( ":" );
            sb.append( this.isEncrypted ? "1" : "0" );
            sb.append( ":" );
            sb.append( key );
            sb.append( ":" );
            sb.append( chain );
            sb.append( ":" );
            sb.append( creation );
            return ( sb.toString() );
        }
    }

    Hashtable keyStore;

    /**
     * Default constructor
     */
    public FileKeyStoreSpi()
    {
        super();
        keyStore = new Hashtable();
    }

    /**
     * Obtain the key at <code>alias</code>. Only unencrypted keys requested
     * with a null <code>password</code> are returned.
     */
    public Key engineGetKey( String _alias , char[] _password )
        throws NoSuchAlgorithmException , UnrecoverableKeyException
    {
        if ( null == _alias )
            return ( null );
        // A null alias returns early above because Hashtable.get throws NullPointerException on
        // null.
        KeyEntry kent = ( KeyEntry ) keyStore.get( _alias );
        if ( null == kent )
        {
            return ( null );
        }
        if ( null == _password )
        {
            if ( kent.isEncrypted )
            {
                throw new UnrecoverableKeyException( "Attempted to retrieve an encrypted key using a null password" );
            }
            else
            {
                return ( kent.getKey() );
            }
        }
        // A non-null password never yields a key, even for an unencrypted entry.
        return ( null );
    }

    /**
     * Obtain the certificate chain for the given alias
     * This key store does not handle certificates
     * @param _alias The alias who's chain is to be returned
     * @return null
     */
    public Certificate[] engineGetCertificateChain( String _alias )
    {
        return ( null );
    }

    /**
     * Obtain the certificate for the given alias
     * This key store does not handle certificates
     * @param _alias The alias who's certificate is to be returned
     * @return null
     */
    public Certificate engineGetCertificate( String _alias )
    {
        return ( null );
    }

    /**
     * Obtain the creation date for the entry at the given alias 
     * @param _alias The alias for the entry
     * @return Date The date the entry was created
     */
    public Date engineGetCreationDate( String _alias )
    {
        KeyEntry kent = ( KeyEntry ) keyStore.get( _alias );

        if ( null == kent )
        {
            return ( null );
        }
        else
        {
            return ( kent.getCreation() );
        }
    }

    /**
     * Store a key under the given alias
     * @param _alias The name for the key
     * @param _key The key to be stored
     * @param _password The password (not used)
     * @param _chain The certificate chain to be stored (not handled)
     */
    public void engineSetKeyEntry( String _alias , Key _key , char[] _password , Certificate[] _chain )
        throws KeyStoreException
    {
        _key.getEncoded();
        // Entries set through the API are always unencrypted. An existing entry under the same
        // alias is replaced, and a null alias makes Hashtable.put throw NullPointerException.
        KeyEntry kent = new KeyEntry( _alias , false , _key , _chain );
        keyStore.put( _alias , kent );
    }

    /**
     * Store an encoded key under the given alias
     * @param _alias The name for the key
     * @param _ekey The encoded key
     * @param _chain The certificate chain to be stored (not handled)
     */
    public void engineSetKeyEntry( String _alias , byte[] _ekey , Certificate[] _chain )
        throws KeyStoreException
    {
        // If a key is already present for this alias, it is lost
        if ( null == _alias )
        {
            throw new KeyStoreException( "Alias cannot be null" );
        }
        if ( null == _ekey )
        {
            throw new KeyStoreException( "Key cannot be null" );
        }
        KeyEntry kent;
        // The algorithm "Unknown" lasts only until a store and load, which turn it into "Skid". An
        // empty array is refused by SecretKeySpec with IllegalArgumentException.
        SecretKeySpec key = new SecretKeySpec( _ekey , "Unknown" );
        kent = new KeyEntry( _alias , false , key , _chain );
        keyStore.put( _alias , kent );
    }

    /**
     * Store a certificate for the given alias
     * This keystore does not handle certificates
     * @param _alias The alias for the certificate to be stored
     * @param _cert The certificate to be stored
     */
    public void engineSetCertificateEntry( String _alias , Certificate _cert )
        throws KeyStoreException
    {
    }

    /**
     * Delete an entry from the keystore
     * @param _alias The name of the entry to removed
     */
    public void engineDeleteEntry( String _alias )
        throws KeyStoreException
    {

        if ( null == _alias )
        {
            throw new KeyStoreException( "Alias cannot be null" );
        }
        keyStore.remove( _alias );
    }

    /**
     * Obtain the aliases for the entries stored in the keystore
     * @return Enumeration An enumeration of the stored aliases
     */
    public Enumeration engineAliases()
    {
        return ( keyStore.keys() );
    }

    /**
     * Query to see if the KeyStore contains the given alias
     * @param _alias The alias in question
     * @return boolean True if the keystore has an entry for that alias 
     */
    public boolean engineContainsAlias( String _alias )
    {
        if ( null == _alias )
            return ( false );
        return ( keyStore.containsKey( _alias ) );
    }

    /**
     * @return The number of aliases the key store contains
     */
    public int engineSize()
    {
        return ( keyStore.size() );
    }

    /**
     * Check to see if the entry at a given alias is a key
     * @param _alias The alias for the entry
     * @return false
     */
    public boolean engineIsKeyEntry( String _alias )
    {
        return ( false );
    }

    /**
     * Check to see if the entry at a given alias is a certificate
     * This keystore does not handle certificates
     * @param _alias The alias for the entry
     * @return false
     */
    public boolean engineIsCertificateEntry( String _alias )
    {
        return ( false );
    }

    /**
     * Obtain the alias for an entry if it matches the certificate being
     * passed in
     * This keystore does not handle certificates
     * @param _cert The certificate our alias is associated with
     * @return null
     */
    public String engineGetCertificateAlias( Certificate _cert )
    {
        return ( null );
    }

    /**
     * Stores the key store to the output stream indicated
     * The stream is closed by this method
     * @param _os The output stream to which this key store is 
     *  written
     * @param _password Password for integrity (not used)
     */
    public void engineStore( OutputStream _os , char[] _password )
        throws IOException , NoSuchAlgorithmException , CertificateException
    {
        KeyEntry kent;
        // Entries are written in Hashtable order, which is unspecified, so line order in the file
        // is not stable.
        Enumeration entries = keyStore.elements();
        while ( entries.hasMoreElements() )
        {
            kent = ( KeyEntry ) entries.nextElement();
            kent.writeToStream( _os );
            // Each entry ends with "\n"; readFromTokenizer uses it to tell one record from the
            // next.
            _os.write( "\n".getBytes( FILE_ENCODING ) );
        }
        _os.flush();
        _os.close();
    }

    /**
     * Loads the key store from the InputStream given
     * @param _is The input stream the key store is to be read from
     * @param _password Password for integrity (not used)
     */
    public void engineLoad( InputStream _is , char[] _password )
        throws IOException , NoSuchAlgorithmException , CertificateException
    {
        // With no stream the store keeps its current contents.
        if ( null == _is )
            return;
        try
        {
            // StreamTokenizer always reads a char at a time, so we better have a 
            // buffered reader.
            BufferedReader bufr = new BufferedReader( new InputStreamReader( _is , FILE_ENCODING ) );

            StreamTokenizer st = new StreamTokenizer( bufr );
            KeyEntry kent;
            // Stops only through EOFException, or through an IOException on a malformed line.
            // Entries read before the error stay in the store.
            while ( true )
            {
                kent = new KeyEntry();
                kent.readFromTokenizer( st );
                // The store is not cleared first. A later line with the same alias replaces the
                // earlier one.
                keyStore.put( kent.getAlias() , kent );
            }
        }
        catch ( EOFException eofEx )
        {
            // End of the key file reached
            return;
        }
        catch ( ClassNotFoundException cnfEx )
        {
            throw new IOException( "Class not found" );
        }
    }
}
