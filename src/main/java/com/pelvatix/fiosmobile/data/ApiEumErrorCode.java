package com.pelvatix.fiosmobile.data;

/** This class holds an EUM error code along with the service name it belongs to.
 *
 */
public class ApiEumErrorCode {

	private String mServiceName;
	private String mErrorCode;

	public String getServiceName() {
		return mServiceName;
	}

	public void setServiceName(String mServiceName) {
		this.mServiceName = mServiceName;
	}

	/**
	 * The error code accessors keep the field's m prefix; the service name accessors do not.
	 */
	public String getmErrorCode() {
		return mErrorCode;
	}

	public void setmErrorCode(String mErrorCode) {
		this.mErrorCode = mErrorCode;
	}

}
