// Stand-in for the outside com.nhb library: RPC over RabbitMQ through amqp-client. Each request
// goes to the configured queue with a correlation id and RabbitMQ's direct reply-to; the reply
// with that id completes the request's future.
package com.nhb.messaging.rabbit.producer;

import com.nhb.common.async.BaseRPCFuture;
import com.nhb.common.async.RPCFuture;
import com.nhb.common.data.PuElement;
import com.nhb.common.data.PuObject;
import com.nhb.messaging.rabbit.RabbitMQQueueConfig;
import com.nhb.messaging.rabbit.connection.RabbitMQConnectionPool;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class RabbitMQRPCProducer {

	private static final String REPLY_TO = "amq.rabbitmq.reply-to";

	private final RabbitMQConnectionPool pool;
	private final RabbitMQQueueConfig queueConfig;
	private final Map<String, BaseRPCFuture<PuElement>> pending = new ConcurrentHashMap<>();
	private Channel channel;

	public RabbitMQRPCProducer(RabbitMQConnectionPool pool, RabbitMQQueueConfig queueConfig) {
		this.pool = pool;
		this.queueConfig = queueConfig;
	}

	/** Connects, declares the queue so that requests wait there, and listens for replies. */
	public void start() {
		try {
			channel = pool.getConnection().createChannel();
			channel.queueDeclare(queueConfig.getQueueName(), false, false, false, null);
			channel.basicConsume(REPLY_TO, true, (consumerTag, delivery) -> {
				BaseRPCFuture<PuElement> future = pending.remove(delivery.getProperties().getCorrelationId());
				if (future != null) {
					future.set(PuObject.fromBytes(delivery.getBody()));
					future.done();
				}
			}, consumerTag -> {
			});
		} catch (Exception e) {
			throw new RuntimeException("cannot start RPC producer on queue " + queueConfig.getQueueName(), e);
		}
	}

	public synchronized RPCFuture<PuElement> publish(PuObject request) throws IOException {
		String correlationId = UUID.randomUUID().toString();
		BaseRPCFuture<PuElement> future = new BaseRPCFuture<>();
		pending.put(correlationId, future);
		AMQP.BasicProperties properties = new AMQP.BasicProperties.Builder().correlationId(correlationId)
				.replyTo(REPLY_TO).build();
		channel.basicPublish("", queueConfig.getQueueName(), properties, request.toBytes());
		return future;
	}
}
