package com.lorroren.datalayer.api;

/**
 * Common type of the model APIs a Lagen2ApiFactory hands out.
 */
public interface ModelApi {

}
