/*
 * Unchecked exception for reflection failures, offering the standard RuntimeException
 * constructors.
 */
package com.nearme.common.lib.reflect;

/**
 * 表示反射异常, 包括声明异常, 反射权限不足
 */
public class ReflectException extends RuntimeException {
	/**
	 * A fixed serialVersionUID keeps the serialized form's identity stable.
	 */
	private static final long serialVersionUID = -6213149635297151442L;

	public ReflectException(String message) {
		super(message);
	}

	public ReflectException(String message, Throwable cause) {
		super(message, cause);
	}

	public ReflectException() {
		super();
	}

	public ReflectException(Throwable cause) {
		super(cause);
	}
}
