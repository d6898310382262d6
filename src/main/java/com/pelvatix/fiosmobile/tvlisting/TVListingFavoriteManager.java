/*
 * Keeps one shared manager that adds or removes favorite channels by posting an XML body to the
 * remote config URL, fetches the favorite list from the server, and reads favorite state, counts
 * and lists from the local database. Add or delete is chosen by first asking the database whether
 * the channel is already a favorite. Network results go to the CommandListener that callers set
 * beforehand. Cached lists are loaded on background tasks, where each new request cancels the
 * previous one of its kind, and are delivered through FavoriteListener: one loader serves
 * LiveTVFragment and FiosPlayerActivity, the other serves every other listener.
 */
package com.pelvatix.fiosmobile.tvlisting;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.Constants;
import com.pelvatix.fiosmobile.data.FiosUserProfile;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.tvlisting.migration.EPGChannel;
import com.pelvatix.fiosmobile.tvlisting.migration.EPGManager;
import com.pelvatix.fiosmobile.ui.activity.FiosPlayerActivity;
import com.pelvatix.fiosmobile.ui.fragment.LiveTVFragment;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadXmlTask;
import com.pelvatix.fiosmobile.utils.common.FiOSBackgroundAsyncTask;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Class to manage the favorite channels associated to <br/>
 * this TV Listing <br/>
 * -Add/delete favorite channels<br/>
 * -Load favorite channels<br/>
 */
public class TVListingFavoriteManager {

	private static final boolean IS_FAV_2_ON = false;

	private static final String TAG = TVListingFavoriteManager.class.getSimpleName();
	
	/**
	 * Passed to RequestListener.onRequestSend once an add or delete command has been started.
	 */
	public static final int REQ_TYPE_ADD_DELETE = 1001;

	/**
	 * Created lazily in getInstance and then reused for the life of the process.
	 */
	private static TVListingFavoriteManager mTVListingFavoriteManager;

	/**
	 * Holds only the most recent list-fetch command; add and delete commands are not kept here.
	 */
	private TvListingFavoriteTaskCmd command = null;

	/**
	 * Read when each command is built, so a later setCommandListener does not redirect commands
	 * already created.
	 */
	private CommandListener mCommandListener;

	private FavoriteListener mFavoriteListener;

	private RequestListener mRequestListener;

	private FavoriteChannelAsyncLoader mFavoriteChannelAsyncLoader;
	
	private LiveTVFavoriteChannelAsyncLoader mLiveTVFavoriteChannelAsyncLoader;

	/**
	 * Maps favorite type to the list last loaded for it; written on the background thread and read
	 * back in onPostExecute, so each load of a type overwrites that type's entry.
	 */
	HashMap<Integer, List<EPGChannel>> mFavoriteHashMap = new HashMap<Integer, List<EPGChannel>>();
	
	/**
	 * Captured once when the singleton is built and reused for every later call, including the STB
	 * id sent with add and delete requests.
	 */
	private FiosUserProfile userProfile;

	private MSVDatabaseAccessLayer dbAccess;

	private TVListingFavoriteManager() {
		super();
		userProfile = FiosTVApplication.getInstance()
				.getUserProfile();
		dbAccess = MSVDatabaseAccessLayer.getInstance();
	}

	/**
	 * Only the two accessors below touch this flag; nothing else in the class sets it.
	 */
	private boolean m_dirtyFavourite;
	
	public boolean isFavouriteDirty() {
		return m_dirtyFavourite;
	}
	
	public void set_FavouriteDirty(boolean d) {
		m_dirtyFavourite = d;
	}
	
	public static TVListingFavoriteManager getInstance() {
		// The class lock keeps two threads that both see null from each building an instance.
		synchronized (TVListingFavoriteManager.class) {
			if (mTVListingFavoriteManager == null) {
				mTVListingFavoriteManager = new TVListingFavoriteManager();
			}
		}
		return mTVListingFavoriteManager;
	}
	
