/*
 * Stand-in for the Tencent Soter wrapper SDK, whose shipped build has only minified names; these
 * are the names the app calls. The app's step that asks its server whether this device model may use Soter.
 */
package com.tencent.soter.b.f;

public interface d {
    void a(a_2 requestDataModel);

    void a(com.tencent.soter.b.f.b_2<b_2> callback);

    void a();

    final class a_2 {
        /** the device model */
        public final String a;

        public a_2(String model) {
            this.a = model;
        }
    }

    final class b_2 {
        public final boolean a;

        public b_2(boolean supported) {
            this.a = supported;
        }
    }
}
