/*
 * Holds one call argument's name and value, both fixed at construction and read back through the
 * getters.
 */
package com.jalnotor.tta.common.soap;

/**
 * One named argument of a SOAP call. The type is not kept: the value is serialised by its own
 * class.
 */
public class SOAPArg
{
	private String m_Name;
	private Object m_Value;

	public SOAPArg(String name, Class type, Object value)
	{
		m_Name  = name;
		m_Value = value;
	}

	public String getName()
	{
		return m_Name;
	}

	public Object getValue()
	{
		return m_Value;
	}
}
