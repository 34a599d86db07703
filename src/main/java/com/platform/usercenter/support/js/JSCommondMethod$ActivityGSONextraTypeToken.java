package com.platform.usercenter.support.js;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * the Gson exposed type to be used by factories
 **/
public class JSCommondMethod$ActivityGSONextraTypeToken extends TypeToken<Map<String, String>> {
}
