/*
 * Builds RabbitMQ-backed API objects. Each getUserAssetModelApi call returns a new instance that
 * shares the single producer passed to the constructor.
 */
package com.valnoto.datalayer.rabbitmq;

import com.lorroren.datalayer.api.model.UserAssetModelApi;
import com.valnoto.datalayer.manager.Lagen2ApiFactory;
import com.nhb.messaging.rabbit.producer.RabbitMQRPCProducer;

public class RabbitMQLagen2ApiFactory implements Lagen2ApiFactory {

	private RabbitMQRPCProducer assetClient;

	public RabbitMQLagen2ApiFactory(RabbitMQRPCProducer assetClient) {
		this.assetClient = assetClient;
	}

	@Override
	public UserAssetModelApi getUserAssetModelApi() {
		return new RabbitMQUserAssetModelApi(assetClient);
	}

}
