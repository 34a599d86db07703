/*
 * Gson type token for parsing a list of ProfileAbsentBean entries from JSON.
 */
package com.platform.usercenter.account.domain.interactor.login;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ProfileAbsentTypeToken extends TypeToken<List<GoogleLoginProtocol.LoginErrorData.ProfileAbsentBean>> {
}
