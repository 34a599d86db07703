package com.nearme.wallet.entrance.utils.event;

/** Posted to close every open entrance screen. */
public class FinishEntranceEvent {
}
