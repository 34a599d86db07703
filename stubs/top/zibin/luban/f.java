/*
 * Stand-in for the Luban image compression library, whose shipped build has only minified names;
 * these are the names the app calls. Names the compressed file.
 */
package top.zibin.luban;

public interface f {
    String a();
}
