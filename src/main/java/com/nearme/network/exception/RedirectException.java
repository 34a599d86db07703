package com.nearme.network.exception;

/**
 * A redirect that could not be followed, with the URL it concerns.
 */
public class RedirectException extends BaseDALException {
	private final String url;

	public RedirectException(String url, Throwable cause) {
		super(cause);
		this.url = url;
	}

	@Override
	public String getMessage() {
		return "redirect of " + url + " failed: " + super.getMessage();
	}
}
