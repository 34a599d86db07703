/*
 * Service component keeping a name-keyed map of SharedPreferences; init does nothing, release
 * empties the map, and getName2 reports the fixed name "sharepref".
 */
package com.nearme.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.nearme.ServiceComponent;

import java.util.HashMap;
import java.util.Map;

public class SharedPrefCache implements ServiceComponent {
    Map<String, SharedPreferences> prefs = new HashMap<>();

    @Override
    public final void release() {
        // The lock is on the class object, so clears from separate instances also exclude each
        // other.
        synchronized (SharedPrefCache.class) {
            prefs.clear();
        }
    }

    @Override
    public final void init(Context context) {/*no-op*/}

    @Override
    public final String getName2() {
        return "sharepref";
    }
}
