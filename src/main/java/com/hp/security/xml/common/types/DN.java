package com.hp.security.xml.common.types;

import java.security.Principal;

/**
 * This class abstracts out a sinlge DN (Distinguished Name).
 * equals() works like a little magic:
 * canonical forms are generated and compared. Other principals are 
 * allowed as input to equals() - in which case a DN object is built from them.
 *
 */
public final class DN implements Principal
{
	private String m_val;
	private String m_canonForm;
	/** Construct a DN object */
	public DN(String val)
	{
		m_val = val;
		m_canonForm = strip(val);
	}
	public String getName() { return m_val; }
	private String getcanon() { return m_canonForm; }
	/**
	 * Keeps only letters, digits and = + , . so spaces are ignored but case is not. For example,
	 * "CN=A B, O=C" becomes "CN=AB,O=C". Null gives "", so two null DNs compare equal.
	 */
	private static String strip(String str)
	{
		if (str == null) { return ""; }
		
		char[] tmp = new char[str.length()];
		char[] out = new char[tmp.length];
		int j = 0;
		str.getChars(0, tmp.length, tmp, 0);
		for (int i=0;i<tmp.length;i++)
		{
			if (isValidChar(tmp[i])) { out[j++] = tmp[i]; }
		}
		// The result is copied only when some characters were dropped.
		if (j != tmp.length)
		{
			tmp = new char[j];
			System.arraycopy(out, 0, tmp, 0, tmp.length);
			out = tmp;
		}
		
		return new String(out);
	}
	private static boolean isValidChar(char aChar)
	{
		return (Character.isLetterOrDigit(aChar) || 
				aChar == '=' || aChar == '+' || 
				aChar == ',' || aChar == '.');
	}
	public boolean equals(Object obj)
	{
		if (obj instanceof DN)
		{
			DN dn = (DN)obj;
			return (this.getcanon().equals(dn.getcanon()));
		}
		else if (obj instanceof Principal)
		{
			// Other Principals are wrapped so their names go through the same strip rules.
			DN dn = new DN(((Principal)obj).getName());
			return (this.getcanon().equals(dn.getcanon()));
		}
		else
		{
			return false;
		}
	}
	public int hashCode() { return getcanon().hashCode(); }
}
