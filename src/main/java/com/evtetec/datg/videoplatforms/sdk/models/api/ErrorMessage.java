package com.evtetec.datg.videoplatforms.sdk.models.api;

import com.evtetec.datg.videoplatforms.sdk.error.ErrorCode;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

@Root(name="error", strict=false)
public class ErrorMessage implements Serializable {
	
	private static final long serialVersionUID = 1L;

	@Attribute(name="code", required=false)
	private int code;
	
	@Element(required=false)
	private String message;
	
	/**
	 * Transient keeps this out of the XML mapping; it is set only through the ErrorCode
	 * constructor or setErrorCode.
	 */
	@Transient 
	private ErrorCode errorCode;
	
	@Element(required=false)
	private String linkMsg;

	
	/**
	 * No-argument constructor for instances whose fields are filled afterwards, as the XML mapping
	 * does.
	 */
	public ErrorMessage() {}
	
	/**
	 * @param errorMessage message to display with error
	 * @param code error code to identify the error
	 */
	public ErrorMessage(String errorMessage, int code) {
		setMessage(errorMessage);
		setCode(code);
	}
	
	public ErrorMessage(String errorMessage, int code, String errorLink) {
		setMessage(errorMessage);
		setCode(code);
		setLinkMsg(errorLink);
	}

	
	/**
	 * @param error Error type parameter to create error message
	 */
	public ErrorMessage(ErrorType error) {
		// A null error throws NullPointerException; linkMsg stays null here.
		setMessage(error.getMessage());
		setCode(error.getId());
	}

	/**
	 * Copies the numeric code from the errorCode field of the given ErrorCode and stores the
	 * description as the message; a null errorCode throws NullPointerException.
	 */
	public ErrorMessage(ErrorCode errorCode, String description) {
		this.errorCode = errorCode;
		setCode(this.errorCode.errorCode);
		this.message = description;
	}

	/**
	 * @param errorMessage Error message to display for this error
	 */
	public void setMessage(String errorMessage) {
		this.message = errorMessage;
	}
	
	/**
	 * @return Error message for this error
	 */
	public String getMessage() {
		return message;
	}
	
	/**
	 * @param code code identifying the error
	 */
	public void setCode(int code) {
		this.code = code;
	}

	/**
	 * @return error code for this error
	 */
	public int getCode() {
		return code;
	}
	
	public ErrorCode getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(ErrorCode errorCode) {
		this.errorCode = errorCode;
	}
    
    public String getLinkMsg() {
    	return linkMsg;
    }
    
    public void setLinkMsg(String linkMsg) {
    	this.linkMsg = linkMsg;
    }
}
