/*
 * Supplies the user asset model API to its callers.
 */
package com.valnoto.datalayer.manager;

import com.lorroren.datalayer.api.model.UserAssetModelApi;

public interface Lagen2ApiFactory {

	public UserAssetModelApi getUserAssetModelApi();

}
