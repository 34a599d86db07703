/*
 * Stand-in for the Luban image compression library, whose shipped build has only minified names;
 * these are the names the app calls. Tells whether an image is to be compressed.
 */
package top.zibin.luban;

public interface a_2 {
    boolean a(String path);
}
