/*
 * Picks a Gson TypeAdapter for a value. It prefers the value's runtime class over a less specific
 * declared type. If the runtime-class adapter is reflective (a ReflectiveStyleAdapter or Gson's
 * reflective adapter), it falls back to the declared type's adapter whenever that one is not
 * reflective.
 */
package app.gson.adapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

public final class AdapterResolver {

  @SuppressWarnings("unchecked") public static TypeAdapter getAdapterFor(Gson gson, Class clazz,
      Object value) {
    final Type type = resolveType(clazz, value);
    final TypeAdapter adapter = gson.getAdapter(TypeToken.get(type));

    // Example: the declared class is Base, which has a registered adapter, and the value is a Sub
    // with none. Sub's adapter is reflective and Base's is not, so Base's adapter is returned.
    if (clazz != type && !isNonReflective(adapter)) {
      final TypeAdapter classAdapter = gson.getAdapter(clazz);
      if (isNonReflective(classAdapter)) {
        return classAdapter;
      }
    }
    return adapter;
  }

  @SuppressWarnings("unchecked") public static TypeAdapter getAdapterFor(Gson gson, TypeToken token,
      Object value) {
    final Type type = token.getType();
    // A ParameterizedType such as List<String> is neither a Class nor a TypeVariable. It stays
    // unresolved, type equals resolved, and the fallback below is skipped.
    final Type resolved = resolveType(type, value);
    final TypeAdapter adapter = gson.getAdapter(TypeToken.get(resolved));

    if (type != resolved && !isNonReflective(adapter)) {
      final TypeAdapter tokenAdapter = gson.getAdapter(token);
      if (isNonReflective(tokenAdapter)) {
        return tokenAdapter;
      }
    }
    return adapter;
  }

  // Uses the runtime class of the value when the declared type is not more specific.
  private static Type resolveType(Type type, Object value) {
    // A null value always keeps the declared type.
    return value != null && (type == Object.class || type instanceof TypeVariable
        || type instanceof Class) ? value.getClass() : type;
  }

  private static boolean isNonReflective(TypeAdapter adapter) {
    return !(adapter instanceof ReflectiveStyleAdapter)
        && !(adapter instanceof ReflectiveTypeAdapterFactory.Adapter);
  }
}