	/**
	 * method to add or delete the given channel as favorite
	 * 
	 * @param channel
	 * @param afsid
	 */
	public void processFavoritechannel(Activity activity, EPGChannel channel,
			int mFavoriteType, String afsid) {
		// A null channel does nothing: no request, no dialog and no listener call.
		if (null != channel) {
			StringBuilder recordDataBody = new StringBuilder();
			String mStrDialog = "";
			FiosTVApplication fiosTvApp = (FiosTVApplication) activity
					.getApplication();
			FiosUserProfile userProfile = fiosTvApp.getUserProfile();
			
			boolean isFavType = false;
			// This formatted fragment carries device, app and STB fields plus afsid and is
			// embedded in the XML body below; it is not the address the request goes to.
			String rcURL = String.format(Constants.ADDNDEL_FAV_URL_POST_NEW,
					FiosTVApplication.GetMsvAppData().getDeviceID(),
					FiosTVApplication.getDeviceModel(),
					FiosTVApplication.getAppVersion(),
					userProfile.getStbModel(), userProfile.getVhoId(),
					null, "13",
					TVLisitngUtils.getFavoriteType(mFavoriteType),
					userProfile.getStbId(), afsid);
			// Toggle rule: if the database already lists this channel number for this type, a
			// deleteFavorite body is built and isFavType becomes true; otherwise an addFavorite
			// body is built.
			if (isFavourite(channel.getNumber(), mFavoriteType)) {
				recordDataBody
						.append(String
								.format(
										"<?xml version=\"1.0\"?><brewPage><opname>deleteFavorite</opname>%s</brewPage>",
										rcURL));
				mStrDialog = activity
						.getString(R.string.status_pgm_detail_delfav);
				isFavType = true;
			} else {
				recordDataBody.append(String.format(
						"<?xml version=\"1.0\"?><brewPage><opname>addFavorite</opname>%s</brewPage>", rcURL));
				mStrDialog = activity
						.getString(R.string.status_pgm_detail_addfav);
			}

			MsvLog.i(TAG,
					"---- ADD/DEL Fav Body:"
							+ recordDataBody.toString());
			// The request always goes to the remote-environment config URL; the opname in the body
			// selects add or delete.
			String url = FiosTVApplication.getConfigUrlRemoteEnv();
			
			// The progress dialog is shown with the add or delete status text before the command
			// starts.
			CommonUtils.showFiOSProgressDialog(2, mStrDialog, null, true, true, false, 0, null, activity);
			executeAddDelFavoriteChannelTask(activity, url, recordDataBody.toString(), mStrDialog, 
					isFavType, mFavoriteType, channel);
			
			// Fires after execute() has been called, with the same status text that the dialog
			// shows.
			if (mRequestListener != null) {
				mRequestListener.onRequestSend(REQ_TYPE_ADD_DELETE, mStrDialog);
			}
		}

	}
	
	/**
	 * @param isFavType - false for add favorite, true for delete favorite
	 * @param mFavoriteType - favorite type
	 * @param channel - EPGChannel model that is being added or deleted 
	 */
	private void executeAddDelFavoriteChannelTask(Activity activity, String url, String body, String msg,
			boolean isFavType, int mFavoriteType, EPGChannel channel) {
		// Uses task type 10 (the fetch uses 9) and the STB id from the cached profile. The task is
		// not stored, and nothing here stops an earlier one.
		TvListingFavoriteTaskCmd mFavoriteTask = new TvListingFavoriteTaskCmd(mCommandListener,
				body, msg, url,
				10, isFavType,
				TVLisitngUtils.getFavoriteType(mFavoriteType), channel, userProfile
						.getStbId());
		mFavoriteTask.execute();
	}

	/**
	 * Builds the body from the same device and STB fields as add and delete, but uses the stbID
	 * argument instead of the profile's id and sends it without an XML wrapper.
	 */
	public void loadFavotrites(int favType, String stbID) {
		String url = FiosTVApplication.getConfigUrlRemoteEnv();
		String body = String.format(
				Constants.GET_FAV_URL_POST_NEW, FiosTVApplication
						.GetMsvAppData().getDeviceID(), FiosTVApplication
						.getDeviceModel(), FiosTVApplication
						.getAppVersion(), userProfile.getStbModel(), 
						userProfile.getVhoId(), null, "13",
				TVLisitngUtils.getFavoriteType(favType), stbID);
		executeFavoriteChannelTask(url, body.toString(), favType, stbID);
	}

	private void executeFavoriteChannelTask(String url, String body, int favType, String stbID) {
		int mFavoriteTaskType = 9;
		// Stops any running command registered under this class name before starting a new fetch,
		// so a repeated load replaces the pending one. Add and delete commands use the same class.
		DownloadXmlTask.stopTaskByCommandName(TvListingFavoriteTaskCmd.class.getSimpleName());
		command = new TvListingFavoriteTaskCmd(mCommandListener, body, null, url,
				mFavoriteTaskType, false,
				TVLisitngUtils.getFavoriteType(favType), null, stbID);
		command.execute();
	}
	
	/**
	 * Gets the command listener.
	 * 
	 * @return the command listener
	 */
	public CommandListener getCommandListener() {
		return mCommandListener;
	}

	/**
	 * Sets the command listener.
	 * 
	 * @param mCommandListener
	 *            the new command listener
	 */
	public void setCommandListener(CommandListener mCommandListener) {
		this.mCommandListener = mCommandListener;
	}

	public void setFavoriteListener(FavoriteListener favoriteListener) {
		this.mFavoriteListener = favoriteListener;
	}
	
