package com.privevik;

import com.google.gson.Gson;
import com.platform.usercenter.annotation.Path;

/**
 * Parameters of a credits request: the URL is the credits host and the path of the class's
 * @Path; the body is the public fields as JSON.
 */
public class BaseRequestParam {
    private static final Gson GSON = new Gson();

    public String getUrl() {
        Path path = getClass().getAnnotation(Path.class);
        return ServerUrlHelper.getBaseUrl() + (path == null ? "" : path.path());
    }

    public String getRequestBody() {
        return GSON.toJson(this);
    }
}
