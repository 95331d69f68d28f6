/*
 * Gathers command-name strings as public static final constants; each value is the constant's name
 * lowercased with the underscores dropped (GET_TOP_USERS gives gettopusers), with CHANGE_MONEY as
 * the one exception.
 */
package com.valnoto.datalayer.statics;

public class Commands {

    public static final String REGISTER_ASSET = "registerasset";
    public static final String REGISTER_GAME = "registergame";
    public static final String REGISTER_TRANSACTION_TYPE = "registertransactiontype";
    public static final String REGISTER_USER_ASSET = "registeruserasset";
    public static final String REGISTER_ACTIVITY = "registeractivity";
    public static final String CHANGE_ASSETS = "changeassets";
    /**
     * The string here names a user game asset change, not money, so anything matched on the
     * literal text must use changeusergameasset rather than a form built from the constant's name.
     */
    public static final String CHANGE_MONEY = "changeusergameasset";
    public static final String GET_USER_ASSET = "getuserasset";
    public static final String LOG_ACTIVITY = "logactivity";
    public static final String GET_USER_ASSETS = "getuserassets";
    public static final String GET_USER_CLIENT_ID_WITHOUT_USER_ID = "getuserclientidwithoutuserid";
    public static final String GET_TOP_USERS = "gettopusers";
    public static final String GET_ACCOUNT_ID = "getaccountid";
}