	/**
	 * Checks if is favourite.
	 * 
	 * @param chanelNumber
	 *            the chanel number
	 * @return true, if is favourite
	 */
	public boolean isFavourite(int chanelNumber, int type) {
		// Returns false when dbAccess is null or the lookup throws; the exception is logged both
		// locally and to production logging. The STB id is read from the application's static
		// profile.
		Boolean isFavorite = false;
		if (null != dbAccess) {
			try {
				isFavorite = dbAccess.isFavChannel(
						FiosTVApplication.userProfile.getStbId(),
						TVLisitngUtils.getFavoriteType(type), chanelNumber);
			} catch (Exception e) {
				MsvLog.e(TAG, e.getMessage(), e);
				MsvLog.prodLogging(TAG,
						"inside isFavourite Exception: " + e.getMessage(),
						e);
			}
		}
		return isFavorite;
	}

	/**
	 * Checks if is favourite.
	 * 
	 * @param program
	 *            the program whose channel is checked
	 * @return true, if is favourite
	 */
	public boolean isFavourite(Program program, int type) {
		// Same lookup keyed by the program's channel number. A null program makes the lookup
		// throw, which is caught, so the method returns false; errors are only logged locally.
		Boolean isFavorite = false;
		if (null != dbAccess) {
			try {
				isFavorite = dbAccess.isFavChannel(
						FiosTVApplication.userProfile.getStbId(),
						TVLisitngUtils.getFavoriteType(type),
						program.getChannelNumber());
			} catch (Exception e) {
				MsvLog.e(TAG, e.getMessage(), e);
			}
		}
		return isFavorite;
	}

	
	/**
	 * Deep copy through a Java serialization round trip, so EPGChannel and everything it
	 * references must be serializable; any failure is logged and null is returned.
	 */
	private EPGChannel getClonedChannel(EPGChannel channel) { 
		 EPGChannel clonedChannel = null;
		
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(channel);
			oos.flush();
			oos.close();
			bos.close();
			byte[] byteData = bos.toByteArray();
			ByteArrayInputStream bais = new ByteArrayInputStream(byteData);
			clonedChannel = (EPGChannel) new ObjectInputStream(
					bais).readObject();
			
		}catch (OptionalDataException e) {
			MsvLog.e(TAG, e);
		}catch (StreamCorruptedException e) {
			MsvLog.e(TAG, e);
		}catch (IOException e) {
			MsvLog.e(TAG, e);
		}catch (ClassNotFoundException e) {
			MsvLog.e(TAG, e);
		}
		return clonedChannel;
		
	}
	
	/**
	 * When the application already holds a current channel, that channel is returned and both
	 * arguments are ignored. Otherwise the channel number's position in the grid's number list
	 * picks the entry at the same position in the channel list; for numbers [2,5,7] and channel 5,
	 * index 1 gives the second channel. A number that is missing, or an index past the channel
	 * list's end, gives null.
	 */
	public EPGChannel getChannel(int channelNumber, int mFavType) {
		EPGChannel ch = FiosTVApplication.getInstance().getChannel();
		if (ch == null) {
			List<Integer> channelList = new ArrayList<Integer>();
			channelList = EPGManager
					.getInstance().getProgramGrid()
					.getChannelsNumbers();
			int index = channelList.indexOf(channelNumber);

			if (index >= 0 && EPGManager
					.getInstance().getProgramGrid()
					.getChannelList().size() > index) {
				ch = EPGManager
						.getInstance().getProgramGrid()
						.getChannelList().get(index);
			} else {
				ch = null;
			}
		}
		return ch;
	}

	
	/**
	 * Returns if favorites are on.
	 * 
	 * @return always true
	 */
	public static boolean isFavouriteON() {
		return true;
	}

	/**
	 * Returns a fixed false and does not read IS_FAV_2_ON.
	 */
	public static boolean isFavorite2ON() {
		return false;
	}
	
	
	/**
	 * Cancels any earlier cache load before starting a new one. The message must be non-null
	 * because its data is read on the background thread.
	 */
	public void getFavoriteChannelsFromCache(Message message, String stb_id, int fav_type) {
		if (mFavoriteChannelAsyncLoader != null) {
			mFavoriteChannelAsyncLoader.cancel(true);
		}
		mFavoriteChannelAsyncLoader = (FavoriteChannelAsyncLoader) new FavoriteChannelAsyncLoader(stb_id, fav_type).execute(message);
	}
	
	/**
	 * Uses the same cancel-then-start pattern. The type is passed as the task parameter, and the
	 * time slot is only echoed back in the result bundle.
	 */
	public void getLiveTVFavoriteChannels(int fav_type, String stb_id, int timeSlot) {
		if (mLiveTVFavoriteChannelAsyncLoader != null) {
			mLiveTVFavoriteChannelAsyncLoader.cancel(true);
		}
		mLiveTVFavoriteChannelAsyncLoader = (LiveTVFavoriteChannelAsyncLoader) new LiveTVFavoriteChannelAsyncLoader(stb_id, timeSlot).execute(fav_type);
	}
	
	/**
	 * Loads the favorite channel list for one STB and type, then delivers it to every listener
	 * except LiveTVFragment and FiosPlayerActivity.
	 */
	private class FavoriteChannelAsyncLoader extends FiOSBackgroundAsyncTask<Message, Void, Message> {
		private int favType;
		private String stbId;
		
		public FavoriteChannelAsyncLoader(String stb_id, int fav_type) {
			this.stbId = stb_id;
			this.favType = fav_type;
		}
		@Override
		protected Message doInBackground(Message... params) {
			// Uses a new pooled Message; its bundle is replaced below by one holding only the
			// listed keys, and any other keys from the caller are dropped.
			Message message = Message.obtain();
			message.setData(params[0].getData());
			message.arg1 = favType;
			List<EPGChannel> channelList = dbAccess.getFavoriteChannelListByStbId(
					stbId, message.arg1);
			mFavoriteHashMap.put(message.arg1, channelList);
			Bundle bundle = new Bundle();
			bundle.putInt("mFavListType", favType);
			bundle.putString("fav_stb_id", stbId);
			// Absent keys default this way: fav_dialog to true, favorite_from_db to false and
			// fav_updated to false.
			bundle.putBoolean("fav_dialog", message.getData().getBoolean("fav_dialog", true));
			bundle.putBoolean("favorite_from_db", message.getData().getBoolean("favorite_from_db", false));
			boolean isUpdated = false;
			if (message.getData() != null) {
				isUpdated = message.getData().getBoolean("fav_updated");
			}
			bundle.putBoolean("fav_updated", isUpdated);
			message.setData(bundle);
			return message;
		}
		@Override
		protected void onPostExecute(Message result) {
			super.onPostExecute(result);
			// The list is attached from the map by the type stored in arg1 rather than passed
			// through directly.
			result.obj = mFavoriteHashMap.get(result.arg1);
			if (mFavoriteListener != null 
					&& !(mFavoriteListener instanceof LiveTVFragment) 
					&& !(mFavoriteListener instanceof FiosPlayerActivity)) {
				mFavoriteListener.onFavoriteSuccess(result);
			}
		}
	}
	
	/**
	 * Loads the live TV favorite list as integers for LiveTVFragment or FiosPlayerActivity.
	 */
	private class LiveTVFavoriteChannelAsyncLoader extends FiOSBackgroundAsyncTask<Integer, Void, List<Integer>> {
		private int favType;
		private String stbId;
		private int timeSlot;
		
		public LiveTVFavoriteChannelAsyncLoader(String stb_id, int time_slot) {
			this.stbId = stb_id;
			this.timeSlot = time_slot;
		}
		@Override
		protected List<Integer> doInBackground(Integer... params) {
			// The type arrives as the task parameter and is kept in a field so that onPostExecute
			// can put it in the bundle.
			favType = params[0];
			return dbAccess.getLTFavoriteList(stbId, favType);
		}
		@Override
		protected void onPostExecute(List<Integer> result) {
			// A superseded load, cancelled by a newer request, delivers nothing.
			if (isCancelled()) {
				return;
			}
			Message msg = Message.obtain();
			Bundle bundle = new Bundle();
			bundle.putInt("mFavListType", favType);
			bundle.putString("fav_stb_id", stbId);
			bundle.putInt("fav_time_slot", timeSlot);
			msg.obj = result;
			msg.setData(bundle);
			if (mFavoriteListener != null
					&& (mFavoriteListener instanceof LiveTVFragment 
							|| mFavoriteListener instanceof FiosPlayerActivity)) {
				mFavoriteListener.onFavoriteSuccess(msg);
			}
		}
	}

	/**
	 * Maps favtype through getFavoriteType before querying, whereas both loaders pass their type
	 * to the database unmapped.
	 */
	public int getFavoriteCount(String stbid, int favtype) {
		int count = dbAccess.getFavoriteListCount(stbid,
				TVLisitngUtils.getFavoriteType(favtype));
		return count;
	}
	
	
	public RequestListener getRequestListener() {
		return mRequestListener;
	}
	
	
	public void setRequestListener(RequestListener mListener) {
		this.mRequestListener = mListener;
	}
	
	
	public interface FavoriteListener {
		void onFavoriteSuccess(Message message);
	}
	
	public interface RequestListener {
		void onRequestSend(int requestType, String message);
	}

}
