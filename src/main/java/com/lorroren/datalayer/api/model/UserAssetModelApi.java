/*
 * Declares asset data operations: registering games, assets and transaction types, reading and
 * changing a user's assets, looking up account and distributor ids, and fetching a game's top
 * users. Every method returns void and hands its outcome to the given Callable, so callers read
 * results only there.
 */
package com.lorroren.datalayer.api.model;

import com.lorroren.datalayer.api.ModelApi;
import com.valnoto.beans.AssetTransactionBean;
import com.nhb.eventdriven.Callable;

import java.util.List;

public interface UserAssetModelApi extends ModelApi {

	/**
	 * Applies a single transaction, while the batch overload below also takes a referenceId and a
	 * list of changes.
	 */
	public void changeAsset(String gameName, String userClientId, AssetTransactionBean assetTransaction,
			Callable callback);

	public void changeAsset(String gameName, String referenceId, String userClientId,
			List<AssetTransactionBean> assetChanges, Callable callback);

	public void registerAsset(String name, String displayName, Callable callback);

	public void registerAsset(String name, String displayName, String description, Callable callback);

	public void registerGame(String name, String displayName, Callable callback);

	public void registerGame(String name, String displayName, String description, Callable callback);

	public void getUserAsset(String userClientId, String gameName, String assetName, Callable callback);

	public void getUserAssets(String userClientId, String userName, String gameName, Callable callback);

	public void registerTransactionType(String name, String displayName, Callable callback);

	public void registerTransactionType(String name, String displayName, String description, Callable callback);

	public void registerUserAsset(String userClientId, String assetName, String gameName, Callable callback);

	/**
	 * Takes the same arguments, in the same order, as getUserAsset above.
	 */
	public void getUsetAsset(String userClientId, String gameName, String assetName, Callable callback);

	public void getUserIdFromDistributor(String accountClientId, String merchantId, String applicationId, Callable callback);

	public void getAccountIdByUserId(String userClientId, Callable callback);

	public void getTopUsers(String gameName, int number, Callable callback);
}
