// Stand-in for the outside com.nhb library: a callback taking any results.
package com.nhb.eventdriven;

public interface Callable {

	void call(Object... data);
}
