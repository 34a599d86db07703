package com.platform.usercenter.support.net.toolbox;

/**
 * Encapsulates a parsed response for delivery.
 */
public class Response<T> {

    /**
     * Callback interface for delivering parsed responses.
     */
    public interface IResponseListener<T> {
        /**
         * Called when a response is received.
         */
        void onResponse(T response);

        /**
         * Called when an error has occurred.
         */
        void onErrorResponse(PerformError error);
    }

    /**
     * Returns a successful response containing the parsed result.
     */
    public static <T> Response<T> success(T result) {
        return new Response<T>(result);
    }

    /**
     * Returns a failed response containing the given error.
     */
    public static <T> Response<T> error(PerformError error) {
        return new Response<T>(error);
    }

    /**
     * Parsed response, or null in the case of error.
     */
    public final T result;

    /**
     * Error details, or null in the case of success.
     */
    public final PerformError error;

    /**
     * Returns whether this response is considered successful.
     */
    public boolean isSuccess() {
        // Success is judged only by a null error, so a success built with a null result still
        // counts as successful.
        return error == null;
    }


    /**
     * Exactly one of result and error is set by these constructors.
     */
    private Response(T result) {
        this.result = result;
        this.error = null;
    }

    private Response(PerformError error) {
        this.result = null;
        this.error = error;
    }
}
