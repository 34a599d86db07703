/*
 * Its constructor sets only isSupport, so subscribeHash stays at 0.
 */
package com.nearme.common.lib.eventbus;

public class TagPayEvent extends SingleSubscribeEvent {
	public boolean isSupport;
	public TagPayEvent(boolean isSupport){
		this.isSupport = isSupport;
	}
}
