package com.nearme.reddot;

/**
 * 红点样式
 */
public enum RedDotType {
	/**
	 * 表示此节点不展示红点。
	 */
	NONE,
	/**
	 * 表示此节点使用普通的红点样式。
	 */
	NORMAL,
	/**
	 * 表示此节点使用数字红点的样式。
	 */
	NUMBER,
	/**
	 * 表示此节点使用角标样式。
	 */
	CORNER,

	/**
	 * 任务中心使用的红点样式。
	 */
	INDEX

}
