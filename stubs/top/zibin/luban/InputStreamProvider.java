/*
 * Stand-in for the Luban image compression library: only the members the app uses.
 * Gives one image to compress.
 */
package top.zibin.luban;

import java.io.IOException;
import java.io.InputStream;

public interface InputStreamProvider {
    InputStream open() throws IOException;

    String getPath();
}
