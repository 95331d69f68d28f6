// Stand-in for the outside com.nhb library (not served by any registry): logging base class.
package com.nhb.common;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseLoggable {

	public Logger getLogger() {
		return LoggerFactory.getLogger(getClass());
	}
}
