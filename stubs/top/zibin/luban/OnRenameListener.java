/*
 * Stand-in for the Luban image compression library: only the members the app uses.
 * Names the compressed file.
 */
package top.zibin.luban;

public interface OnRenameListener {
    String rename();
}
