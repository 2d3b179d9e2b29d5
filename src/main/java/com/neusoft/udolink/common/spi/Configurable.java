package com.neusoft.udolink.common.spi;

import java.util.Properties;

/**
 * An object configured from a set of properties.
 */
public interface Configurable {

	/**
	 * Configures this object from the given properties.
	 */
	void setPropertites(Properties props);
}
