// Stand-in for the outside com.nhb library: the list-backed PuArray.
package com.nhb.common.data;

import java.util.ArrayList;

public class PuArrayList extends ArrayList<PuValue> implements PuArray {

	@Override
	public void addFrom(Object value) {
		add(new PuValue(value));
	}

	@Override
	public String getString(int index) {
		return (String) get(index).getData();
	}

	@Override
	public long getLong(int index) {
		return ((Number) get(index).getData()).longValue();
	}
}
