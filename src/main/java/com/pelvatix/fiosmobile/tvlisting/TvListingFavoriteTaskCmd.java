/*
 * Sends a favorites request as an HTTP POST and reports the outcome to its CommandListener through
 * a Message that the command keeps. execute sends only when the type flag is 9 or 10 and both body
 * and url are set. It creates the FavDataXmlHandler that parses the response, and responseListener
 * reads that handler afterwards. For type 9 the message carries the list type and whether
 * favorites were updated. For type 10 the stored favorites for stbId are rewritten on a background
 * task, and success is signalled only after that task ends. Handler error codes, exceptions and
 * failed requests all set arg2 to the type and call notifyError.
 */
package com.pelvatix.fiosmobile.tvlisting;

import android.os.Bundle;
import android.os.Message;

import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.manager.FavoriteDashBoard;
import com.pelvatix.fiosmobile.manager.RecentFavoriteManager;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.tvlisting.migration.EPGChannel;
import com.pelvatix.fiosmobile.utils.common.DownloadXmlTask;
import com.pelvatix.fiosmobile.utils.common.FiOSBackgroundAsyncTask;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;

import java.util.List;

public class TvListingFavoriteTaskCmd extends Command {

	private static final String CLASSTAG = "FavoriteTask";
	private static final String TAG_PROD = TvListingFavoriteTaskCmd.class.getSimpleName();
	private int mFavType = -1;
	private int mFavListType;
	private String mUrl = null;
	private String mBody = null;
	private FavDataXmlHandler mFavDataXmlHandler = null;
	private Message message = null;
	private String mStrDialog = null;
	private boolean isFavType;
	private String stbId;
	private MSVDatabaseAccessLayer dbAccess;
	private EPGChannel mChannel;
	private CommandListener listener;

	/**
	 * Depends on execute having created mFavDataXmlHandler before the request was sent.
	 */
	ResponseListener responseListener = new ResponseListener() {

		@Override
		public void onSuccess(String response) {

			MsvLog.e(CLASSTAG, CLASSTAG + " responseListener Success .... ");
			try {

				Bundle bundle = new Bundle();
				bundle.putInt("mFavListType", mFavListType);
				bundle.putString("fav_stb_id", stbId);
				// Both favorite_action and the add flag given to AsyncAddDelFavorite are
				// !isFavType, so isFavType false means the channel is added and true means it is
				// removed.
				bundle.putBoolean("favorite_action", !isFavType);
				message.setData(bundle);

				// Error code 3 is looked up as "DVR_3", while any other code is looked up as its
				// plain number, for example "5".
				if (mFavDataXmlHandler.isErrorCodeFound()) {
					String errorCode = Integer.toString(mFavDataXmlHandler
							.getErrorCode());
					if (errorCode
							.equalsIgnoreCase("3")) {
						errorCode = "DVR_"
								+ Integer.toString(mFavDataXmlHandler
										.getErrorCode());
					}
					MsvLog.prodLogging(TAG_PROD, "errorCode: " + errorCode);
					FiosError error = AppUtils
							.getErrorObject(errorCode);
					message.arg2 = mFavType;
					setMessage(message);
					notifyError(error);
				} else {

					message.arg2 = mFavType;
					message.arg1 = 0;
					// The bundle was already attached above, but it gets more keys here, so
					// setData runs again before setMessage.
					if (mFavType == 9) {

						MsvLog.e(CLASSTAG, CLASSTAG
								+ " responseListener Success .... ");
						MsvLog.prodLogging(TAG_PROD, " Fav Refresh"
								+ " task Success");
						message.obj = mFavListType;
						bundle.putBoolean("fav_updated",
								mFavDataXmlHandler.isUpdated());
						bundle.putBoolean("favorite_from_db", false);

						// The dashboard's favorite list is reset only when the server reports a
						// change.
						if (mFavDataXmlHandler.isUpdated()) {
							((RecentFavoriteManager) FavoriteDashBoard.getInstance()
									.getDashBoard()).resetFavoriteList(true);
						}
						message.setData(bundle);
						setMessage(message);
						notifySuccess();

					} else if (mFavType == 10) {

						MsvLog.prodLogging(TAG_PROD, " Fav Add, Delete"
								+ " task Success");
						message.obj = !isFavType;
						bundle.putString("channelName",
								mChannel.getName());
						bundle.putInt("channelNumber",
								mChannel.getNumber());
						message.setData(bundle);
						setMessage(message);
						((RecentFavoriteManager) FavoriteDashBoard.getInstance()
								.getDashBoard()).resetFavoriteList(true);
						// Success for type 10 is not notified here; it comes from onPostExecute
						// once the database update has finished.
						AsyncAddDelFavorite add = new AsyncAddDelFavorite();
						add.execute(!isFavType);
					}
				}

			} catch (Exception e) {
				// Exceptions here are logged and reported to the listener as an error.
				MsvLog.e(CLASSTAG, CLASSTAG + e.getMessage());
				MsvLog.prodLogging(TAG_PROD, " Exception: " + e.getMessage());
				message.arg2 = mFavType;
				setMessage(message);
				notifyError(e);
			}
		}

		@Override
		public void onError(Exception e) {
			MsvLog.e(CLASSTAG, CLASSTAG + " responseListener failed...."
					+ e.getMessage(), null);
			MsvLog.prodLogging(TAG_PROD, " responseListener failed.."
					+ e.getMessage());
			message.arg2 = mFavType;
			setMessage(message);
			notifyError(e);
		}
	};

