package com.nearme.wallet.entrance.utils.event;

/** Posted when the state of a car key changes (e.g. it was unlocked or unbound). */
public class CarKeyStateEvent {
}
