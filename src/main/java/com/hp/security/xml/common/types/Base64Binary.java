package com.hp.security.xml.common.types;

import com.hp.security.xml.common.util.Base64;
import com.hp.security.xml.common.util.DebugUtils;

/** Abstraction of a base64 binary data. 
 *
 */
public final class Base64Binary
{
	/**
	 * Each constructor sets one of m_bytes or m_chars. getChars and getBytes fill in the other on
	 * first use, so neither calls back into the other twice.
	 */
	private byte[] m_bytes;
	private char[] m_chars;
	private String m_str;
	 /**
     * @param chars contains base64 data 
     */
	public Base64Binary(char[] chars)
	{
		m_bytes = null;
		m_chars = null;
		m_str = null;
		
		// Null becomes empty data instead of failing on first access.
		if (chars == null) { m_chars = new char[0]; }
		else { m_chars = Base64.strip(chars); }
	}
	/** @see Base64Binary#Base64Binary(char[]) */
	public Base64Binary(String val)
	{
		// A null string throws here, unlike the char[] constructor.
		this(val.toCharArray());
	}
	/**
	 * @param bytes contains raw binary data
	 */
	public Base64Binary(byte[] bytes)
	{
		m_bytes = null;
		m_chars = null;
		m_str = null;

		// The array is kept by reference, so later changes to the caller's array show through
		// getBytes.
		if (bytes == null) { m_bytes = new byte[0]; }
		else { m_bytes = bytes; }
	}
	private synchronized char[] getChars()
	{
		if (m_chars == null) { m_chars = Base64.encode(getBytes()); }
		return m_chars;
	}
	/** @return raw value of the data (not base64) */
	public synchronized byte[] getBytes()
	{
		if (m_bytes == null) { m_bytes = Base64.decode(getChars()); }
		return m_bytes;
	}
	public String toVisString()
	{
		byte[] bytes = getBytes();
		int len = bytes.length;
		StringBuffer buf = new StringBuffer(len * 2);

		for (int i = 0; i < len; i++) { buf.append(DebugUtils.num2hex(bytes[i])); }

		return buf.toString();
	}
	public boolean equals(Object obj)
	{
		try
		{
			// A null argument or one of another type lands in the catch and compares unequal.
			return java.util.Arrays.equals(getBytes(), ((Base64Binary)obj).getBytes());
		}
		catch (Exception e)
		{
			return false;
		}
	}
	public int hashCode()
	{
		return java.util.Arrays.hashCode(getBytes());
	}
	/** @return Base64 data in RFC 2045 format */
	public synchronized String toString()
	{
		if (m_str == null)
		{
			m_str = Base64.toRfc2045(getChars());
		}
		return m_str;
	}
}
