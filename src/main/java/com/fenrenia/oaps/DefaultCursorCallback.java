/*
 * Concrete AbstractQueryCallback that adds no behavior of its own.
 */
package com.fenrenia.oaps;

import com.fenrenia.oaps.api.callback.AbstractQueryCallback;

public final class DefaultCursorCallback extends AbstractQueryCallback {

	/**
	 * 默认什么都不做
	 */
	public DefaultCursorCallback() {
		super();
	}

}
