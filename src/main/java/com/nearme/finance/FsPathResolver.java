/*
 * Maps a route key to its "-fs" variant among the paths that PathRepository loads. loadPaths must
 * run first; until then no candidates exist and every key comes back unchanged.
 */
package com.nearme.finance;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public abstract class FsPathResolver extends PathRepository {

    /**
     * Declared final so subclasses keep the plain resource loading.
     */
    @Override
    public final void loadPaths(Context context) {
        super.loadPaths(context);
    }

    public final String resolveFsPath(String key) {
        // Null or empty keys are returned as given.
        if(TextUtils.isEmpty(key)) {
            return key;
        }

        String[] split = key.split("/");
        String host = split[0];
        // Keys with two or fewer segments have no variant and are returned unchanged.
        if(split.length > 2) {

            String fsKey = split[split.length - 1];
            fsKey = fsKey + "-fs";
                List<String> pathContains = findPathsContaining(fsKey);
                if(pathContains.size() == 0) {
                    return key;
                }
                // Example: key "a/b/c" searches for "c-fs" and takes the first loaded path, such
                // as "a/b/x/c-fs", whose first two segments match and whose last segment is
                // exactly "c-fs". A substring hit like "a/b/cc-fs" is rejected. If nothing
                // matches, the original key is returned.
                for(String value : pathContains) {
                    String[] splits = value.split("/");
                    if (splits.length > 2 && host.equals(splits[0])
                            && split[1].equals(splits[1])
                            && fsKey.equals(splits[splits.length - 1])) {
                        key = value;
                        break;
                    }
                }
        }
        return key;

    }

}
