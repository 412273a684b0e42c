package com.hp.security.xml.common.types;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Enumeration;

/**
 * This class describes a typesafe enum type for supported encoding.
 *
 */
public final class Encoding
{
	public static final short UTF_8_CODE = 0;
	public static final short UTF_16_CODE = UTF_8_CODE+1;
	public static final short ISO_8859_1_CODE = UTF_16_CODE+1;
	public static final short WINDOWS_1252_CODE = ISO_8859_1_CODE+1;
	public static final Encoding UTF_8 = new Encoding("UTF-8", UTF_8_CODE);
	public static final Encoding UTF_16 = new Encoding("UTF-16", UTF_16_CODE);
	public static final Encoding ISO_8859_1 = new Encoding("ISO-8859-1", ISO_8859_1_CODE);
	public static final Encoding WINDOWS_1252 = new Encoding("windows-1252", WINDOWS_1252_CODE);
	
	private String m_stringId;
	private short m_ord;
	private short m_code;
	private Encoding m_prev;
	private Encoding m_next;
	// no initializers here: the constants above fill these in during class initialization
	private static short s_upperBound;
	private static Encoding s_first;
	private static Encoding s_last;
	private static Encoding s_typesArray[];
	private static Encoding s_defaultEncoding;
	
	/**
	 * Codes are declared 0 to 3 in the same order as the constants, so each code equals its
	 * ordinal. item(int) relies on that to index s_typesArray.
	 */
	private Encoding(String stringId, short code)
    {
        Encoding[] oldTypes = s_typesArray;
        m_ord = s_upperBound++;
        m_stringId = stringId;
        m_code = code;
        // The array is rebuilt one slot larger for every constant, keeping the earlier entries.
        s_typesArray = new Encoding[s_upperBound];
        if (oldTypes != null)
        {
            System.arraycopy(oldTypes, 0, s_typesArray, 0, oldTypes.length);
        }
        s_typesArray[s_typesArray.length - 1] = this;
        if (s_first == null)
        {
            // The first constant links to itself, forming a one-element ring.
            s_first = s_last = m_prev = m_next = this;
        }
        else
        {
            // Each new entry goes after the last one and wraps to the first, so the list stays
            // circular and first().prev() is last().
            m_prev = s_last;
            s_last.m_next = this;
            m_next = s_first;
            s_first.m_prev = this;
            s_last = this;
        }
    }
    
    public String toString() { return m_stringId; }
    public short getOrd() { return m_ord; }
    public short getCode() { return m_code; }
    public Encoding prev() { return m_prev; }
    public Encoding next() { return m_next; }
     
    public static short size() { return s_upperBound; }
    public static Encoding first() { return s_first; }
    public static Encoding last() { return s_last; }
    /**
     * Matching ignores case, so "utf-8" finds UTF_8. An unknown name throws
     * IllegalArgumentException.
     */
    public static Encoding item(String stringID) 
    {
        for (short i = 0; i < size(); ++i)
        {
        	Encoding item = s_typesArray[i];
            if (stringID.equalsIgnoreCase(item.toString()))
            {
                return item;
            }
        }
        throw new IllegalArgumentException(stringID+ 
            " is not a valid encoding representation");
    }
    /**
     * The code is used directly as an array index. Anything outside 0 to 3 becomes
     * IllegalArgumentException.
     */
    public static Encoding item(int code) 
    {
    	try
    	{
    		return s_typesArray[code];
    	}
    	catch (ArrayIndexOutOfBoundsException e)
    	{
    		throw new IllegalArgumentException("Code ["+code+"] does not match any known encoding type");
    	}
    }
    public static Enumeration elements()
    { 
        return new Enumeration()
        {
            private Encoding curr = first();
            public boolean hasMoreElements() { return curr != null; }
            public Object nextElement()
            {
                Encoding result = curr;
                // the list is circular, so stop after the last entry
                curr = (curr == last()) ? null : curr.next();
                return result;
            }
        };
    }
    public final boolean equals(Object that)
    {
        // There is exactly one instance per constant, so identity is equality.
        return this == that;
    }
    public static Encoding getDefaultEncoding()
    {
    	// Only a successful lookup is cached. A throw leaves the field null, so the next call
    	// tries again.
    	if (s_defaultEncoding == null)
    	{
    		// The writer wraps standard output only to read its encoding name.
    		OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(FileDescriptor.out));
    		String enc = out.getEncoding();
    		// getEncoding returns the historical name, so the match is on ISO8859_1 rather than
    		// ISO-8859-1. Any other platform encoding throws.
    		if ("ISO8859_1".equals(enc))
    		{
    			s_defaultEncoding = ISO_8859_1;
    		}
    		else
    		{
    			throw new RuntimeException("Unknown default encoding: "+enc);
    		}
    	}
    	return s_defaultEncoding;
    }
}
