package com.nearme.common.lib.eventbus;

/**
 * WebView重试事件
 */
public class RetryEvent {
}
