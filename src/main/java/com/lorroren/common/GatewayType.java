package com.lorroren.common;

/**
 * How ValnoTo reaches the asset service.
 */
public enum GatewayType {
	HTTP, RABBITMQ
}
