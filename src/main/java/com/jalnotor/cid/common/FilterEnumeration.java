/*
 * Wraps an enumeration of Strings and yields only the ones that match a glob pattern through
 * Match.matchGlob. It always reads one match ahead, starting in the constructor, and a null
 * look-ahead marks the end.
 */
package com.jalnotor.cid.common;

import java.util.Enumeration;

public class FilterEnumeration implements Enumeration 
{

    String pattern;
    String next;
    Enumeration values;
    
    public FilterEnumeration(String pattern, Enumeration values)
    {
	this.pattern = pattern;
	this.values = values;
	getNextMatch();
    }
    
    private void getNextMatch()
    {
	String s;
	while(true)
	{
	    if(!values.hasMoreElements())
	    {
		next = null;
		break;
	    }
	    s = (String)values.nextElement();
	    if(match(pattern, s))
	    {
		next = s;
		break;
	    }
	}
    }

    public boolean hasMoreElements()
    {
	return next != null;
    }

    public Object nextElement()
    {
	String s = next;
	getNextMatch();
	return s;
    }

    public boolean match(String a, String b)
    {
	return Match.matchGlob(a, b);
    }

}
