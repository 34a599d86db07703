/*
 * Abstract receiver of a request outcome, delivered as a Result that holds an integer code and a
 * message.
 */
package com.nearme.instant.router.callback;

/**
 * 回调
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public abstract class Callback {

    public abstract void onResult(Result res);

    @SuppressWarnings("WeakerAccess")
    public static final class Result {
        public int code;
        public String message;

        @Override
        public final String toString() {
            // Joins the two fields with "#", so code 1 with message ok prints as 1#ok.
            return code + "#" + message;
        }
    }
}
