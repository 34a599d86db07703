/*
 * Names the two ways cached statistics relate to upload attempts.
 */
package com.nearme.stat;

/**
 * 统计缓存策略
 */
public enum StatCachePolicy
{
    Cache_When_Upload_Failed,
    Cache_Anyway_Remove_Later,
}
