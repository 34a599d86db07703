package app.gson.adapter;

/**
 * Marks a generated, non-reflective Gson type adapter (one that reads and writes fields by index).
 */
public interface OptimizedAdapter {
}
