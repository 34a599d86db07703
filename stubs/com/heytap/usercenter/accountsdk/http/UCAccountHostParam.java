// Stand-in for the account sign-in SDK (com.heytap.usercenter.accountsdk): request parameters for the
// account server. The URL is the server of the configured environment joined to the path that the
// subclass's @Path annotation (read by its name, the app holds the annotation type) names; the body
// is the parameters as JSON.
package com.heytap.usercenter.accountsdk.http;

import com.google.gson.Gson;
import com.heytap.usercenter.accountsdk.AccountSDKConfig;

import java.lang.annotation.Annotation;

public class UCAccountHostParam {

    public String getUrl() {
        return host() + path();
    }

    public String getRequestBody() {
        return new Gson().toJson(this);
    }

    private static String host() {
        switch (AccountSDKConfig.sEnv) {
            case ENV_TEST_1:
                return "http://uc.test1.example/";
            case ENV_TEST_3:
                return "http://uc.test3.example/";
            case ENV_DEV:
                return "http://uc.dev.example/";
            default:
                return "https://uc.account.example/";
        }
    }

    private String path() {
        for (Class<?> type = getClass(); type != null; type = type.getSuperclass()) {
            for (Annotation annotation : type.getDeclaredAnnotations()) {
                if ("Path".equals(annotation.annotationType().getSimpleName())) {
                    try {
                        return String.valueOf(annotation.annotationType().getMethod("path").invoke(annotation));
                    } catch (ReflectiveOperationException e) {
                        return "";
                    }
                }
            }
        }
        return "";
    }
}
