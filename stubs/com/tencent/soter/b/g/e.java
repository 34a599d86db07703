/*
 * Stand-in for the Tencent Soter wrapper SDK, whose shipped build has only minified names; these
 * are the names the app calls. What to set up: the scenes that get an auth key and the support check step.
 */
package com.tencent.soter.b.g;

public class e {
    public final int[] scenes;
    public final com.tencent.soter.b.f.d supportChecker;

    e(int[] scenes, com.tencent.soter.b.f.d supportChecker) {
        this.scenes = scenes;
        this.supportChecker = supportChecker;
    }

    public static class a_2 {
        private int[] scenes = new int[0];
        private com.tencent.soter.b.f.d supportChecker;

        public a_2 a(int[] scenes) {
            this.scenes = scenes;
            return this;
        }

        public a_2 a(com.tencent.soter.b.f.d checker) {
            this.supportChecker = checker;
            return this;
        }

        public e a() {
            return new e(scenes, supportChecker);
        }
    }
}
