// Stand-in for Logan's upload task (named k in the minified build): a(File) uploads one day's log
// file; the upload calls a() when it has finished.
package com.dianping.logan;

import java.io.File;

public abstract class k {

    public abstract void a(File file);

    public void a() {
    }
}
