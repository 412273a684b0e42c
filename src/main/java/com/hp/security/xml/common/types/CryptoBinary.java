package com.hp.security.xml.common.types;

import com.hp.security.xml.common.util.Base64;

import java.math.BigInteger;

/**
 * Abstraction of a binary data used for signatures and keys.
 * This class starts with raw binary data (a signed big int),
 * if operations are performed (add, substract, ...) with other CryptoBinary derived objects
 * results from the operations must be converted to CryptoBinary
 *
 */
public final class CryptoBinary extends BigInteger
{
	/**
	 * Construct using raw binary data.
	 * @param bytes raw binary data
	 */
	public CryptoBinary(byte bytes[]) { super(forcePositive(bytes)); }
	/**
	 * Construct from a Base64 string
	 * @param str Base64 string
	 */
	public CryptoBinary(String str) { this(str.toCharArray()); }
	/**
	 * Construct from a Base64 character array
	 * @param chars Base64 character array
	 */
	public CryptoBinary(char chars[]) { this(Base64.decode(chars)); }
	/** Construct from a BigInteger object */ 
	public CryptoBinary(BigInteger bi)
	{ 
		// this() must be the first statement, so the sign can only be checked after construction.
		// Without the check, forcePositive would turn a negative value into a large positive one.
		this(bi.toByteArray()); 
		if (bi.signum() == -1) { throw new IllegalArgumentException("CryptoBinary cannot be build from a negative BigInteger"); }
	}
	public String toVisString() { return super.toString(16); }
	/** @return Base64 string representing the unsigned raw value */
	public String toString() { return new String(Base64.encode(stripZeros(this.toByteArray()))); }
	/**
	 * toByteArray adds a 0x00 sign byte when the top bit is set. Dropping leading zeros yields the
	 * unsigned magnitude, e.g. 128 gives {0x00,0x80}, which becomes {0x80}. A lone 0x00 for zero
	 * is kept.
	 */
	private static byte[] stripZeros(byte bytes[])
	{
		if (bytes[0] == 0x00 && bytes.length != 1)
		{
			int i = 0;
			while(bytes[i] == 0x00) { i++; }
			byte tmp[] = new byte[bytes.length-i];
			System.arraycopy(bytes, i, tmp, 0, tmp.length);
			return tmp;
		}
		else { return bytes; }
	}
	/**
	 * BigInteger(byte[]) reads two's complement, so a set top bit would mean a negative value.
	 * Prepending 0x00 keeps it positive, e.g. {0x80} becomes {0x00,0x80} = 128. An empty array
	 * throws here.
	 */
	private static byte[] forcePositive(byte bytes[])
	{
		if ((bytes[0] & 0x80) == 0x80)
		{
			byte tmp[] = new byte[bytes.length+1];
			tmp[0] = 0x00;
			System.arraycopy(bytes, 0, tmp, 1, bytes.length);
			return tmp;
		}
		else { return bytes; }
	}
}
