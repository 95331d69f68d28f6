// Stand-in for the outside com.nhb library: a future completed by set then done.
package com.nhb.common.async;

import java.util.concurrent.CountDownLatch;

public class BaseRPCFuture<V> implements RPCFuture<V> {

	private final CountDownLatch done = new CountDownLatch(1);
	private volatile V value;

	public void set(V value) {
		this.value = value;
	}

	public void done() {
		done.countDown();
	}

	/** Blocks until done() is called. */
	@Override
	public V get() throws InterruptedException {
		done.await();
		return value;
	}
}
