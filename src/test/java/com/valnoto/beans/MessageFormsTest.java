/*
 * Checks both message forms of the beans. toPuObject keys each field by its own name. toPuArray
 * puts transactionType, assetName and changeValue at positions 0, 1 and 2, the positions
 * AssetService reads for a batch change. A negative change keeps its sign, and UserGameAsset comes
 * back unchanged after a toPuArray and fromPuArray round trip.
 */
package com.valnoto.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.nhb.common.data.PuArray;
import com.nhb.common.data.PuObject;

import org.junit.jupiter.api.Test;

class MessageFormsTest {

	@Test
	void beansKeepTheirNamesAndOrder() {
		AssetTransactionBean transaction = new AssetTransactionBean();
		transaction.setTransactionType("play");
		transaction.setAssetName("gold");
		transaction.setChangeValue(-7L);
		PuObject object = transaction.toPuObject();
		assertEquals("play", object.getString("transactionType"));
		assertEquals("gold", object.getString("assetName"));
		assertEquals(-7L, object.getLong("changeValue"));
		PuArray array = transaction.toPuArray();
		assertEquals("play", array.getString(0));
		assertEquals("gold", array.getString(1));
		assertEquals(-7L, array.getLong(2));

		UserGameAsset asset = new UserGameAsset();
		asset.setAssetName("gem");
		asset.setValue(42L);
		UserGameAsset read = UserGameAsset.fromPuArray(asset.toPuArray());
		assertEquals("gem", read.getAssetName());
		assertEquals(42L, read.getValue());
	}
}
