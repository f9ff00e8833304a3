package com.ixleria.common;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

public class Utility {
	private static final Logger log = Logger.getLogger(Utility.class);

	/**
	 * Text of the key from the shared messages bundle alone, so it answers while the Core Services
	 * or web.properties cannot be reached. An unknown key gives the key itself.
	 */
	public static String getMessage(String key) {
		try {
			return ResourceBundle.getBundle("messages").getString(key);
		} catch (MissingResourceException e) {
			log.warn("No message for the key: " + key);
			return key;
		}
	}
}
