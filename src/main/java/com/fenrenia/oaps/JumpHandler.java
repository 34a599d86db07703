/*
 * Two boolean calls every jump handler answers from a context and a parameter map.
 */
package com.fenrenia.oaps;

import android.content.Context;

import java.util.Map;

public interface JumpHandler {
	boolean open(Context context, Map<String, Object> paramMap);

	boolean canOpen(Context context, Map<String, Object> paramMap);
}
