/*
 * Names the type List<String> for Gson when BundleConfig reads or writes next.
 */
package com.nearme.offline.respo;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class BundleConfignextTypeToken extends TypeToken<List<String>> {
}
