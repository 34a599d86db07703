/*
 * Builds the target uri from its parts before sending. Keys parsed from the query go in first,
 * params are laid on top, and scheme oaps and host instant are filled in when absent. Extras are
 * merged into the JSON held under the f param before that merge. As a result, both the rebuilt uri
 * and the params sent alongside it carry the extras.
 */
package com.nearme.instant.router.request;

import android.content.Context;
import android.text.TextUtils;

import com.nearme.instant.router.uri.UriUtils;
import com.nearme.instant.router.util.RouterUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings({"unused", "unchecked"})
public final class OapsRequest extends BaseRequest {

    OapsRequest(RouterBuilder builder) {
        super(builder);
    }

    @Override
    public final void request(Context context) {
        Map oapsInfo = new HashMap();
        if (!TextUtils.isEmpty(query)) {
            oapsInfo.putAll(UriUtils.parseUri(query));
        }
        // 需要传递extras包含的的参数，把它替换到f的value中
        if (null != extras && extras.size() > 0) {
            // Extras override keys of the same name in f; for example, f {"a":1} with extra b=2
            // becomes {"a":1,"b":2}.
            if (params.containsKey("f")) {
                String fJson = (String) params.get("f");
                try {
                    JSONObject fObject = new JSONObject(fJson);
                    for (Object object : extras.keySet()) {
                        fObject.put((String) object, extras.get(object));
                    }
                    params.put("f", fObject.toString());
                } catch (Exception e) {
                    // f不是合法JSON时保持原值
                }
            }
        }
        // Params are added after the parsed query, so a key present in both keeps the params
        // value.
        oapsInfo.putAll(params);
        // 未设置时使用默认scheme
        if (!oapsInfo.containsKey("scheme")) {
            oapsInfo.put("scheme", "oaps");
        }
        // 未设置时使用默认host
        if (!oapsInfo.containsKey("host")) {
            oapsInfo.put("host", "instant");
        }

        RouterUtils.request(context.getApplicationContext(), UriUtils.buildUri(oapsInfo), params, headers, extras, options, callback);
    }
}