	/**
	 * Constructor for TvListingFavoriteTaskCmd
	 * 
	 * @param listener
	 * @param mBody
	 * @param mStrDialog
	 * @param mUrl
	 */
	public TvListingFavoriteTaskCmd(CommandListener listener, String mBody,
			String mStrDialog, String mUrl, int mFavFlag, boolean isFavType,
			int favListType, EPGChannel eventData, String stbId) {
		super(listener);
		this.listener = listener;
		this.context = context;
		this.mBody = mBody;
		this.mStrDialog = mStrDialog;
		this.mUrl = mUrl;
		this.mFavType = mFavFlag;
		// Each command starts with its own Message, and every callback puts arg2 and the bundle on
		// it before notifying.
		message = new Message();
		this.isFavType = isFavType;
		this.mFavListType = favListType;
		this.stbId = stbId;
		this.dbAccess = MSVDatabaseAccessLayer.getInstance();
		mChannel = eventData;
	}

	@Override
	public void execute() {

		// Any other type, or a null body or url, sends nothing and never calls the listener.
		if ((9 == mFavType || 10 == mFavType)
				&& null != mBody && null != mUrl) {
			MsvLog.v(CLASSTAG, "TvListingFavoriteTaskCmd :: url = " + mUrl + " postData = "
					+ mBody);
			MsvLog.prodLogging(TAG_PROD, "Favorite Task cmd :: url = " + mUrl);
			mFavDataXmlHandler = new FavDataXmlHandler(mFavListType, stbId,
					mFavType);

			DownloadXmlTask downloader = new DownloadXmlTask();
			downloader.processHttpPostRequest(responseListener, mFavDataXmlHandler, mUrl,
					mBody, false, true, commandName);

		}

	}

	public Message getMessage() {
		return message;
	}

	/**
	 * Adds the current channel to, or removes it from, the stored favorites of the STB.
	 * 
	 * @param add true to add, false to remove
	 */
	protected void addDelFavorite(boolean add) {

		// Rewrites the stored list for stbId and mFavListType: it removes the old mapping and then
		// writes the whole list again. Adding appends mChannel to the list that was fetched.
		// Removing happens only when the list is non-empty; it deletes the channel and then
		// re-reads the list before writing it.
		if (mChannel != null && dbAccess != null) {

			List<EPGChannel> eAdd = dbAccess
					.getFavoriteChannelListByStbId(stbId, mFavListType);

			if (add) {
				eAdd.add(mChannel);
				dbAccess.removeStbFavoriteChannelMapping(stbId,
						mFavListType);
				dbAccess.addFavoriteChannel(eAdd, stbId, mFavListType);
			} else {
				if (eAdd != null && !eAdd.isEmpty()) {
					MSVDatabaseAccessLayer.getInstance().removeFavoriteChannel(mChannel, mFavListType);
					eAdd = dbAccess.getFavoriteChannelListByStbId(stbId,
							mFavListType);
					dbAccess.removeStbFavoriteChannelMapping(stbId,
							mFavListType);
					dbAccess.addFavoriteChannel(eAdd, stbId, mFavListType);
				}
			}
		}
	}

	public void setMessage(Message message) {
		this.message = message;
	}

	/**
	 * Runs addDelFavorite off the main thread, with params[0] as the add flag.
	 */
	class AsyncAddDelFavorite extends FiOSBackgroundAsyncTask<Boolean, Void, Void> {

		@Override
		protected Void doInBackground(Boolean... params) {
			// A failed database update is only logged, so onPostExecute still reports success.
			try {
				addDelFavorite(params[0]);
			} catch (Exception e) {
			    MsvLog.e(CLASSTAG, e.getMessage());
				MsvLog.prodLogging(TAG_PROD, "Exception while DB update: " + e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			notifySuccess();
		}

	}
}
