/*
 * Wraps the Properties object that CKSDK.init loaded, keeping the same reference.
 */
package com.ck.sdk;

import java.util.Properties;

/**
 * The SDK's settings, read from its properties file in the app's assets.
 */
public class SDKParams {

	private final Properties properties;

	public SDKParams(Properties properties) {
		this.properties = properties;
	}

	/** The value, trimmed, or null when the key is absent. */
	public String getString(String key) {
		String value = properties.getProperty(key);
		return value == null ? null : value.trim();
	}

	/** The value as an int, or 0 when it is absent or no number. */
	public int getInt(String key) {
		// Integer.parseInt also rejects null, so an absent key lands in the catch too: " 42 "
		// gives 42, while "abc" and a missing key both give 0.
		try {
			return Integer.parseInt(getString(key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
