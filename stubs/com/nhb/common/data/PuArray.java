// Stand-in for the outside com.nhb library: an ordered list of values.
package com.nhb.common.data;

public interface PuArray extends PuElement, Iterable<PuValue> {

	void addFrom(Object value);

	String getString(int index);

	long getLong(int index);

	int size();
}
