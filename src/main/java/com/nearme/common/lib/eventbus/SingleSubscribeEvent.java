/*
 * Subclass constructors assign subscribeHash; a subclass that skips it leaves the default 0.
 */
package com.nearme.common.lib.eventbus;

/**
 * 单次通知的事件基类，定义了subscribeHash字段，通过hashCode识别callback
 * 
 * 使用方法：
 * 1、需要改造为单次通知的事件就继承这个基类
 * 2、new的时候给subscribeHash赋值，hash值为callback类的hashCode
 */
public class SingleSubscribeEvent {
	public int subscribeHash;
}
