package com.nearme.wallet.entrance.utils.event;

/** Posted after a custom card face was deleted. */
public class CardThemeDeletedEvent {
}
