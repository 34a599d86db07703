package com.fenrenia.oaps;

import android.text.TextUtils;

import com.fenrenia.oaps.param.ParamWriter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * build content uri and append the url query string.
 */
public final class ContentUriBuilder {
	/**
	 * 构造url query
	 * <ul>
	 * <li>scheme:必填</li>
	 * <li>host:必填</li> 
	 * <li>path:必填</li> 
	 * <li>secret:加密query所用的key</li>
	 * <li>enterId/sgtp/base_pkg/path/tp:不加密，直接附加在query后</li>
	 * </ul>
	 * @param map 业务类传递进来的参数
	 * @return 该接口返回的字符串已经做了过url encode
	 *     @see URLEncoder#encode(String, String)  
	 */
	public static String buildUri(Map<String, Object> map) {
		UriConfig config = UriConfig.of(map);
		// A missing or empty scheme, host or path gives an empty string instead of a URI.
		if (TextUtils.isEmpty(config.getScheme()) || 
				TextUtils.isEmpty(config.getHost()) || TextUtils.isEmpty(config.getPath())) {
			return "";
		}
		String authority =  config.getScheme() + "_" + config.getHost();
		
		Map config1 = config.getParams();
		
		// The path and timestamp are written before buildQuery reads the map, so whatever entries
		// they add take part in the query.
		ParamWriter.of(config1).setPath(config.getPath());
		
		Map<String, Object> configMap = addTimestamp(config1);
		
		return "content://" + authority + "/" + buildQuery(configMap);
	}
	
	
	/**
	 * encode
	 * @param object the object to encode
	 * @return encoded string
	 */
	private static String urlEncode(Object object) {
		// A null object or an encoding failure gives an empty string; URLEncoder encodes a space
		// as '+'.
		String value = "";
		if(object != null) {
			try {
				value = URLEncoder.encode(object.toString(), "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return value;
	}

    /**
     * Entries with null or empty values are skipped. enterId, sgtp, base_pkg, path and tp go to
     * the plain query (first '?', then '&'), and all other keys are joined with '&' and encrypted.
     * Only values are URL-encoded. For example, {tp=1, a=2} gives hex(encrypt(secret, "a=2")) +
     * "?tp=1". The result is empty if nothing reaches the encrypted part.
     */
    private static String buildQuery(Map<String, Object> configMap) {
        StringBuffer appendTo = new StringBuffer("");
        StringBuffer query = new StringBuffer("");
        StringBuffer elseQuery = new StringBuffer("");
        String secret = null;
        if(configMap != null && configMap.size() > 0) {
            for(Map.Entry entry: configMap.entrySet()) {
                if(entry.getValue() != null && !TextUtils.isEmpty(entry.getValue().toString())) {
                    if("secret".equals(entry.getKey())) {
                        secret = (entry.getValue() != null ? entry.getValue().toString() : null);
                    }
                    if("enterId".equals(entry.getKey()) || "sgtp".equals(entry.getKey())
                            || "base_pkg".equals(entry.getKey()) || "path".equals(entry.getKey())
                            || "tp".equals(entry.getKey())) {
                        if(TextUtils.isEmpty(elseQuery)) {
                            elseQuery.append("?");
                        } else {
                            elseQuery.append("&");
                        }
                        elseQuery.append((entry.getKey() + "=") + urlEncode(entry.getValue().toString()));
                    } else {
                        if(!TextUtils.isEmpty(query) && query.charAt(query.length()-1) != '?') {
                            query.append("&");
                        }
                        query.append((entry.getKey() + "=") + urlEncode(entry.getValue().toString()));
                    }
                }
            }

            if(!TextUtils.isEmpty(query)) {
                appendTo.append(AesHexEncryptor.encrypt(secret, query.toString()));
                appendTo.append(elseQuery);
            }
        }
        return appendTo.toString();
    }
	
	/**
	 * 加入timestamp
	 * @param map the param to append the timestamp 
	 * @return the map after add the timestamp value
	 */
	private static Map<String,Object> addTimestamp(Map<String,Object> map){
		String timestamp = String.valueOf(java.lang.System.currentTimeMillis());
		ParamWriter.of(map).setTimestamp(timestamp);
		return map;
	}
}
