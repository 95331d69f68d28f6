/*
 * Base for APIs that publish a request through a RabbitMQ RPC producer and wait for the reply.
 */
package com.valnoto.datalayer.rabbitmq;

import com.nhb.common.async.RPCFuture;
import com.nhb.common.data.PuElement;
import com.nhb.common.data.PuObject;
import com.nhb.eventdriven.impl.BaseEventDispatcher;
import com.nhb.messaging.rabbit.producer.RabbitMQRPCProducer;

public class AbstractRabbitMQApi extends BaseEventDispatcher {

	protected RabbitMQRPCProducer client;

	public AbstractRabbitMQApi(RabbitMQRPCProducer client) {
		this.client = client;
	}

	/**
	 * Blocks on the future until the reply arrives. Any failure, including a reply that is not a
	 * PuObject, is rethrown as a RuntimeException, and an interrupt also sets the thread's
	 * interrupt flag again.
	 */
	protected PuObject send(PuObject data) {
		try {
			getLogger().debug("send message: {}", data);
			RPCFuture<PuElement> future = client.publish(data);
			return (PuObject) future.get();
		} catch (Exception e) {
			if (e instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
			getLogger().debug("cannot send message", e);
			throw new RuntimeException(e);
		}
	}
}
