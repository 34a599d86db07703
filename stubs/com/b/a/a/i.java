// Stand-in for a pinyin library's user dictionary, shipped under the scrambled name com.b.a.a.i:
// b() gives the words whose reading it fixes, each with the pinyin of its characters.
package com.b.a.a;

import java.util.Map;

public interface i {
    Map<String, String[]> b();
}
