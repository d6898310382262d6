package com.meltario.freewaysdk.android;

/**
 * This exception signals that something has gone wrong 
 * within the bowels of the SDK.
 *
 */
public class SdkException extends RuntimeException {
		
	protected SdkErrorType status;
	
	/**
	 * @param errorType error type
	 * @param message human readable message
	 * @param cause the underlying error
	 */
	public SdkException(SdkErrorType errorType, String message, Throwable cause) {
		super(message, cause);
		this.status = errorType;
	}
}
