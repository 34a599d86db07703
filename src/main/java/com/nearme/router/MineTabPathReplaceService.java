/*
 * ARouter path rewrite hook that sends the "/tab/mine" route to "/tab/usercenter". Paths are
 * compared case-insensitively, and every other path or Uri is returned unchanged.
 */
package com.nearme.router;

import android.content.Context;
import android.net.Uri;

import com.alibaba.android.arouter.facade.service.PathReplaceService;

public class MineTabPathReplaceService implements PathReplaceService {

    @Override
    public String forString(String path) {
        if("/tab/mine".equalsIgnoreCase(path)){
            return "/tab/usercenter";
        }
        return path;
    }

    @Override
    public Uri forUri(Uri uri) {
        if("/tab/mine".equalsIgnoreCase(uri.getPath())){
            // The replacement Uri has only a path, so any scheme, host or query of the original is
            // dropped.
            return Uri.parse("/tab/usercenter");
        }
        return uri;
    }

    @Override
    public void init(Context context) {

    }
}
