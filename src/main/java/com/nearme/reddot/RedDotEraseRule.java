package com.nearme.reddot;

/**
 * 消掉规则；NONE：表示此节点不会被消掉。CLICK：表示此节点被点击后就会被消掉。EVENT：表示具备某种条件后，红点就会被消掉。TIMER：表示到
 * 指定时间后，红点就会被消掉。
 */
public enum RedDotEraseRule {
	/**
	 * 不会消失
	 */
	NONE,
	/**
	 * 点击事件
	 */
	CLICK,
	/**
	 * 其他事件
	 */
	EVENT,
	/**
	 * 本地端消失
	 */
	LOCAL,
	/**
	 * 定时器，到达指定时间
	 */
	TIMER
}
