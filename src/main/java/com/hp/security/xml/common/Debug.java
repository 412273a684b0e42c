package com.hp.security.xml.common;

/**
 * Utility class for debug switch.
 *
 */
public final class Debug
{
	/**
	 * Process-wide switch shared by every caller. It starts off and stays off until enable() is
	 * called.
	 */
	private static boolean s_debug = false;
	private Debug()
	{
	}
	public static boolean isEnabled()
	{
		return s_debug;
	}
	public static void enable()
	{
		s_debug = true;
	}
	public static void disable()
	{
		s_debug = false;
	}
}
