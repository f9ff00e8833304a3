package com.ixleria;

/**
 * Values the host sets when it starts.
 */
public class GlobalUtil {

	/**
	 * Folder that holds web.properties. The host sets it at start; by default it is the working
	 * folder.
	 */
	public static String configDir = System.getProperty("user.dir");
}
