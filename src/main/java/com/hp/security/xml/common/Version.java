package com.hp.security.xml.common;

/** This class is used for the package version. */
public final class Version
{
	private static final int MAJOR = 0;
	private static final int MINOR = 5;
	private static final int SUB = 2;
	/**
	 * Built from the three numbers, giving 0.5.2 with the values here. It must stay above
	 * LONG_VERSION because static fields initialize in textual order.
	 */
	private static final String SHORT_VERSION = (new StringBuffer().append(MAJOR).append(".").append(MINOR).append(".").append(SUB)).toString();
	/**
	 * Prefixes the fully qualified class name, e.g. com.hp.security.xml.common.Version:0.5.2.
	 */
	private static final String LONG_VERSION = (new StringBuffer(Version.class.getName()).append(":").append(SHORT_VERSION)).toString();

	private Version() {}
	public static String getShort() { return SHORT_VERSION; }
	public static String getLong() { return LONG_VERSION; }
	public static void main(String args[]) { System.out.print(LONG_VERSION); }
};
