/*
 * Stand-in for the Luban image compression library, whose shipped build has only minified names;
 * these are the names the app calls. An image file given by its path.
 */
package top.zibin.luban;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class d$a_2$1 implements c {
    private final String path;

    public d$a_2$1(d.a_2 builder, String path) {
        this.path = path;
    }

    @Override
    public InputStream a() throws IOException {
        return new FileInputStream(path);
    }

    @Override
    public String b() {
        return path;
    }
}
