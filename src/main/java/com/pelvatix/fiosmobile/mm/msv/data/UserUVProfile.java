package com.pelvatix.fiosmobile.mm.msv.data;

/**
 * Result of a UV profile lookup. Counts and flags keep their Java defaults (zero or false) until
 * set.
 */
public class UserUVProfile {

	/**
	 * -1 marks a profile whose result code has not been set yet.
	 */
	private int resultCode = -1;
	private String resultMessage;
	private boolean isUvAccount;
	private boolean isDMAAccount;
	private int uvPurchaseCount;
	private int uvFiosPurchaseCount;
	/**
	 * Stays false until set, so a newly built profile reads as not obtained from the server.
	 */
	private boolean dataObtainedFromServer = false;

	/**
	 * @return the resultCode
	 */
	public int getResultCode() {
		return resultCode;
	}

	/**
	 * @param resultCode
	 *            the resultCode to set
	 */
	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	/**
	 * @return the resultMessage
	 */
	public String getResultMessage() {
		return resultMessage;
	}

	/**
	 * @param resultMessage
	 *            the resultMessage to set
	 */
	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}

	/**
	 * @return the isUvAccount
	 */
	public boolean isUvAccount() {
		return isUvAccount;
	}

	/**
	 * @param isUvAccount
	 *            the isUvAccount to set
	 */
	public void setUvAccount(boolean isUvAccount) {
		this.isUvAccount = isUvAccount;
	}

	/**
	 * @return the isDMAAccount
	 */
	public boolean isDMAAccount() {
		return isDMAAccount;
	}

	/**
	 * @param isDMAAccount
	 *            the isDMAAccount to set
	 */
	public void setDMAAccount(boolean isDMAAccount) {
		this.isDMAAccount = isDMAAccount;
	}

	/**
	 * @return the uvPurchaseCount
	 */
	public int getUvPurchaseCount() {
		return uvPurchaseCount;
	}

	/**
	 * @param uvPurchaseCount
	 *            the uvPurchaseCount to set
	 */
	public void setUvPurchaseCount(int uvPurchaseCount) {
		this.uvPurchaseCount = uvPurchaseCount;
	}

	/**
	 * @return the uvFiosPurchaseCount
	 */
	public int getUvFiosPurchaseCount() {
		return uvFiosPurchaseCount;
	}

	/**
	 * @param uvFiosPurchaseCount
	 *            the uvFiosPurchaseCount to set
	 */
	public void setUvFiosPurchaseCount(int uvFiosPurchaseCount) {
		this.uvFiosPurchaseCount = uvFiosPurchaseCount;
	}

	/**
	 * @return the dataObtainedFromServer
	 */
	public boolean isDataObtainedFromServer() {
		return dataObtainedFromServer;
	}

	/**
	 * @param dataObtainedFromServer
	 *            the dataObtainedFromServer to set
	 */
	public void setDataObtainedFromServer(boolean dataObtainedFromServer) {
		this.dataObtainedFromServer = dataObtainedFromServer;
	}

}
