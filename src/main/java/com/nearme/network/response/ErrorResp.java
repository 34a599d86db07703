package com.nearme.network.response;

import io.protostuff.Tag;

/**
 * Error part of a backend response: the error code and its message.
 */
public class ErrorResp {

	@Tag(1)
	public String code;

	@Tag(2)
	public String msg;

	@Override
	public String toString() {
		return "ErrorResp{" +
				"code='" + code + '\'' +
				", msg='" + msg + '\'' +
				'}';
	}
}
