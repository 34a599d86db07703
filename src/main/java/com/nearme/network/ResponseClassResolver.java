/*
 * Maps a result DTO class to the response wrapper class used to parse it, remembering mappings in
 * a static HashMap. The value type of the ModuleBinding annotation picks the wrapper: Boolean and
 * String get fixed common classes, and other types get a class loaded by a built name. DTOs
 * without the annotation fall back to NetCommonResponse.
 */
package com.nearme.network;

import com.nearme.annotation.ModuleBinding;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.network.response.NetCommonBooleanResponse;
import com.nearme.network.response.NetCommonResponse;
import com.nearme.network.response.NetCommonStringResponse;

import java.util.HashMap;

public final class ResponseClassResolver {
    private static HashMap<Class, Class> resultClassCache;

    public static Class<?> resolveResultClass(Class resultDtoClass) {
        Class resultClass = NetCommonResponse.class;
        // A hit returns the stored class without reading the annotation again.
        if (resultClassCache.containsKey(resultDtoClass)) {
            return resultClassCache.get(resultDtoClass);
        } else {
            ModuleBinding module = (ModuleBinding) resultDtoClass.getAnnotation(ModuleBinding.class);
            if (module != null) {
                // The bound type's canonical name is followed directly by PbResult_ and the DTO's
                // simple name, so bound type a.B with DTO Dto gives a.BPbResult_Dto.
                String resultClassName = module.value().getCanonicalName() + "PbResult_" + resultDtoClass.getSimpleName();
                LogUtil.i("resultClassName=" + resultClassName);
                if (module.value().getCanonicalName().equals("java.lang.Boolean")) {
                    resultClassCache.put(resultDtoClass, NetCommonBooleanResponse.class);
                    return NetCommonBooleanResponse.class;
                } else if (module.value().getCanonicalName().equals("java.lang.String")) {
                    resultClassCache.put(resultDtoClass, NetCommonStringResponse.class);
                    return NetCommonStringResponse.class;
                } else {
                    try {
                        resultClass = Class.forName(resultClassName);
                        resultClassCache.put(resultDtoClass, resultClass);
                    } catch (ClassNotFoundException e) {
                        LogUtil.w("resultDtoClass :" + resultDtoClass.getSimpleName() + " error:" + e.getLocalizedMessage());
                    }
                    return resultClass;
                }
            } else {
                // DTOs without the annotation are not stored either, so each call reads the
                // annotation again.
                return resultClass;
            }
        }
    }

    static {
        resultClassCache = new HashMap();
    }
}
