/*
 * Builds the main and backup collection URLs. Outside a release environment, one of two
 * non-release bases is chosen by EnvConfig.isTestEnv(). Otherwise a release base is used. Each
 * base comes from StatPaths.decodeBase64 on a literal, and the main URL appends StatPaths.apiPath
 * while the backup appends streamPath.
 */
package com.jalrovik.stat.collect;

import com.jalrovik.envswitch.EnvConfig;
import com.jalrovik.stat.StatPaths;

public class DefaultCollectUrl extends CollectUrlSource {

    @Override
    public final String getCollectUrl() {
        if (EnvConfig.isNotReleaseEnv()) {
            return (EnvConfig.isTestEnv() ? StatPaths.decodeBase64("aHR0cHM6Ly9pLWZpbi1kZXYud2FueW9sLmNvbS9jb2xsZWN0") : StatPaths.decodeBase64("aHR0cHM6Ly9lcG9jaC10ZXN0LndhbnlvbC5jb20vY29sbGVjdA==")) + StatPaths.apiPath;
        }
        // The non-release literals match AlternateCollectUrl, but this release literal differs
        // from that class's.
        return StatPaths.decodeBase64("aHR0cHM6Ly9lcG9jaC5maW56ZmluLmNvbS9jb2xsZWN0") + StatPaths.apiPath;
    }

    @Override
    public final String getCollectBackupUrl() {
        if (EnvConfig.isNotReleaseEnv()) {
            return (EnvConfig.isTestEnv() ? StatPaths.decodeBase64("aHR0cHM6Ly9pLWZpbi1kZXYud2FueW9sLmNvbS9jb2xsZWN0") : StatPaths.decodeBase64("aHR0cHM6Ly9lcG9jaC10ZXN0LndhbnlvbC5jb20vY29sbGVjdA==")) + StatPaths.streamPath;
        }
        return StatPaths.decodeBase64("aHR0cHM6Ly9lcG9jaC5maW56ZmluLmNvbS9jb2xsZWN0") + StatPaths.streamPath;

    }
}
