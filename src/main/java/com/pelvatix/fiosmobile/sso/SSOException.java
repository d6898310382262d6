package com.pelvatix.fiosmobile.sso;

/**
 * Failed SSO login; the code is the arg1 that SSOLogin reported to the login handler.
 */
public class SSOException extends Exception {

	private static final long serialVersionUID = 1L;

	private int exceptionCode;

	public int getExceptionCode() {
		return exceptionCode;
	}

	public void setExceptionCode(int exceptionCode) {
		this.exceptionCode = exceptionCode;
	}
}
