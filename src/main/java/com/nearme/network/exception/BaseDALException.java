package com.nearme.network.exception;

/**
 * Failure of a network (data access layer) request.
 */
public class BaseDALException extends Exception {

	public BaseDALException() {
		super();
	}

	public BaseDALException(String message) {
		super(message);
	}

	public BaseDALException(Throwable cause) {
		super(cause);
	}

	public int getErrorCode() {
		return -1;
	}
}
