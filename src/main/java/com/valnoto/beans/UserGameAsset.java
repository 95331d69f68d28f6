/*
 * Holds one user's amount of one asset in a game, with byte-array ids for user, game and asset
 * plus a string id, and converts to and from a two-element array.
 */
package com.valnoto.beans;

import com.nhb.common.data.PuArray;
import com.nhb.common.data.PuArrayList;

public class UserGameAsset {

	private byte[] userId;
	private byte[] gameId;
	private byte[] assetId;
	private long value;
	private String assetName;
	private String id;

	public byte[] getUserId() {
		return userId;
	}

	public void setUserId(byte[] userId) {
		this.userId = userId;
	}

	public byte[] getGameId() {
		return gameId;
	}

	public void setGameId(byte[] gameId) {
		this.gameId = gameId;
	}

	public long getValue() {
		return value;
	}

	public void setValue(long value) {
		this.value = value;
	}

	/**
	 * Only assetName and value are written, at index 0 and 1, and the ids are dropped.
	 */
	public PuArray toPuArray() {
		PuArray array = new PuArrayList();
		array.addFrom(getAssetName());
		array.addFrom(getValue());
		return array;
	}

	/**
	 * Reads the layout written by toPuArray: ["gold", 120] gives assetName gold and value 120,
	 * with every id left null.
	 */
	public static UserGameAsset fromPuArray(PuArray array) {
		UserGameAsset gameAsset = new UserGameAsset();
		gameAsset.setAssetName(array.getString(0));
		gameAsset.setValue(array.getLong(1));
		return gameAsset;
	}

	public String getAssetName() {
		return assetName;
	}

	public void setAssetName(String assetName) {
		this.assetName = assetName;
	}

	public byte[] getAssetId() {
		return assetId;
	}

	public void setAssetId(byte[] assetId) {
		this.assetId = assetId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

}
