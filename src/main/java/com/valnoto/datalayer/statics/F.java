/*
 * Collects field-name strings as public static final constants, mostly camelCase values such as
 * userId and transactionType; one value, getuserasset, is all lowercase in the style of the
 * command names.
 */
package com.valnoto.datalayer.statics;

public class F {

    public static final String COMMAND = "command";
    public static final String TRANSACTION_TYPE = "transactionType";
    public static final String USER_ID = "userId";
    public static final String ASSET_NAME = "assetName";
    public static final String GAME_NAME = "gameName";
    public static final String VALUE = "value";
    public static final String ID = "id";
    public static final String ACTIVITY_NAME = "activityName";
    public static final String ACTIVITIES = "activities";
    public static final String REFERENCE_ID = "referenceId";
    public static final String NAME = "name";
    public static final String DISPLAY_NAME = "displayName";
    public static final String DESCRIPTION = "description";
    public static final String APPLICATION_ID = "applicationId";
    public static final String RESULT = "result";

    /**
     * Unlike its neighbours, this constant's name is in mixed case, so references must spell it
     * Change_Value exactly; its string is changeValue.
     */
    public static final String Change_Value = "changeValue";
    public static final String ASSETS = "assets";
    /**
     * Holds the same text as Commands.GET_USER_ASSET, so a string built from either constant
     * compares equal with the other.
     */
    public static final String GET_USER_ASSET = "getuserasset";
    public static final String ASSET_ID = "assetId";
    public static final String GAME_ID = "gameId";
    public static final String TRANSACTION_TYPE_ID = "transactionTypeId";
    /**
     * The constant's name mentions a user game asset, but its string is userAssetId, with no game
     * in it.
     */
    public static final String USER_GAME_ASSET_ID = "userAssetId";
    public static final String STATUS = "status";
    public static final String ACCOUNT_ID = "accountId";
    public static final String MERCHANT_ID = "merchantId";
    public static final String DATA = "data";
    public static final String USER_CLIENT_ID = "userClientId";
    public static final String USERNAME = "userName";
    public static final String COUNT = "count";
    public static final String USER_ASSETS = "userAssets";
    public static final String USERS = "users";
    public static final String START = "start";
    public static final String DISPLAY = "display";
    public static final String TRANSACTION_LIST = "transactionList";


}
