/*
 * Builds a LinkInfo from a page's JSON link description through LinkInfoHelp, opens it, and
 * reports the outcome as a boolean.
 */
package com.platform.usercenter.support.webview;

import android.content.Context;

import com.heytap.uccreditlib.router.LinkInfo;
import com.heytap.uccreditlib.router.LinkInfoHelp;
import com.platform.usercenter.common.lib.utils.UCLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the link a page describes in JSON (linkType, linkUrl, packageName, appVersion,
 * downloadLink, multiplePackages).
 */
public class LinkInfoManager {
    private static final LinkInfoManager INSTANCE = new LinkInfoManager();

    private LinkInfoManager() {
    }

    public static LinkInfoManager getInstance() {
        return INSTANCE;
    }

    public boolean open(Context context, String json) {
        try {
            LinkInfo linkInfo = LinkInfoHelp.getLinkInfoFromCredit(context, new JSONObject(json));
            // False when no LinkInfo can be built or when open returns false; invalid JSON also
            // gives false below, but other exceptions are not caught.
            return linkInfo != null && linkInfo.open(context);
        } catch (JSONException e) {
            UCLogUtil.e("LinkInfoManager", "bad link json: " + e.getMessage());
            return false;
        }
    }
}
