/*
 * Stand-in for the Tencent Soter wrapper SDK, whose shipped build has only minified names; these
 * are the names the app calls. The app's step that uploads a signed challenge to its server.
 */
package com.tencent.soter.b.f;

public interface f {
    void a(a_2 requestDataModel);

    void a(com.tencent.soter.b.f.b_2<b_2> callback);

    void a();

    final class a_2 {
        /** the signed data as JSON */
        public final String a;
        /** the signature, Base64 */
        public final String b;
        /** the salt length of the signature */
        public final int c;

        public a_2(String json, String signature, int saltLength) {
            this.a = json;
            this.b = signature;
            this.c = saltLength;
        }
    }

    final class b_2 {
        public final boolean a;

        public b_2(boolean verified) {
            this.a = verified;
        }
    }
}
