/*
 * Stand-in for the Tencent Soter wrapper SDK: only the members the app uses. What to set up: the
 * scenes that get an auth key and the support check step.
 */
package com.tencent.soter.wrapper.wrap_task;

import com.tencent.soter.wrapper.wrap_net.IWrapGetSupportNet;

public class InitializeParam {
    public final int[] scenes;
    public final IWrapGetSupportNet supportChecker;

    InitializeParam(int[] scenes, IWrapGetSupportNet supportChecker) {
        this.scenes = scenes;
        this.supportChecker = supportChecker;
    }

    public static class InitializeParamBuilder {
        private int[] scenes = new int[0];
        private IWrapGetSupportNet supportChecker;

        public InitializeParamBuilder setScenes(int[] scenes) {
            this.scenes = scenes;
            return this;
        }

        public InitializeParamBuilder setGetSupportNetWrapper(IWrapGetSupportNet checker) {
            this.supportChecker = checker;
            return this;
        }

        public InitializeParam build() {
            return new InitializeParam(scenes, supportChecker);
        }
    }
}
