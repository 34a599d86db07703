/*
 * Marker interface with no methods; NoopStatsCallback implements it.
 */
package com.heytap.upgrade.stats;

public interface StatsCallback {
}
