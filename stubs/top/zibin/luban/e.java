/*
 * Stand-in for the Luban image compression library, whose shipped build has only minified names;
 * these are the names the app calls. Hears the compressed file, or the failure.
 */
package top.zibin.luban;

import java.io.File;

public interface e {
    void a(File file);

    void a(Throwable error);
}
