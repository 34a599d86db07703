package com.platform.usercenter.common.constants;

/**
 * Holds the environment installed by the account agent (release, no debug until one is set).
 */
public class EnvConstantManager implements IEnvConstant {
    private static final EnvConstantManager INSTANCE = new EnvConstantManager();
    private volatile IEnvConstant mEnvConstant;

    private EnvConstantManager() {
    }

    public static EnvConstantManager getInstance() {
        return INSTANCE;
    }

    public void setInstall(IEnvConstant envConstant) {
        mEnvConstant = envConstant;
    }

    @Override
    public int ENV() {
        IEnvConstant env = mEnvConstant;
        return env == null ? 0 : env.ENV();
    }

    @Override
    public boolean DEBUG() {
        IEnvConstant env = mEnvConstant;
        return env != null && env.DEBUG();
    }
}
