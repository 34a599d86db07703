/*
 * Stand-in for the Tencent Soter wrapper SDK, whose shipped build has only minified names; these
 * are the names the app calls. The app's step that uploads a new public key to its server.
 */
package com.tencent.soter.b.f;

public interface e {
    void a(a_2 requestDataModel);

    void a(com.tencent.soter.b.f.b_2<b_2> callback);

    void a();

    final class a_2 {
        /** the public key as JSON */
        public final String a;
        /** its signature, Base64 */
        public final String b;

        public a_2(String keyJson, String signature) {
            this.a = keyJson;
            this.b = signature;
        }
    }

    final class b_2 {
        public final boolean a;

        public b_2(boolean uploaded) {
            this.a = uploaded;
        }
    }
}
