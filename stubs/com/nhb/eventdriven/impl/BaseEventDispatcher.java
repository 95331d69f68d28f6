// Stand-in for the outside com.nhb library: only the logging its subclasses use.
package com.nhb.eventdriven.impl;

import com.nhb.common.BaseLoggable;

public class BaseEventDispatcher extends BaseLoggable {

}
