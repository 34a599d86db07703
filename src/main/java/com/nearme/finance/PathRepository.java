/*
 * Holds the finance_path string array from app resources and finds the entries that contain a
 * given substring.
 */
package com.nearme.finance;

import android.content.Context;
import android.content.res.Resources;

import com.nearme.lib.common.R;

import java.util.ArrayList;
import java.util.List;

public abstract class PathRepository {
    private String[] paths;

    public void loadPaths(Context context) {
        Resources resources = context.getResources();
        // Replaces any previously loaded array on each call.
        paths = resources.getStringArray(R.array.finance_path);
    }

    /**
     * Returns a new list in resource order. It is empty when loadPaths has not run or when nothing
     * matches.
     */
    protected final List<String> findPathsContaining(String key) {
        List<String> list = new ArrayList<>();
        if (paths != null && paths.length > 0) {
            for (String path : paths) {
                if (path.contains(key)) {
                    list.add(path);
                }
            }
        }
        return list;
    }


}
