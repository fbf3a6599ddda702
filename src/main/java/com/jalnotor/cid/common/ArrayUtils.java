package com.jalnotor.cid.common;

import java.lang.reflect.Array;

public class ArrayUtils {
    /** Returns a new array with the contents of the two passed in arrays merged together.
     *  Does NOT modify either of the passed-in arrays.  Result is newly allocated.
     */
    public static Object concat( Object[] a1, Object[] a2 ) {
        // The result takes a1's component type, so an a2 element that is not assignable to it
        // makes arraycopy throw ArrayStoreException. Either array being null throws
        // NullPointerException.
        Object[] anArray =
            (Object[])Array.newInstance( a1.getClass().getComponentType(),
                                                   a1.length + a2.length );
        System.arraycopy( a1, 0, anArray, 0, a1.length );
        System.arraycopy( a2, 0, anArray, a1.length, a2.length );
        return anArray;
    }

    /** Remove any nulls from an array, so you don't have to look at so many nulls.
     */
    public static Object[] removeNulls( Object[] o ) {
        // check if there are any nulls at all
        int count = 0;
        for ( int i = 0; i < o.length; i++ ) {
            if ( o[i] != null ) {
                count++;
            }
        }
        // With no nulls, the same array is returned rather than a copy, so callers must not assume
        // the result is new.
        if ( count == o.length ) {
            return o;
        }
        // copy in
        Object[] nullFreeArray = (Object[])Array.newInstance(
                                               o.getClass().getComponentType(),
                                               count    );
        // Filling from the back with a pre-decremented count keeps the original order. For
        // example, [a, null, b] gives count 2, so b goes to slot 1 and a to slot 0.
        for ( int i = o.length - 1; i >= 0; i-- ) {
            if ( o[i] != null ) {
                nullFreeArray[--count] = o[i];
            }
        }
        Assert.affirm( count == 0 );
        return nullFreeArray;
    }
}
