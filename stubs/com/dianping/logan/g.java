// Stand-in for Logan's status listener (named g in the minified build): told each command and its
// result code.
package com.dianping.logan;

public interface g {
    void a(String cmd, int code);
}
