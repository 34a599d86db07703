/*
 * Holds nothing but the subscriber hash passed to its constructor.
 */
package com.nearme.common.lib.eventbus;

public class ShowKeyBroadEvent extends SingleSubscribeEvent {
	public ShowKeyBroadEvent(int subscribeHash) {
		this.subscribeHash = subscribeHash;
	}
}
