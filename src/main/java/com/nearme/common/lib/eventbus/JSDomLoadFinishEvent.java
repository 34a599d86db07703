/*
 * Carries only the subscriber hash, which its sole constructor sets.
 */
package com.nearme.common.lib.eventbus;

/**
 * DOM树加载完成
 */
public class JSDomLoadFinishEvent extends SingleSubscribeEvent {
	public JSDomLoadFinishEvent(int subscribeHash) {
		this.subscribeHash = subscribeHash;
	}
}
