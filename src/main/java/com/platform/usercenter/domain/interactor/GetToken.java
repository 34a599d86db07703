/*
 * Reads the stored token from the data source and reports it through the use-case callback. A
 * non-empty token succeeds, wrapped in a Response; a null or empty one fails with code -1.
 */
package com.platform.usercenter.domain.interactor;

import android.text.TextUtils;

import com.platform.usercenter.domain.UseCase;
import com.platform.usercenter.domain.repository.DataSource;

/**
 * Used to get the stored token from the repository
 */
public class GetToken extends UseCase<GetToken.Request, GetToken.Response> {

    private final DataSource repository;

    public GetToken(final DataSource repository) {
        this.repository = repository;
    }

    @Override
    protected void executeUseCase(final Request requestValues) {
        String token = repository.getToken();
        if(!TextUtils.isEmpty(token) ) {
            getUseCaseCallback().onSuccess(new Response(token));
            // Returning here stops onFail from also firing after a success.
            return;
        }
        getUseCaseCallback().onFail(-1);
    }

    /**
     * Carries no parameters; any instance works.
     */
    public static final class Request implements UseCase.Request {
        // Used to receive any request parameter
    }

    public static final class Response implements UseCase.Response {
        private final String token;

        public final String getToken() { return token; }

        public Response(String token) {
            this.token = token;
        }
    }
}
