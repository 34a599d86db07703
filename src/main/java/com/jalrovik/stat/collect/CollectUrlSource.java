/*
 * Abstract source of a main and a backup collection URL.
 */
package com.jalrovik.stat.collect;

public abstract class CollectUrlSource {

    public abstract String getCollectUrl();

    public abstract String getCollectBackupUrl();

}
