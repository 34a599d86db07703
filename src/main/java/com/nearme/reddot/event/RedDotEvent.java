package com.nearme.reddot.event;

/**
 * A message posted to the red-dot tree (RedDotManager.postMessage).
 */
public abstract class RedDotEvent {
}
