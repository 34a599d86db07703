/*
 * Gson type token for deserializing a JSON array into a list of IMSI support entries.
 */
package com.platform.usercenter.account.domain.interactor.onekey_check_up;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ImsiSupportedListTypeToken extends TypeToken<List<OnekeyRegCheckUpSimAvailProtocol.CheckSimData.ImsiSupportedBean>> {

}
