/*
 * Backs a scrolling list of live channels: setList stores the channels and builds a section index
 * for fast scrolling, either by the first letter of each call sign or by channel number, and each
 * row reacts to taps on its thumbnail, details area or overflow menu. Content that
 * ParentalControlHelper reports as blocked goes through a PIN dialog first. The tapped position is
 * saved in requestedUnblockedIndex, and this object, as the PIN listener, promotes it to
 * unblockedIndex when validation passes, so only that one row plays or opens without a prompt.
 * Tapping any other row clears the unlock. Overflow actions go to the hosting HomeActivity,
 * DVRManager, the favorites manager or the reactivation flow.
 */
package com.pelvatix.fiosmobile.ui.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.pelvatix.fiosmobile.FadeInNetworkImageView;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.DVRDataCache;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.instantactivation.InstantActivationManager;
import com.pelvatix.fiosmobile.instantactivation.InstantActivationUtil;
import com.pelvatix.fiosmobile.instantactivation.ReactivationListener;
import com.pelvatix.fiosmobile.livetv.OnRecordListener;
import com.pelvatix.fiosmobile.manager.DVRManager;
import com.pelvatix.fiosmobile.manager.QuantumUserManager;
import com.pelvatix.fiosmobile.tvlisting.TVLisitngUtils;
import com.pelvatix.fiosmobile.tvlisting.TVListingFavoriteManager;
import com.pelvatix.fiosmobile.tvlisting.migration.EPGChannel;
import com.pelvatix.fiosmobile.ui.activity.HomeActivity;
import com.pelvatix.fiosmobile.ui.filters.WatchNowFilterPopup;
import com.pelvatix.fiosmobile.ui.view.FiOSDialogFragment;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAuthManagerUtils;
import com.pelvatix.fiosmobile.utils.common.LiveTVUtils;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinDialog;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;

import java.util.List;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * Base Adapter for LiveTV
 */
public abstract class LiveTVAdapter extends BaseAdapter implements ParentalControlPinResponseListener, SectionIndexer {

	private static final String TAG = LiveTVAdapter.class.getSimpleName();

	/**
	 * Set to true only after a PIN validation passes; callers read and reset it through
	 * isListCanRefresh and setListCanRefresh.
	 */
	private boolean isListCanRefresh;

	protected List<HydraChannel> mList;

	/**
	 * Maps each section key to the first list position for that key; the skip list keeps keys in
	 * sorted string order, which decides the order of letter sections.
	 */
	private ConcurrentSkipListMap<String, Integer> indexer = new ConcurrentSkipListMap<String, Integer>();

	/**
	 * Section labels for SectionIndexer, rebuilt on each setList; null until a non-empty list is
	 * indexed with sort 0 or 1.
	 */
	private String[] sections;

	/**
	 * 1 indexes by call sign letter and 0 by channel number; any other value leaves the index
	 * empty.
	 */
	private int sortType;

	private OnRecordListener<Program> mOnRecordListener;
	
	private WatchNowFilterPopup mFilterPopup;
	
	private boolean mIsFilterPopupShown = false;
	
	/**
	 * Position whose blocked content the user has unlocked with the PIN, or -1 when none; rows at
	 * this position skip the PIN prompt.
	 */
	protected int unblockedIndex = -1;

	/**
	 * Position waiting for PIN validation; it becomes unblockedIndex in onPinValidationPass.
	 */
	protected int requestedUnblockedIndex = -1;

	/**
	 * Refreshed on every notifyDataSetChanged from the stored parental control rating; a rating
	 * above -1 counts as set.
	 */
	protected boolean mIsParentalControlSet;


	protected CommandListener mCommandListener;

	protected LayoutInflater mInflater;

	protected ParentalControlPinDialog mPinDialog;

	protected DVRManager mDVRManager;

	/**
	 * Last overflow menu shown, kept so notifyDataSetChanged can dismiss it when rows change under
	 * it.
	 */
	protected PopupMenu popup ;

	/**
	 * These two flags record why the PIN dialog was opened (details screen versus playback); every
	 * PIN path sets both before showing the dialog.
	 */
	protected boolean isforAssetDetail;
	protected boolean isforLiveTVPlay;

