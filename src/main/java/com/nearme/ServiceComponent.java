/*
 * Contract each managed component meets: a registry name, initialization from a context, and
 * release.
 */
package com.nearme;

import android.content.Context;

public interface ServiceComponent {

	String getName2();

	void init(Context context);

	void release();
}
