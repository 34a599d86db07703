package com.nearme.network.response;

/**
 * Common shape of server replies: a success flag, the data, and error details.
 */
public interface NetResponse<T> {

	public T getData();

	public void setData(T data);
	
	public boolean isSuccess();
	
	public ErrorResp getErrorResp();
	
	public void setErrorResp(ErrorResp errorResp);
	
}
