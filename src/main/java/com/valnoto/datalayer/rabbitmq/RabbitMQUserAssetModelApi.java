/*
 * Implements the asset API by turning each call into a PuObject message whose command field names
 * the operation, publishing it through the inherited send, and passing the reply straight to the
 * callback. Because send blocks until the reply arrives, each method runs on the caller's thread
 * and the callback runs before the method returns. If send throws, the RuntimeException reaches
 * the caller and the callback is never called. The only shared state is the producer held by the
 * base class.
 */
package com.valnoto.datalayer.rabbitmq;

import com.lorroren.datalayer.api.model.UserAssetModelApi;
import com.valnoto.beans.AssetTransactionBean;
import com.nhb.common.data.PuArray;
import com.nhb.common.data.PuArrayList;
import com.nhb.common.data.PuObject;
import com.nhb.eventdriven.Callable;
import com.nhb.messaging.rabbit.producer.RabbitMQRPCProducer;

import java.util.List;

public class RabbitMQUserAssetModelApi extends AbstractRabbitMQApi implements UserAssetModelApi {

	public RabbitMQUserAssetModelApi(RabbitMQRPCProducer client) {
		super(client);
	}

	@Override
	public void changeAsset(String gameName, String userId, AssetTransactionBean assetTransaction, Callable callback) {
		PuObject message = new PuObject();
		message.setString("command", "changeusergameasset");
		message.setString("assetName", assetTransaction.getAssetName());
		message.setString("gameName", gameName);
		message.setString("value", String.valueOf(assetTransaction.getChangeValue()));
		message.setString("transactionType", assetTransaction.getTransactionType());
		message.setString("userId", userId);
		PuObject result = send(message);
		// The callback gets the reply as received, with no check of its content.
		callback.call(result);
	}

	@Override
	public void changeAsset(String gameName, String referenceId, String userId,
			List<AssetTransactionBean> assetChanges, Callable callback) {
		// Each change becomes one nested three-element array, in list order, so the whole batch
		// travels in one message under referenceId. An empty list sends an empty assets array, and
		// a null list throws before anything is sent.
		PuArray puArray = new PuArrayList();
		for (AssetTransactionBean assetTransaction : assetChanges) {
			puArray.addFrom(assetTransaction.toPuArray());
		}
		PuObject message = new PuObject();
		message.set("assets", puArray);
		message.set("gameName", gameName);
		message.set("userId", userId);
		message.set("referenceId", referenceId);
		message.set("command", "changeassets");
		PuObject result = send(message);
		callback.call(result);
	}

	@Override
	public void getUserAsset(String userId, String gameName, String assetName, Callable callback) {
		PuObject message = new PuObject();
		message.setString("userId", userId);
		message.setString("assetName", assetName);
		message.setString("gameName", gameName);
		message.setString("command", "getuserasset");
		PuObject result = send(message);
		callback.call(result);
	}

	@Override
	public void getUserAssets(String userId, String userName, String gameName, Callable callback) {
		PuObject message = new PuObject();
		message.setString("userId", userId);
		message.setString("userName", userName);
		message.setString("gameName", gameName);
		message.setString("command", "getuserassets");
		PuObject result = send(message);
		callback.call(result);
	}

	@Override
	public void registerAsset(String name, String displayName, Callable callback) {
		PuObject message = new PuObject();
		message.setString("name", name);
		message.setString("displayName", displayName);
		message.setString("command", "registerasset");
		PuObject result = send(message);
		callback.call(result);
	}

	@Override
	public void registerAsset(String name, String displayName, String description, Callable callback) {
		PuObject message = new PuObject();
		message.setString("name", name);
		message.setString("displayName", displayName);
		message.setString("description", description);
		message.setString("command", "registerasset");
		PuObject result = send(message);
		callback.call(result);
	}

	@Override
	public void registerGame(String name, String displayName, Callable callback) {
		PuObject message = new PuObject();
		message.setString("name", name);
		message.setString("displayName", displayName);
		message.setString("command", "registergame");
		PuObject result = send(message);
		callback.call(result);
	}

	@Override
	public void registerGame(String name, String displayName, String description, Callable callback) {
		PuObject message = new PuObject();
		message.setString("name", name);
		message.setString("displayName", displayName);
		message.setString("description", description);
		message.setString("command", "registergame");
		PuObject result = send(message);
		callback.call(result);
	}

	@Override
	public void registerTransactionType(String name, String displayName, Callable callback) {
		PuObject message = new PuObject();
		message.setString("name", name);
		message.setString("displayName", displayName);
		message.setString("command", "registertransactiontype");
		PuObject result = send(message);
		callback.call(result);
	}

	@Override
	public void registerTransactionType(String name, String displayName, String description, Callable callback) {
		PuObject message = new PuObject();
		message.setString("name", name);
		message.setString("displayName", displayName);
		message.setString("description", description);
		message.setString("command", "registertransactiontype");
		PuObject result = send(message);
		callback.call(result);
	}

	@Override
	public void registerUserAsset(String userId, String assetName, String gameName, Callable callback) {
		PuObject message = new PuObject();
		message.setString("userId", userId);
		message.setString("assetName", assetName);
		message.setString("gameName", gameName);
		message.setString("command", "registeruserasset");
		PuObject result = send(message);
		callback.call(result);
	}

	@Override
	public void getUsetAsset(String userId, String gameName, String assetName, Callable callback) {
		PuObject message = new PuObject();
		message.setString("userId", userId);
		message.setString("assetName", assetName);
		message.setString("gameName", gameName);
		message.setString("command", "getuserasset");
		PuObject result = send(message);
		callback.call(result);
	}

	@Override
	public void getUserIdFromDistributor(String accountId, String merchantId, String applicationId, Callable callback) {
		// The first argument, named accountClientId in the interface, is sent under accountId, and
		// every field here goes through the untyped set.
		PuObject distributorRequest = new PuObject();
		distributorRequest.set("applicationId", applicationId);
		distributorRequest.set("accountId", accountId);
		distributorRequest.set("merchantId", merchantId);
		distributorRequest.set("command", "getuserclientidwithoutuserid");
		PuObject result = send(distributorRequest);
		callback.call(result);
	}

	@Override
	public void getTopUsers(String gameName, int count, Callable callback) {
		PuObject message = new PuObject();
		message.setString("gameName", gameName);
		// count is sent as an integer, unlike the string fields around it.
		message.setInteger("count", count);
		message.setString("command", "gettopusers");
		PuObject result = send(message);
		callback.call(result);
	}

	@Override
	public void getAccountIdByUserId(String userId, Callable callback) {
		PuObject message = new PuObject();
		message.setString("userId", userId);
		message.setString("command", "getaccountid");
		PuObject result = send(message);
		callback.call(result);

	}

}
