/*
 * Builds signing strings from key/value parameters and computes HMAC-SHA1 signatures. Parameters
 * come either from a Map or, by reflection, from the fields declared on an object's runtime class.
 * Null or empty values and one optional filtered field name are skipped. plainTxt sorts keys with
 * a TreeMap and joins them as key=value with '&', optionally URL-encoding values.
 * signStrOrderByString instead sorts whole "name=value&" entries case-insensitively, and signature
 * computes an HMAC-SHA1 over any string and returns it as Base64 text.
 */
package com.platform.usercenter.sdk.captcha;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class UCSignatureUtil {

    /**
     * function: 生成签名，基于HmacSHA1( 输出结果Base64) 算法
     *
     * @param key  SecretKey
     * @param data 签名数据
     * @return 签名结果
     */
    public static String signature(String key, String data) {
        String signStr;
        try {
            Mac mac;
            mac = Mac.getInstance("HmacSHA1");
            // Key and data become bytes in the platform default charset. A null key or data throws
            // NullPointerException, which is not caught here.
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "HmacSHA1");
            mac.init(secretKeySpec);
            byte[] sign = mac.doFinal(data.getBytes());
            String lineSeparator = System.getProperty("line.separator");
            // Base64.DEFAULT wraps its output with newlines, so the line separator is stripped to
            // give one line. A 20-byte SHA-1 MAC encodes to 28 characters.
            signStr = Base64.encodeToString(sign, Base64.DEFAULT).replaceAll(lineSeparator, "");
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            // Failure yields an empty string rather than an exception.
            signStr = "";
        }
        return signStr;
    }

    /**
     * function: obj --> set
     */
    public static HashMap<String, String> buildParams(Object obj, String filterKey){
        HashMap<String, String> params = new HashMap<>();
        Class cl=obj.getClass();
        try {
            // getDeclaredFields covers only the runtime class itself, not its superclasses, and it
            // includes static fields. Their order is not specified.
            for(Field f: cl.getDeclaredFields()){
                f.setAccessible(true);
                // Null fields are kept as null, so they are skipped by the empty check below.
                Object raw = f.get(obj);
                String value = raw == null ? null : String.valueOf(raw);
                if (TextUtils.isEmpty(value)) {
                    continue;
                }
                String key = f.getName();
                // A field whose name equals filterKey is left out. An empty or null filterKey
                // keeps all fields.
                if (TextUtils.isEmpty(filterKey) || !filterKey.equals(key)) {
                    params.put(key, value);
                }
            }
        }
        catch(IllegalArgumentException | IllegalAccessException e){
            //do nothings
        }
        // After an access error, the map holds only the fields read before it.
        return params;
    }

    /**
     * function: 构建签名原始字符串
     * @param params 待签对象
     * @param encodeCharset 编码格式: 为null时不做Url编码
     */
    public static String plainTxt(Map<String, String> params, Charset encodeCharset) {
        // 0、合法性校验
        if (params == null || params.size() == 0) {
            throw new IllegalArgumentException("\"params\" is empty.");
        }

        // 1、排序(使用TreeMap容器)
        Map<String, String> mapTree = new TreeMap<>();
        // TreeMap orders keys by natural String order, which is case-sensitive. For example,
        // {"b":"x y","A":"1"} with UTF-8 gives "A=1&b=x+y".
        mapTree.putAll(params == null ? new HashMap<String, String>() : params);

        // 2、原始组装
        String ret = "";
        for (Map.Entry<String, String> entry : mapTree.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Only values are encoded; keys are appended as they are.
            if (encodeCharset != null) {
                try {
                    // 2.1、encode
                    value = URLEncoder.encode(value, encodeCharset.name());
                } catch (UnsupportedEncodingException e) {
                    //no case
                }
            }
            // No separator goes before the first pair, because ret is empty only until that pair
            // is added.
            String seg = TextUtils.isEmpty(ret) ? "" : "&";
            ret += seg + key + "=" + value;
        }
        return ret;
    }

    private static ArrayList<String> getSourceList(Object set, String filterKey) {
        Class cl=set.getClass();
        ArrayList<String> paramList = new ArrayList<String>();
        try {
            for(Field f: cl.getDeclaredFields()){
                f.setAccessible(true);
                Object value =f.get(set);
                // Null values and empty strings are skipped here.
                if (value == null || "".equals(value)) {
                    continue;
                }
                String name = f.getName();
                if (TextUtils.isEmpty(filterKey) || !filterKey.equals(name)) {
                    // Each entry keeps a trailing '&', so the joined string ends with '&'. Values
                    // are turned into text by concatenation, so only the empty String is skipped,
                    // not other objects whose text is empty.
                    String one = name + "=" + value + "&";
                    paramList.add(one);
                }
            }
        } catch(IllegalArgumentException | IllegalAccessException e){
            //no
        }
        return paramList;
    }

    /**
     * function: 字符串排序
     */
    public static String signStrOrderByString(Object set, String filterKey) {
        ArrayList<String> paramList = getSourceList(set, filterKey);
        if (paramList == null || paramList.isEmpty()) {
            // When no fields are usable, the result is null, not an empty string.
            return null;
        }
        int listSize = paramList.size();
        String[] paramsArray = paramList.toArray(new String[listSize]);
        // Sorts whole "name=value&" strings ignoring case, so '=' takes part in the comparison.
        // For example, fields a="1" and ab="2" give "a=1&ab=2&", because '=' sorts before 'b'.
        Arrays.sort(paramsArray, String.CASE_INSENSITIVE_ORDER);
        StringBuilder sign = new StringBuilder();
        for (int i = 0; i < listSize; i++) {
            sign.append(paramsArray[i]);
        }
        return sign.toString();
    }
}
