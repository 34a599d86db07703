/*
 * Stand-in for the Tencent Soter wrapper SDK, whose shipped build has only minified names; these
 * are the names the app calls. Hears how an authentication goes: a() started, b() done, c() a finger that did not match,
 * d() cancelled, b(text) an error, a(text) a hint.
 */
package com.tencent.soter.b.a;

public interface b_2 {
    void a();

    void b();

    void c();

    void d();

    void b(CharSequence errorString);

    void a(CharSequence helpString);
}
