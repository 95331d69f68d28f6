// Stand-in for the outside com.nhb library: a network endpoint.
package com.nhb.common.vo;

public class HostAndPort {

	private final String host;
	private final int port;

	public HostAndPort(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}
}
