/*
 * Stats sink with no members of its own; StatsCollector holds it as its default.
 */
package com.heytap.upgrade.stats;

public final class DefaultStatsSink implements StatsSink {
}
