package com.platform.usercenter.support.js;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * the Gson exposed type to be used by factories
 **/
public class JSCommondMethod$StatisticsEntitylogMapTypeToken extends TypeToken<HashMap<String, String>> {
}
