/*
 * Pairs a show or hide flag with the hash of its one intended subscriber.
 */
package com.nearme.common.lib.eventbus;

/**
 * loading事件
 */
public class JSProgressEvent extends SingleSubscribeEvent {
	public boolean show;

	public JSProgressEvent(boolean show, int subscribeHash) {
		this.show = show;
		this.subscribeHash = subscribeHash;
	}
}
