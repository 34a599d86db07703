/*
 * Builds a GET URL by appending the request object's own fields as query parameters. The
 * non-static fields of the concrete subclass that lack @Ignore are gathered once per class and
 * kept in a shared concurrent map. Each field becomes key=value, except a field declared as Map,
 * which adds one parameter for each entry.
 */
package com.nearme.network.request;

import com.nearme.network.cache.CacheStrategy;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * GET/其他 (不带entity-body) 请求基类
 */
public abstract class GetRequest extends IRequest {

	private static final Map<Class<? extends IRequest>, List<Field>> FIELD_CACHE =
			new ConcurrentHashMap<Class<? extends IRequest>, List<Field>>();

	/**
	 * 组装request参数
	 */
	public String generateRequestBody() {
		final String originUrl = getUrl();
		StringBuilder URL = new StringBuilder();

		URL.append(originUrl);

		// 查缓存，没有则新建
		final Class<? extends GetRequest> cls = this.getClass();
		List<Field> fields = FIELD_CACHE.get(cls);
		if (fields == null) {
			fields = new ArrayList<Field>();
			// getDeclaredFields covers only the concrete class, so fields inherited from a
			// superclass are never sent.
			Field[] ff = cls.getDeclaredFields();
			for (Field f : ff) {
				int modi = f.getModifiers();
				if (!Modifier.isStatic(modi) && !f.isAnnotationPresent(Ignore.class)) {
					fields.add(f);
				}
			}

			FIELD_CACHE.put(cls, fields);
		}

		// 拼url
		boolean isFirst = true;
		// If the base URL already carries a query, the first parameter is joined with & rather
		// than ?; for example "h/p?a=1" with field b=2 gives "h/p?a=1&b=2".
		if (originUrl != null && originUrl.contains("?")) {
			isFirst = false;
		}
		for (Field field : fields) {
			String key = field.getName();
			Object vo = null;
			field.setAccessible(true);
			try {
				vo = field.get(this);
			} catch (IllegalAccessException e) {
                e.printStackTrace();
			} catch (IllegalArgumentException e) {
                e.printStackTrace();
			}
			String value = null;

			// This path is taken only when the declared type is exactly Map; a null map throws
			// inside the try and adds nothing.
			if (field.getType() == Map.class) {
				try {
					Map<String, String> tmpV = (Map<String, String>) vo;
					Set<String> tmpKs = tmpV.keySet();
					for (String ks : tmpKs) {
						value = tmpV.get(ks);
						if (isFirst) {
							appendParame(URL, ks, value, isFirst);
							isFirst = false;
						} else {
							appendParame(URL, ks, value, isFirst);
						}
					}
				} catch (Throwable e) {
                    e.printStackTrace();
				}
			} else {
				// String.valueOf turns a null field into the text "null", so the field is still
				// sent as key=null.
				value = String.valueOf(vo);
				if (isFirst) {
					appendParame(URL, key, value, isFirst);
					isFirst = false;
				} else {
					appendParame(URL, key, value, isFirst);
				}
			}
		}
		return URL.toString();
	}

	private void appendParame(StringBuilder url, String key,
			String value, boolean isFirst) {
		if (isFirst) {
			url.append("?");
		} else {
			url.append("&");
		}

		// The value is URL-encoded as UTF-8 while the key is appended as it stands; for example "a
		// b" becomes "a+b".
		String tmpV = String.valueOf(value);
		try {
			tmpV = URLEncoder.encode(tmpV, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}

		url.append(key);
		url.append("=");
		url.append(tmpV);
	}

	
	/**
	 * Default cache strategy for GET requests, which subclasses may override.
	 */
	public CacheStrategy cacheStrategy() {
		return CacheStrategy.STANDERED;
	}
	
}
