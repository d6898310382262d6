package com.pelvatix.fiosmobile.mm.msv.detail;

/**
 * Interface to communicate with UI
 */
public interface UICallbackListener {

	/**
	 * Shows toast message with given message
	 *
	 * @param msg
	 *            toast message
	 * @param atime
	 *            toast time
	 */
	void showToast(String msg, int atime);

	/**
	 * Method to display an alert with the given message
	 *
	 * @param pMessage
	 *            message to be displayed
	 */
	public void showAlert(String pMessage);

	/**
	 * Method to display an alert with the given message resource
	 *
	 * @param resId
	 *            resource id of the message to be displayed
	 */
	public void showAlert(int resId);

	/**
	 * Method to display an alert with the given title and message
	 *
	 * @param pTitle
	 *            message title to be displayed
	 * @param pMessage
	 *            message to be displayed
	 */

	public void showAlert(String pTitle, String pMessage);
	/**
	 * Method to display an alert for the given resource id
	 *
	 * @param pResourceID
	 *            resource id of the message to be displayed
	 */
	public void showAlertHex(String pResourceID);


	/**
	 * Method to display an alert with the given title, message and buttons
	 *
	 * @param pTitle
	 *            message title to be displayed
	 * @param pMessage
	 *            message to be displayed
	 * @param pButtons
	 *            buttons to be shown
	 */
	public void showAlert(String pTitle, String pMessage, int pButtons);

	/**
	 * Method to display a progress bar with custom message
	 *
	 * @param message
	 *            to be displayed in progress bar
	 */
	public void showProgress(String message);

	/**
	 * Method used to notify user when download is initiated
	 */
	void DownloadItemQueued();

	/**
	 * Method used to notify user upon completion of download
	 */
	void DownloadComplete();

	/**
	 * Removes progress bar shown to user
	 */
	public void hideProgress();

	/**
	 * Shows dialog to user to select purchase SD or HD
	 */
	void showPurchaseOptionsDialog();

	/**
	 * Shows dialog to user to select Rent SD or HD
	 */
	void showRentOptionsDialog();

	/**
	 * Shows purchase confirmation dialog
	 *
	 * @param isHD
	 *            is HD version
	 * @param isEpisode
	 *            is tv show
	 */
	void showPurchaseConfirmation(boolean isHD, boolean isEpisode);

	/**
	 * Displays an alert dialog warning the user if they wish to proceed without
	 * starz subscription or not.
	 */
	void showNoStarzSubscriptionAlert();

	/**
	 * Display alert to when user selection of purchase option is opposite i.e
	 * if tablet is HD and user selected SD, user is allowed but will be
	 * notified
	 *
	 * @param isHd
	 *            is HD selection
	 * @param isRent
	 *            is rental selection
	 */
	void showHDAlert(boolean isHd, boolean isRent);

	/**
	 * Shows cancel download confirmation dialog
	 */
	void showCancelDownloadDialog();

	/**
	 * Shows delete confirmation dialog
	 */
	void showDeleteDownloadDialog();

	/**
	 * Launches EULA instead of downloading and closes UI if needed
	 */
	void launchEulaAndClose();

    /**
     * Updates the purchase button
     */
    public void updatePurchaseButton();

	void showBlackoutConfirmation(boolean isRent, boolean isHD);

	void launchPreview(String contentPreviewUrl);

	void RefreshUI();
}
