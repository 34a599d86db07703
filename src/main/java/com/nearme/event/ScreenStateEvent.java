/*
 * Carries a screen-state int. toString labels it EventScreenStateChanged, so state 2 gives
 * "EventScreenStateChanged{screenState=2}".
 */
package com.nearme.event;

public final class ScreenStateEvent {

    public int screenState;

    public ScreenStateEvent(int state) {
        screenState = state;
    }

    @Override
    public final String toString() {
        return "EventScreenStateChanged{screenState=" + screenState + '}';
    }
}
