/*
 * Connect timeout (10000 ms) and version XML path appended to the server base URL.
 */
package com.nortarex.plug.update;

public class Constant {

	/** 超时 **/  
    public static final int TIMEOUT = 10 * 1000;
	public static final String VERSION_URL="/apk/HMA_Version.xml";
	public static final String ENCODE = "UTF-8";
}