	/**
	 * Defaults to true; subclasses and callers toggle it through setCanLoadImage.
	 */
	protected boolean canLoadImage = true;
	protected Activity mContext;

	protected TextAppearanceSpan highlightTextSpan;

	protected TVListingFavoriteManager mFavManager;

	/**
	 * The two view types returned by getItemViewType; they must stay 0 and 1 because the list
	 * expects types below getViewTypeCount.
	 */
	protected static final int DISNEY_ABC_ITEM = 0;
	protected static final int NORMAL_ITEM = 1;
	private static final int[] itemType = { DISNEY_ABC_ITEM, NORMAL_ITEM };

	/**
	 * These rows carry their list position in the view id rather than the tag, and always go
	 * straight to the thumbnail handler.
	 */
	protected View.OnClickListener disneyABCOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View view) {
			Integer index = view.getId();
			handleClickOnThumbnail(index);
		}
	};

	/**
	 * Shared click handler for every row; the row position comes from the view tag.
	 */
	protected View.OnClickListener mOnClickListener = new View.OnClickListener() {

		private int index;

		@Override
		public void onClick(final View view) {
			// Done to handle filter popup closing - as 1st touch is taken for
			// popup closing - the click after that is not handled properly
			if (mFilterPopup != null && mFilterPopup.isFilterPopupShown()) {
				dismissFilterPopup();
				mFilterPopup.setFilterPopupShown(false);
				// Set isFilterPopUpShown as false here to handle filter dismiss
				// popup only once.
				setIsFilterPopUpShown(false);
			} else {

				// A view without an Integer tag throws here, which is logged, and index keeps its
				// value from the previous click.
				try {
					index = (Integer) view.getTag();
					mChannelIndex = index;
					// Tapping a row other than the unlocked one drops the unlock and redraws, so a
					// PIN entry covers only the row it was entered for.
					if ((index != getUnblockedIndex())) {
						resetUnblockedIndex();
						notifyDataSetChanged();
					}
				} catch (Exception ex) {
					MsvLog.e(TAG, "Clicked outside thumbnail..." + ex.getMessage());
				}

				// Thumbnail, play and lock icons all start playback; the details area opens
				// program details; the overflow icon opens the action menu.
				switch (view.getId()) {
				case R.id.thumbnail_image_view:
				case R.id.play_icon:
				case R.id.lock_icon:
					handleClickOnThumbnail(index);
					break;


				case R.id.channel_detail_section:
					handleClickOnChannelDetailSection(view);
					break;

				case R.id.overflow_menu_item:
					handleClickOnOverflowMenuItem(view, index);
					break;
				default:
					break;
				}

			}
		}
	};

	/**
	 * mDVRManager, mInflater and mPinDialog are not set here; the record actions need
	 * setDVRManager to have been called first.
	 */
	public LiveTVAdapter(Activity context, CommandListener commandListener,
			QuantumUserManager quantumUserManager) {
		mContext = context;
		mCommandListener = commandListener;
		highlightTextSpan = new TextAppearanceSpan(context, R.style.ltv_upnext_theme);
		mFavManager = TVListingFavoriteManager.getInstance();
	}


	/* (non-Javadoc)
	 * @see android.widget.BaseAdapter#getItemViewType(int)
	 */
	@Override
	public int getItemViewType(int position) {

		boolean isDisneyABCChannel;
		// Channels that LiveTVUtils flags get their own row layout, so recycled views are only
		// reused between rows of the same kind.
		isDisneyABCChannel = LiveTVUtils.isOOHDisneyABCChannel(mList.get(position));

		if (isDisneyABCChannel) {
			return DISNEY_ABC_ITEM;
		} else {
			return NORMAL_ITEM;
		}
	}


	/**
	 * Two types, matching the constants above.
	 */
	@Override
	public int getViewTypeCount() {
		return itemType.length;
	}

	/**
	 * Reindexing also calls notifyDataSetChanged, so the list redraws with the new data.
	 */
	public void setList(List<HydraChannel> list, int sortType) {
		mList = list;
		this.sortType = sortType;
		manageIndex(sortType);
	}


	public OnRecordListener<Program> getOnRecordListener() {
		return mOnRecordListener;
	}

	public void setOnRecordListener(
			final OnRecordListener<Program> recordListener) {
		this.mOnRecordListener = recordListener;
	}


	public List<HydraChannel> getList() {
		return mList;
	}

	@Override
	public String[] getSections() {
		return sections;
	}

	/**
	 * Any failure, such as a null sections array or a section index out of range, is logged and
	 * gives position 0.
	 */
	@Override
	public int getPositionForSection(int sectionIndex) {
		try {
			if (indexer != null
					&& sections[sectionIndex] != null
					&& indexer.get(sections[sectionIndex]) != null) {
				return indexer.get(sections[sectionIndex]);
			}
		} catch (Exception ex) {
			MsvLog.e(TAG, ex.getMessage());
		}
		return 0;
	}

	/**
	 * With sort 0 (by number) this always returns 0.
	 */
	@Override
	public int getSectionForPosition(int position) {
		if (sortType != 0) {

			if (mList != null && mList.size() > position) {
				HydraChannel item = mList.get(position);

				for (int i = 0; i < sections.length; i++) {

					String targetLetter = sections[i];
					// Section labels are upper-case letters, so the call sign is upper-cased
					// before matching; the first matching section wins.
					if (item.getCallSign().toUpperCase()
							.startsWith(targetLetter)) {
						return i;
					}
				}
			}
		}
		return 0;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	/**
	 * Rereads the parental control setting and closes any open overflow menu, since its position
	 * may no longer match the redrawn rows.
	 */
	@Override
	public void notifyDataSetChanged() {
		mIsParentalControlSet = FiosTVApplication.getInstance()
				.getPrefManager().getParentalControlRating() > -1;
		if (null != popup) {
			popup.dismiss();
		}
		super.notifyDataSetChanged();
	}

	/**
	 * Returns null rather than throwing for a null or empty list or an index outside 0..size-1.
	 */
	@Override
	public HydraChannel getItem(final int index) {
		HydraChannel item = null;
		if (mList != null && !mList.isEmpty()) {
			int size = mList.size();
			if (index < size && index >= 0) {
				item = mList.get(index);
			}
		}
		return item;
	}

	@Override
	public long getItemId(final int index) {
		return 0;
	}

	public int getUnblockedIndex() {
		return unblockedIndex;
	}

	public void setUnblockedIndex(int unblockedIndex) {
		this.unblockedIndex = unblockedIndex;
	}

	/**
	 * The old index is cleared first, so an empty list or an unknown sort leaves no stale keys;
	 * sections keeps its previous value in those cases.
	 */
	private void manageIndex(final int sort) {
		indexer.clear();
		if (mList != null && !mList.isEmpty()) {
			switch (sort) {
			case 1:
				handleSortByName();
				break;
			case 0:
				handleSortByNum();
				break;
			default:
				break;
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Call signs "kxy", "Lmn" and "kzz" give keys "K"→0 and "L"→1, and sections becomes ["K",
	 * "L"].
	 */
	private void handleSortByName() {
		int size = mList.size();
		sections = null;
		for (int i = 0; i < size; i++) {
			// An empty call sign is indexed under " ", which sorts before any letter.
			char c = ' ';
			if (!TextUtils.isEmpty(mList.get(i).getCallSign())) {
				c = mList.get(i).getCallSign().toUpperCase().charAt(0);
			}
			String key = String.valueOf(c);
			// putIfAbsent keeps the first position seen for each letter, so the list must already
			// be sorted by name for the sections to point at the start of each run.
			indexer.putIfAbsent(key, i);
		}
		// The sections come from the skip list keys, so their order is alphabetical, not list
		// order.
		sections = new String[indexer.size()];
		indexer.keySet().toArray(sections);
	}

	/**
	 * Channel numbers 5, 12 and 7 give sections ["5", "12", "7"] in list order, each mapped to its
	 * own position.
	 */
	private void handleSortByNum() {
		int size = mList.size();
		sections = null;
		sections = new String[size];
		for (int i = 0; i < size; i++) {
			String key = String.valueOf(mList.get(i).getNumber());
			sections[i] = key;
			// put overwrites, so when two channels share a number the later position is the one
			// stored.
			indexer.put(key, i);
		}
	}

	public boolean canLoadImage() {
		return canLoadImage;
	}


	public void setCanLoadImage(boolean canLoadImage) {
		this.canLoadImage = canLoadImage;
	}

	/**
	 * Promotes the pending position to the unlocked one, records that channel in the application,
	 * and redraws so the row shows as unlocked.
	 */
	@Override
	public void onPinValidationPass() {
		if (requestedUnblockedIndex > -1) {
			setUnblockedIndex(requestedUnblockedIndex);
			// Stores the channel at the requested position, or null if that position is no longer
			// in the list.
			FiosTVApplication.setUnblockedLiveTVProgram(getItem(requestedUnblockedIndex));
		}
		notifyDataSetChanged();
		isListCanRefresh = true;
	}

	@Override
	public void onPinValidationFail() {
	}

	public int getRequestedUnblockedIndex() {
		return requestedUnblockedIndex;
	}

	/**
	 * @return the sortType
	 */
	public int getSortType() {
		return sortType;
	}

	/**
	 * Sets unblocked index to -1.
	 */
	public void resetUnblockedIndex() {
		unblockedIndex = -1;
	}

	/**
	 * @param index the requestedUnblockedIndex to set
	 */
	public void setRequestedUnblockedIndex(final int index) {
		requestedUnblockedIndex = index;

	}

	public DVRManager getDVRManager() {
		return mDVRManager;
	}

	public void setDVRManager(final DVRManager dvrManager) {
		mDVRManager = dvrManager;
	}

	public void cleanup() {

	}

	/**
	 * When the channel's content is blocked and not yet unlocked, the PIN prompt opens, and the
	 * menu is then still built and shown, with createPopupMenu told the current unblockedIndex.
	 */
	private void handleClickOnOverflowMenuItem(final View view, final int index) {
		// create the popup menu
		final HydraChannel item = getItem(index);
		if (item != null && item.getProgram() != null) {

			// ParentalControlHelper decides blocking from the program's TV rating, movie rating
			// and whether it is a TV show.
			if (ParentalControlHelper.isContentBlockedWatchNowOrTVL(item
					.getProgram().getTvrat(), item.getProgram()
					.getMprat(), item.getProgram().isTvShow(),mContext
					.getApplicationContext())
					&& ((unblockedIndex != index))) {
				handleMenuUnlock(index);
			}

			// Saving the menu in popup lets notifyDataSetChanged dismiss it later.
			popup = createPopupMenu(view, item, index);
			// Initialize menu item click
			popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(final MenuItem menuItem) {

					switch (menuItem.getItemId()) {
					case R.id.menu_watch_on_tv:
						if (mContext instanceof HomeActivity) {
							((HomeActivity) mContext).watchOnTVForHydraChannel(item);
						}
						break;
					case R.id.menu_watch_here:
						if (mContext instanceof HomeActivity) {
							((HomeActivity) mContext).watchHere(item, true, "watch now");
						}
						break;
					case R.id.menu_record_series:
						handleClickOnRecordSeriesMenu(item);
						break;
					case R.id.menu_record_episode:
						handleClickOnRecordEpisodeMenu(item);
						break;
					case R.id.menu_program_details:
						handleClickOnProgramDetailMenu(item);
						break;

					case R.id.menu_add_to_favorites:
						handleFavorite(item, 5003);

						break;

					case R.id.menu_unlock:
						handleMenuUnlock(index);
						break;
					default:
						break;
					}
					return true;
				}

			});
			popup.show(); // Show the menu
		}
	}


	/**
	 * Clears both reason flags, so a successful PIN here only unlocks the row without playing or
	 * opening details.
	 */
	private void handleMenuUnlock(final int index) {
		requestedUnblockedIndex = index;
		isforLiveTVPlay = false;
		isforAssetDetail = false;
		showPinDialog();

	}

	/**
	 * The program and channel are stored on the application before the details screen launches;
	 * unlike the details-area tap, the bundle is left empty.
	 */
	private void handleClickOnProgramDetailMenu(final HydraChannel item) {
		FiosTVApplication.getAppInstance().setProgram(LiveTVUtils.getProgramFromHydraChannel(item));
		FiosTVApplication.getAppInstance().setChannel(LiveTVUtils.getChannelFromHydraChannel(item));
		
		final Bundle bun = new Bundle();	
		
		TVLisitngUtils.launchTVLDetails(bun, mContext,LiveTVUtils.getProgramFromHydraChannel(item) );
		
	}

	/**
	 * Records a single episode, using the DVR cache's active copy of the program when there is one
	 * so an existing recording is the one acted on.
	 */
	private void handleClickOnRecordEpisodeMenu(final HydraChannel item) {
		Program prog = LiveTVUtils.getProgramFromHydraChannel(item);
		DVRDataCache cache = FiosTVApplication.getDvrCache();
		Program cprog = cache.getActiveProgram(prog);// check if the program is already recorded
		
		if (cprog == null) {
			cprog = prog;
		}

		// The genre comes from the channel's current program, so the program sent to the DVR
		// carries the channel's genre.
		if(cprog != null && (item != null) && (item.getProgram() != null)) {
			cprog.setGenre(item.getProgram().getGenre());
		}
		mDVRManager.processRecordForLiveTV(cprog, item);
		if (mOnRecordListener != null) {
			mOnRecordListener.onRecord(cprog, false);
		}
	}

	/**
	 * Same lookup as the episode path, but schedules the whole series and reports true to the
	 * record listener.
	 */
	private void handleClickOnRecordSeriesMenu(final HydraChannel item) {
		Program prog = LiveTVUtils.getProgramFromHydraChannel(item);
		DVRDataCache cache = FiosTVApplication.getDvrCache();
		Program cprog = cache.getActiveProgram(prog);// check if the program is already recorded

		if (cprog == null) {
			cprog = prog;
		}

		if(cprog != null && (item != null) && (item.getProgram() != null)) {
			cprog.setGenre(item.getProgram().getGenre());
		}
		mDVRManager.processDVRSeriesSchedule(cprog);
		if (mOnRecordListener != null) {
			mOnRecordListener.onRecord(cprog, true);
		}
	}

	/**
	 * Reads the position from the tag itself; when the content is blocked and not unlocked, it
	 * asks for the PIN with isforAssetDetail set instead of opening details.
	 */
	private void handleClickOnChannelDetailSection(final View v) {

		final int indexDetailSection = (Integer) v.getTag();
		HydraChannel itemLiveTV1 = getItem(indexDetailSection);
		if (itemLiveTV1 != null && itemLiveTV1.getProgram() != null) {

			if (ParentalControlHelper.isContentBlockedWatchNowOrTVL(itemLiveTV1
					.getProgram().getTvrat(), itemLiveTV1.getProgram()
					.getMprat(), itemLiveTV1.getProgram().isTvShow(),
					mContext.getApplicationContext()) && unblockedIndex != indexDetailSection) {
				requestedUnblockedIndex = indexDetailSection;
				isforLiveTVPlay = false;
				isforAssetDetail = true;
				showPinDialog();
			} else {
				FiosTVApplication.getAppInstance().setProgram(LiveTVUtils.getProgramFromHydraChannel(itemLiveTV1));
				FiosTVApplication.getAppInstance().setChannel(LiveTVUtils.getChannelFromHydraChannel(itemLiveTV1));
				Bundle bun = new Bundle();
				// Marks the details screen as opened from this list.
				bun.putBoolean("ltv_play_src",true);
				TVLisitngUtils.launchTVLDetails(bun, mContext,LiveTVUtils.getProgramFromHydraChannel(itemLiveTV1) );
			}

		}
	}

	/**
	 * Rows that LiveTVUtils flags play straight away with no parental control check; other rows
	 * need the PIN when blocked and not already unlocked.
	 */
	private void handleClickOnThumbnail(final int index) {
		HydraChannel itemLiveTV = getItem(index);
		if (itemLiveTV != null && itemLiveTV.getProgram() != null) {

			// if program is Disney or ABC channel watch here
			if(LiveTVUtils.isOOHDisneyABCChannel(itemLiveTV)){
				if (mContext instanceof HomeActivity) {
					((HomeActivity) mContext).watchHere(itemLiveTV, true, "watch now");
				}
			} else {
				// Same rating check as the menu and details paths; a row already unlocked at this
				// index skips the prompt.
				if (ParentalControlHelper.isContentBlockedWatchNowOrTVL(
						itemLiveTV.getProgram().getTvrat(), itemLiveTV
						.getProgram().getMprat(), itemLiveTV
						.getProgram().isTvShow(), mContext.getApplicationContext())
						&& unblockedIndex != index) {
					requestedUnblockedIndex = index;
					isforLiveTVPlay = true;
					isforAssetDetail = false;
					showPinDialog();
				} else if (mContext instanceof HomeActivity) {
					((HomeActivity) mContext).watchHere(itemLiveTV, true, "watch now");
				}
			}
		}
	}

	/**
	 * Favorites need CommonUtils.checkForSTB() to pass; otherwise an alert is shown, and no
	 * favorite call is made for a channel that LiveTVUtils cannot convert.
	 */
	private void handleFavorite(final HydraChannel item, final int favChType) {

		EPGChannel ch;
		if (CommonUtils.checkForSTB()) {
			TVListingFavoriteManager mFavoriteManager = TVListingFavoriteManager.getInstance();
			mFavoriteManager.setCommandListener(mCommandListener);
			ch = LiveTVUtils.getChannelFromHydraChannel(item);
			if (ch != null) {
				mFavoriteManager.processFavoritechannel(mContext, ch,
						favChType, item.getAfsId());
			}


		} else {
			showNoSTBAlert();
		}

	}

	/**
	 * To show no STB alert message
	 */
	private void showNoSTBAlert() {

		// Falls back to the title "Error" when no error object is found for the code.
		String errorStr = "Error";
		String errorObjMsg = AppUtils.getErrorObject(
				"FM0093").getErrorMessage();
		FiosError errorObj = AppUtils.getErrorObject(String
				.valueOf("FM0093"));
		if (null != errorObj) {
			errorStr = errorObj.getErrorTitle();
		}

		// Any alert already showing under dialog id 1 is dismissed first, so only one alert with
		// that id is on screen.
		if (FiOSDialogFragment.isAlertDialogVisible(1)) {
			FiOSDialogFragment
			.dismissAlertDialog(1);
		}
		CommonUtils.showFiOSAlertDialog(
				1, null, errorStr,
				errorObjMsg, 0, mContext.getString(R.string.ok), null,
				null, true, true, mContext);

	}

	/**
	 * The dialog is created once and reused; this adapter receives its pass or fail callback.
	 */
	private void showPinDialog() {

		if (mPinDialog == null) {
			mPinDialog = new ParentalControlPinDialog(mContext, this, true);
		}

		mPinDialog.showDialog(ParentalControlPinDialog.SHOW_PIN_LOGIN_DIALOG);

	}

	/**
	 * Subclasses may override this to change the menu; the base version always drops the synopsis
	 * entry.
	 */
	protected PopupMenu createPopupMenu(final View view,
			final HydraChannel item, final int position) {

		PopupMenu mn = LiveTVUtils.createPopupMenu(mContext, view, item,
				position, unblockedIndex);
		mn.getMenu().removeItem(R.id.menu_synopsis);

		return mn;
	}

	public static final class ViewHolder {

		public TextView lengthView;
		public TextView channelNameView;
		public TextView channelNumView;
		public TextView channelSynopsisView;
		public TextView categoryView;
		public TextView titleView;
		public TextView timeView;
		public TextView upNextView;
		public ImageView favView;
		public ImageView optMenu;
		public FadeInNetworkImageView thumbView;
		public TextView seasonView;
		public ImageView ivCCView;
		public ImageView ivNewView;
		public ImageView ivRatingView;
		public ImageView ivHDView;
		public ImageView ivLockIcon;
		public ImageView ivPLayIcon;
		public ProgressBar progrssBar;
		public RelativeLayout detailSection;
		public TextView posterTitle;

	}


	/**
	 * @param channelItem
	 * @return true if the channel is not in the subscribed channel list
	 */
	protected boolean isUnSubscribedChannel(HydraChannel channelItem) {
		// A channel counts as subscribed when its AFS id is in the subscribed list.
		List<String> subscribedChannelsList = HydraAuthManagerUtils
				.getSubscribedChannelList();
		if (subscribedChannelsList.contains(channelItem.getAfsId())) {
			return false;
		}
		return true;

	}

	/**
	 * Getter method for isListCanBeRefreshed
	 *
	 */
	public boolean isListCanRefresh() {
		return isListCanRefresh;
	}

	/**
	 * Setter Method for isListCanBeRefreshed
	 *
	 */
	public void setListCanRefresh(boolean isListCanRefresh) {
		this.isListCanRefresh = isListCanRefresh;
	}

	/**
	 * This method shows the deactivated notification for the user
	 */
	public void showDeactivatedMsg() {
		if (!FiOSDialogFragment
				.isAlertDialogVisible(1)) {
			FiosError error = AppUtils
					.getErrorObject("FM0002");
			InstantActivationUtil.showConfirmationDialog(mContext, error,
					receiver);
		}
	}

	/**
	 * Position of the last tapped row; the reactivation result below reads it, and it is reset to
	 * -1 after a confirmed reactivation.
	 */
	int mChannelIndex = -1;

	/**
	 * With a null handler, onReceiveResult runs on whatever thread sends the result; it reads the
	 * "dialogId" int from the bundle, so the bundle must not be null.
	 */
	private ResultReceiver receiver = new ResultReceiver(null) {

		@Override
		protected void onReceiveResult(final int resultCode, final Bundle resultData) {
			// Handle callback from the confirmation dialog.
			int dialogID = resultData.getInt("dialogId");
			// Result 101 for dialog 1 dismisses the dialog and reactivates the last tapped
			// channel; 102 for dialog 1 only dismisses it; other results are ignored.
			if(101 == resultCode  &&  1==dialogID){
				FiOSDialogFragment.dismissAlertDialog(1);
				HydraChannel item = getItem(mChannelIndex);
				// A position of -1 or one no longer in the list skips reactivation.
				if (item != null && mChannelIndex != -1) {
					InstantActivationManager.getInstance().reActivateContent(
							mContext, item, reactivationListener);
				}
				// reset mChannelIndex
				mChannelIndex = -1;
			} else if(102==resultCode && 1==dialogID){
				FiOSDialogFragment.dismissAlertDialog(1);
			}
		}
	};

	/**
	 * After a successful reactivation the channel plays in HomeActivity; a failure is only logged.
	 */
	ReactivationListener reactivationListener = new ReactivationListener() {

		@Override
		public void onReactivationSuccess(HydraChannel program,
				String brandName) {

			if (mContext instanceof HomeActivity) {
				((HomeActivity) mContext).watchHere(program, true, "watch now");
			}
		}

		@Override
		public void onReactivationFailed(HydraChannel program,
				String brandName, Exception e) {
			MsvLog.i(TAG, "onReactivationFailed");
		}
	};

	/**
	 * Setter method for WatchNowFilter Popup
	 */
	public void setFilterPopup(WatchNowFilterPopup popup) {
		mFilterPopup = popup;
	}
	
	/**
	 * Setter Method for isFilterPopUpShown
	 * 
	 */
	public void setIsFilterPopUpShown(boolean isFilterPopUpShown) {
		mIsFilterPopupShown = isFilterPopUpShown;
	}
	
	/**
	 * Getter Method for isFilterPopUpShown
	 * 
	 */
	public boolean getFilterPopUpShown(boolean isFilterPopUpShown) {
		return mIsFilterPopupShown;
	}
	

	/**
	 * Closes the filter popup window only while it is showing; the caller then clears the popup's
	 * own flag and this adapter's flag.
	 */
	private void dismissFilterPopup() {
		if(mFilterPopup != null){
			if (mFilterPopup.getPopupWindow().isShowing()) {
				mFilterPopup.dismissPopupWindow();
			}
		}
	}

}
