package com.jalnotor.cid.common;

/**
 * An exception thrown when an operation that is not supported has been
 * performed.
 */
public class UnsupportedOperationException extends RuntimeException
{
   /**
    * Construct a new <code>UnsupportedOperationException</code> with the
    * <code>String</code> as the reason for the exception being thrown.
    * @param reason reason for exception being thrown
    */
   public UnsupportedOperationException( String reason )
   {
      // Inside this package the plain name means this class, not
      // java.lang.UnsupportedOperationException. A catch for one does not catch the other.
      super( reason );
   }

   /**
    * Construct a new <code>UnsupportedOperationException</code> with no
    * reason provided.
    */
   public UnsupportedOperationException()
   {
      // getMessage() returns null for an exception built this way.
      super();
   }
}
