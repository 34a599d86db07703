package app.gson.adapter;

/**
 * Marks a type adapter that works like Gson's reflective one, so AdapterResolver prefers a
 * generated adapter of the declared type over it.
 */
public interface ReflectiveStyleAdapter {
}
