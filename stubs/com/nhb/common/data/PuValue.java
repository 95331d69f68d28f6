// Stand-in for the outside com.nhb library: one element of a PuArray.
package com.nhb.common.data;

public class PuValue {

	private final Object data;

	public PuValue(Object data) {
		this.data = data;
	}

	public Object getData() {
		return data;
	}

	public PuArray getPuArray() {
		return (PuArray) data;
	}

	@Override
	public String toString() {
		return String.valueOf(data);
	}
}
