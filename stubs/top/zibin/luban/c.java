/*
 * Stand-in for the Luban image compression library, whose shipped build has only minified names;
 * these are the names the app calls. Gives one image to compress.
 */
package top.zibin.luban;

import java.io.IOException;
import java.io.InputStream;

public interface c {
    InputStream a() throws IOException;

    String b();
}
