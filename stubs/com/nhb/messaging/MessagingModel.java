// Stand-in for the outside com.nhb library: how a queue is used.
package com.nhb.messaging;

public enum MessagingModel {
	RPC
}
