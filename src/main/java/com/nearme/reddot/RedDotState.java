package com.nearme.reddot;

/**
 * 状态 INITIALED:初始
 * SHOWED:显示
 * ClEARED:已点击
 */
public enum RedDotState {
	/**
	 * 初始状态
	 */
	INITIALED,
	/**
	 * 显示状态
	 */
	SHOWED,
	/**
	 * 点击消失了
	 */
	CLEARED
}
