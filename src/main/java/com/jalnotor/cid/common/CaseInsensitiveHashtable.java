package com.jalnotor.cid.common;

import java.util.Hashtable;

public class CaseInsensitiveHashtable extends JDK11BetterStringHashtable
{
   static Class stringClass;
   static Class caseInsensitiveStringWrappedKeyClass;

    /** Create a new case-insensitive Hashtable. */
   public CaseInsensitiveHashtable() {
     this(new Hashtable());
   }
    
    /** 
	 * Create a new case-insensitive Hashtable. Objects that are inserted using the
	 * <i>put()</i> method are added to the specified Hashtable (normally a newly created Hashtable) 
	 */

   public CaseInsensitiveHashtable(Hashtable table)
    {
	// String keys are mapped to the case-insensitive wrapper class. Both classes are loaded by
	// name on first construction and cached in static fields.
	super(table,
	      new Class[] { 
             stringClass == null ? stringClass=loadClass ("java.lang.String") : stringClass 
             },
	      new Class[] { 
             caseInsensitiveStringWrappedKeyClass == null ? caseInsensitiveStringWrappedKeyClass=loadClass ("com.jalnotor.cid.common.CaseInsensitiveHashtable$CaseInsensitiveStringWrappedKey") : caseInsensitiveStringWrappedKeyClass 
             });
    }

         /** Helper method to call <i>Class.forName()</i>. */
      
    static Class loadClass(String className)
    {
	try {
	    return Class.forName(className);
	} catch(ClassNotFoundException x) { 
	    // This turns the checked exception into an Error, so constructors need not declare it.
	    throw new NoClassDefFoundError(x.getMessage());
	}
    }


    /**
     * A key that wraps a <i>String</i> for the purpose of case insensitive hashing.
     */

    public static class CaseInsensitiveStringWrappedKey extends StringWrapper
    {

	CaseInsensitiveStringWrappedKey()
	{
	    super();
	}

/**
 * Override of <i>Object.equals(Object)</i> which compares the wrapped object and the parameter, calling <i>String.equalsIgnoreCase(String)</i> as appropriate.
 */
        
	public boolean equals(Object object)
	{
	    // Wrapped keys are unwrapped first. Only a String compared against a wrapped String can be
	    // equal, ignoring case.
	    if(object == null || wrappedObject == null)
		return false;
	    if(object instanceof WrappedKey)
		object = ((WrappedKey)object).getUnWrappedObject();
	    if(object instanceof String && wrappedObject instanceof String)
		return ((String)wrappedObject).equalsIgnoreCase((String)object);
	    else
		return false;
	}

/**
 * Override of <i>Object.hashCode()</i> which computes a hash code based only on the case-folded version of the wrapped key object.
 */
        
        public int hashCode()
	{
	    if(cachedHashcode != 0)
		return cachedHashcode;
	    // The hash comes from the text with each character folded as equalsIgnoreCase folds it,
	    // to upper and then to lower case in no locale, so "Abc" and "ABC" hash alike, and keys
	    // that equals() matches hash alike in any default locale. A zero cachedHashcode counts as
	    // not cached, and this method does not store the result.
	    String text = (String)wrappedObject;
	    StringBuffer folded = new StringBuffer(text.length());
	    for(int i = 0; i < text.length(); i++)
		folded.append(Character.toLowerCase(Character.toUpperCase(text.charAt(i))));
	    return stringHashCode(folded.toString());
	}
    }

}
