/*
 * Carries only subscribeHash, taken from its sole constructor argument.
 */
package com.nearme.common.lib.eventbus;

public class ReloadTokenEvent extends SingleSubscribeEvent {
	public ReloadTokenEvent(int subscribeHash){
		this.subscribeHash = subscribeHash;
	}
}
