/*
 * Stand-in for the Tencent Soter wrapper SDK, whose shipped build has only minified names; these
 * are the names the app calls. The app's step that fetches a challenge from its server.
 */
package com.tencent.soter.b.f;

public interface c_2 {
    void a(a_2 requestDataModel);

    void a(com.tencent.soter.b.f.b_2<b_2> callback);

    void a();

    final class a_2 {
    }

    final class b_2 {
        public final String a;

        public b_2(String challenge) {
            this.a = challenge;
        }
    }
}
