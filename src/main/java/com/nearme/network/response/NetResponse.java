/*
 * Common read access to a response's payload, success flag and error.
 */
package com.nearme.network.response;

public interface NetResponse<T> {

	public T getData();
	
	public boolean isSuccess();
	
	public ErrorResp getErrorResp();
	
	public void setErrorResp(ErrorResp errorResp);
	
}
