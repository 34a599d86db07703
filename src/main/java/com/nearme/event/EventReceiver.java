/*
 * Marker interface with no methods, for objects that EventDispatcher holds as weak receivers.
 */
package com.nearme.event;

public interface EventReceiver {

}
