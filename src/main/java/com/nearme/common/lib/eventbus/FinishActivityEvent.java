package com.nearme.common.lib.eventbus;

/**
 * 结束activity事件
 */
public class FinishActivityEvent {
}
