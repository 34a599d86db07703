package com.jalrovik.stat;

import io.protostuff.Tag;

import java.util.Map;

public final class StatEvent {
	@Tag(1)
	String eventCategory;
	@Tag(2)
	long timestamp;
	@Tag(3)
	Map<String, String> params;
	@Tag(4)
	String eventName;
}
