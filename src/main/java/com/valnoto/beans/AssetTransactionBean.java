/*
 * Holds one asset change (a transaction type, an asset name and a signed long amount) and turns it
 * into the data library's object or array forms for messages.
 */
package com.valnoto.beans;

import com.nhb.common.data.PuArray;
import com.nhb.common.data.PuArrayList;
import com.nhb.common.data.PuObject;
import com.nhb.common.utils.ObjectUtils;

public class AssetTransactionBean {

	private String transactionType;
	private String assetName;
	private long changeValue;

	public String getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(String transactionType) {
		this.transactionType = transactionType;
	}

	public String getAssetName() {
		return assetName;
	}

	public void setAssetName(String assetName) {
		this.assetName = assetName;
	}

	public long getChangeValue() {
		return changeValue;
	}

	public void setChangeValue(long changeValue) {
		this.changeValue = changeValue;
	}

	public PuObject toPuObject() {
		return PuObject.fromObject(ObjectUtils.toMap(this));
	}

	/**
	 * The array is positional: transactionType, assetName, then changeValue. The batch changeAsset
	 * sends one such array per change, so this order must match what the receiver reads.
	 */
	public PuArray toPuArray() {
		PuArray array = new PuArrayList();
		array.addFrom(transactionType);
		array.addFrom(assetName);
		array.addFrom(changeValue);
		return array;
	}
}
