// Stand-in for the outside com.nhb library: what travels in a message.
package com.nhb.common.data;

public interface PuElement {

}
