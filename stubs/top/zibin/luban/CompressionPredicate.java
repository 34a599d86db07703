/*
 * Stand-in for the Luban image compression library: only the members the app uses.
 * Tells whether an image is to be compressed.
 */
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
