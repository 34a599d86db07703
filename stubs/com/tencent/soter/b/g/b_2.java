/*
 * Stand-in for the Tencent Soter wrapper SDK, whose shipped build has only minified names; these
 * are the names the app calls. What an authentication needs: the activity, its canceller, the challenge and upload steps
 * and the progress listener.
 */
package com.tencent.soter.b.g;

import android.app.Activity;

public class b_2 {
    public final int scene;
    public final Activity activity;
    public final com.tencent.soter.b.a.a_2 canceller;
    public final com.tencent.soter.b.f.c_2 challengeFetcher;
    public final com.tencent.soter.b.f.f signatureUploader;
    public final com.tencent.soter.b.a.b_2 listener;

    b_2(a_2 builder) {
        this.scene = builder.scene;
        this.activity = builder.activity;
        this.canceller = builder.canceller;
        this.challengeFetcher = builder.challengeFetcher;
        this.signatureUploader = builder.signatureUploader;
        this.listener = builder.listener;
    }

    public static class a_2 {
        private int scene = 100;
        private Activity activity;
        private com.tencent.soter.b.a.a_2 canceller;
        private com.tencent.soter.b.f.c_2 challengeFetcher;
        private com.tencent.soter.b.f.f signatureUploader;
        private com.tencent.soter.b.a.b_2 listener;

        /** Pays with the fingerprint, the only kind this stand-in has. */
        public a_2 a() {
            return this;
        }

        /** Authenticates for the pay scene, 100. */
        public a_2 b() {
            scene = 100;
            return this;
        }

        public a_2 a(Activity activity) {
            this.activity = activity;
            return this;
        }

        public a_2 a(com.tencent.soter.b.a.a_2 canceller) {
            this.canceller = canceller;
            return this;
        }

        public a_2 a(com.tencent.soter.b.f.c_2 fetcher) {
            this.challengeFetcher = fetcher;
            return this;
        }

        public a_2 a(com.tencent.soter.b.f.f uploader) {
            this.signatureUploader = uploader;
            return this;
        }

        public a_2 a(com.tencent.soter.b.a.b_2 listener) {
            this.listener = listener;
            return this;
        }

        public b_2 c() {
            return new b_2(this);
        }
    }
}
