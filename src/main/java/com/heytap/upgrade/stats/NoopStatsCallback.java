/*
 * Stats callback with no members of its own; StatsReporter holds it as its default.
 */
package com.heytap.upgrade.stats;

public final class NoopStatsCallback implements StatsCallback {
}
