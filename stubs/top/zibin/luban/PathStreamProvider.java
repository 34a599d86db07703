/*
 * Stand-in for the Luban image compression library: only the members the app uses. An image file
 * given by its path, as the library's Builder.load(path) adds one.
 */
package top.zibin.luban;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PathStreamProvider implements InputStreamProvider {
    private final String path;

    public PathStreamProvider(Luban.Builder builder, String path) {
        this.path = path;
    }

    @Override
    public InputStream open() throws IOException {
        return new FileInputStream(path);
    }

    @Override
    public String getPath() {
        return path;
    }
}
