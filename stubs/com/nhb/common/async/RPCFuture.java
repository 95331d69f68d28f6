// Stand-in for the outside com.nhb library: the result of a call that completes later.
package com.nhb.common.async;

public interface RPCFuture<V> {

	V get() throws InterruptedException;
}
