/*
 * Shows the episodes of one season of a TV series, with a selector for switching seasons, inside a
 * TvSeriesDetailsActivity. Season summaries come from the fragment's saved state, from the
 * activity's cached AllSeasonInfoParent, or from a GetAllTVSeasonsInfoJsonCmd request. Episode
 * pages come from GetTVSeasonEpisodeList requests and are merged into the activity's season map,
 * which later selections read before going to the server. Command callbacks and season clicks do
 * not touch the list directly: they post UPDATE_SEASON_SCROLL_SECTION or
 * UPDATE_SEASON_LIST_SECTION messages to a handler, which uses a weak reference to check that the
 * fragment is still added before redrawing. The scroll section message sorts the seasons, sets up
 * the selector, then posts a list message naming the season to show; the list message shows cached
 * episodes or requests page 1, and reaching the end of the list requests further pages while the
 * cached page number is below the page count.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.impl.GetAllTVSeasonsInfoJsonCmd;
import com.pelvatix.fiosmobile.command.impl.GetTVSeasonEpisodeList;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.mm.msv.data.AllSeasonInfoParent;
import com.pelvatix.fiosmobile.mm.msv.data.SeasonEpisodeListMetadata;
import com.pelvatix.fiosmobile.mm.msv.data.SeasonInfo;
import com.pelvatix.fiosmobile.mm.msv.data.TVEpisode;
import com.pelvatix.fiosmobile.mm.tvepisodes.SeasonCountWidget;
import com.pelvatix.fiosmobile.mm.tvepisodes.TVEpisodeProduct;
import com.pelvatix.fiosmobile.mm.tvepisodes.TvSeriesDetailsActivity;
import com.pelvatix.fiosmobile.ui.ApiConfig;
import com.pelvatix.fiosmobile.ui.adapter.SeasonsListAdapter;
import com.pelvatix.fiosmobile.utils.common.ActivityUtils;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.mm.AlertUtil;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * This {@link BaseFragment} subclass shows the episode list for a particular season. 
 * It also acts as listener to get callbacks for Server requests(GetAllTVSeasonsInfoJsonCmd and GetTVSeasonEpisodeList) 
 * with onSuccess and onError callbacks.
 * 
 */
public class SeasonsFragment extends BaseFragment implements CommandListener,
		AbsListView.OnScrollListener {
	/**
	 * Read by the handler so queued messages are dropped once the fragment is gone; it is set in
	 * onActivityCreated before showSeasonInfoData posts the first messages.
	 */
	private WeakReference<SeasonsFragment> seasonFragmentWeakReference;

	private SeasonsListAdapter mAdapter;

	private ListView mEpisodeListView;

	/**
	 * Indicator at the bottom of the list, shown while an episode page is being fetched.
	 */
	private LinearLayout mProgrssbar;

	/**
	 * Last episode page returned by GetTVSeasonEpisodeList, kept here before it is merged into the
	 * season map.
	 */
	private SeasonEpisodeListMetadata mEpisodeListMetadata;

	/**
	 * Season selector widget; hidden while the season summaries are being fetched.
	 */
	private SeasonCountWidget mSeasons;

	/**
	 * Season whose episodes should be shown; list messages for any other season are ignored.
	 */
	private SeasonInfo mSelectedSeason;

	/**
	 * Cached metadata of the selected season, refreshed whenever isSeasonDataAvailable finds the
	 * season in the map.
	 */
	private SeasonEpisodeListMetadata mSelectedMetaData;

	/**
	 * Holds the parsed TotalNoOfAssets of the selected season's cached metadata; onScroll only
	 * requests more pages when it is above zero, and a parse failure resets it to 0.
	 */
	private int mTotalSeasons;

	/**
	 * 1-based number of the last episode page loaded or requested for the selected season;
	 * recomputed from the cached episode count and raised by one for each next-page request.
	 */
	private int pageLoadIndex = 1;

	/**
	 * True while a next-page request is outstanding, which blocks further page requests from
	 * onScroll; cleared when a list update shows cached episodes or when the request fails.
	 */
	private boolean getNextPage;

	/**
	 * Full-screen progress indicator shown while the season summaries load.
	 */
	private View progressBar;

	private TVEpisodeProduct myProduct;

	/**
	 * Hosting activity, set in onAttach; the season map is reached through it.
	 */
	private Activity mContext;

	/**
	 * Branding sent with episode requests and detail launches; stays empty unless the activity's
	 * series product has a non-empty one.
	 */
	private String mBranding = "";

	/**
	 * Season summaries; saved in the instance state and handed to the activity for reuse.
	 */
	private AllSeasonInfoParent mAllSeasonInfoParent;

	private TextView resultErrorTextView;

	/**
	 * Id of the season the selector highlights; taken from the product's season, otherwise chosen
	 * in redrawSeasonsTab, and replaced on each season click.
	 */
	private String seasonId;

	/**
	 * Lets redrawSeasonsTab fill the selector only once; it stays false while the chosen season id
	 * cannot be found in the list, so a later redraw tries again.
	 */
	private boolean isSeasonWidgetAdded;

	private static final String ALL_SEASON_INFO = "all season info";

	private static final String TAG = SeasonsFragment.class.getSimpleName();

	/**
	 * Episodes per server page, parsed from the cached metadata; used to turn the cached episode
	 * count into pageLoadIndex.
	 */
	private int mPageCount;

	/**
	 * Message codes for asyncDataHandler: the scroll section sets up the season selector, the list
	 * section shows one season's episodes.
	 */
	protected static final int UPDATE_SEASON_SCROLL_SECTION = 0x0000;

	protected static final int UPDATE_SEASON_LIST_SECTION = 0x0001;

	/**
	 * Season summaries sorted by mSeasonComparator, highest season number first.
	 */
	private List<SeasonInfo> mSeasonInfoList;

	/**
	 * firstVisibleItem of the last scroll that triggered a page request; a repeated end-of-list
	 * event at the same position does not request again. Reset to -1 on each season click.
	 */
	private int previousonScrollStart = -1;

	/**
	 * Default Constructor
	 */
	public SeasonsFragment() {
	}

	/**
	 * Season id to show first; matched case-insensitively and replaced by the first sorted season
	 * when absent.
	 */
	private String mRequestSeasonNo;

	/**
	 * Creates the fragment that retrieves the season episode list
	 * 
	 * @param tvEpisodeProduct
	 *            the series product
	 * @param reqSeasonNo
	 *            the season to show first
	 */
	public SeasonsFragment(TVEpisodeProduct tvEpisodeProduct,
			String reqSeasonNo) {
		myProduct = tvEpisodeProduct;
		mRequestSeasonNo = reqSeasonNo;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mContext = getActivity();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		mContext = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.seasons_fragment, container,
				false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views must be found before listeners and the adapter are attached, since both of those
		// steps use them.
		initializeComponents();
		seasonFragmentWeakReference = new WeakReference<SeasonsFragment>(this);
		regitserListeners();
		mAdapter = new SeasonsListAdapter(getActivity());
		mEpisodeListView.setAdapter(mAdapter);

		// Restored state wins; the activity's cached summaries are used only when the bundle held
		// none, and the server is asked only if both are missing.
		if (savedInstanceState != null) {
			myProduct = (TVEpisodeProduct) savedInstanceState
					.getSerializable("series product");
			mAllSeasonInfoParent = (AllSeasonInfoParent) savedInstanceState
					.getSerializable(ALL_SEASON_INFO);
		}
		if (mAllSeasonInfoParent == null
				&& mContext instanceof TvSeriesDetailsActivity) {
			mAllSeasonInfoParent = ((TvSeriesDetailsActivity) mContext)
					.getAllSeasonInfoParent();
		}
		// With summaries available this posts the messages that build the selector and the list;
		// with none it does nothing and the fetch below takes over.
		showSeasonInfoData();

		// seasonId is set after showSeasonInfoData, but the posted messages are handled later on
		// the same thread, so redrawSeasonsTab already sees it.
		if (myProduct != null) {
			seasonId = myProduct.getSeason();
		}
		getNextPage = false;

		// The full-screen progress stays up and the selector hidden until onCommandSuccess or
		// onCommandError restores them.
		if (mAllSeasonInfoParent == null) {
			progressBar.setVisibility(View.VISIBLE);
			mSeasons.setVisibility(View.GONE);
			getAllSeasonsInformation();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Method to show/hide the list bottom progress bar
	 * 
	 * @param on
	 */
	private void showLoadingListIndicator(boolean on) {
		if (on) {
			mProgrssbar.setVisibility(View.VISIBLE);
		} else {
			mProgrssbar.setVisibility(View.GONE);
		}
	}

	/**
	 * Works on the sorted mSeasonInfoList. Example with ids 3, 2, 1 and requested id 5: the lookup
	 * gives -1, so season 3 becomes mSelectedSeason and, if the product gave no season, seasonId;
	 * the selector then shows with index 0 highlighted. getActivity() is cast to
	 * TvSeriesDetailsActivity, and any exception is only logged.
	 */
	private void redrawSeasonsTab() {
		// Shows the available season count and sets up the season selector once
		if (!isSeasonWidgetAdded) {
			try {
				int pos;

				if (mSeasonInfoList != null && !mSeasonInfoList.isEmpty()) {
					((TvSeriesDetailsActivity) getActivity()).mAvailableSeasonsTextView
							.setVisibility(View.VISIBLE);
					((TvSeriesDetailsActivity) getActivity()).mAvailableSeasonsValueTextView
							.setVisibility(View.VISIBLE);
					((TvSeriesDetailsActivity) getActivity()).mAvailableSeasonsValueTextView
							.setText(""+mSeasonInfoList.size());

					int position = getItemPositionInList(mSeasonInfoList,
							mRequestSeasonNo);
					// A season chosen earlier, for example by a click, is kept.
					if (mSelectedSeason == null) {
						mSelectedSeason = (position != -1) ? mSeasonInfoList
								.get(position) : mSeasonInfoList.get(0);
					}
					if (seasonId == null || seasonId.equals("")) {
						seasonId = (getItemPositionInList(mSeasonInfoList,
								mRequestSeasonNo) != -1) ? mRequestSeasonNo
								: mSeasonInfoList.get(0).getSeasonId();
					}
					pos = getItemPositionInList(mSeasonInfoList, seasonId);
					// If seasonId is not in the list, the selector stays hidden and
					// isSeasonWidgetAdded stays false.
					if (pos != -1) {
						mSeasons.setVisibility(View.VISIBLE);
						mSeasons.setSeasons(mSeasonInfoList, pos);
						if (!mSeasonInfoList.isEmpty()) {
							isSeasonWidgetAdded = true;
						}
					}
				} else {
					((TvSeriesDetailsActivity) getActivity()).mAvailableSeasonsTextView
							.setVisibility(View.GONE);
					((TvSeriesDetailsActivity) getActivity()).mAvailableSeasonsValueTextView
							.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				MsvLog.e("FiOS", e.getMessage());

			}
		}
	}

	/**
	 * @param list
	 * @param item
	 * @return the index of item from the list, or -1 if it isn't there
	 */
	private int getItemPositionInList(List<SeasonInfo> list, String item) {

		// Walks the list counting positions and stops at the first case-insensitive match, so with
		// duplicate ids the earliest index wins; a null item never matches and, like an empty
		// list, gives -1.
		int pos = 0;
		boolean isFound = false;

		ListIterator<SeasonInfo> it = list.listIterator();
		while (it.hasNext()) {
			SeasonInfo seasonInfo = it.next();
			if (seasonInfo.getSeasonId().equalsIgnoreCase(item)) {
				isFound = true;
				break;
			}
			pos++;
		}
		if (!isFound) {
			pos = -1;
		}
		return pos;
	}

	/**
	 * Initialising the UI Objects here
	 */
	private void initializeComponents() {
		// Views are looked up in the activity's layout rather than in the view inflated by
		// onCreateView, so they must exist there once the activity is created.
		progressBar = mContext.findViewById(R.id.progressbar);
		mEpisodeListView = (ListView) mContext.findViewById(R.id.season_list);
		mSeasons = (SeasonCountWidget) mContext.findViewById(R.id.scw);
		mProgrssbar = (LinearLayout) getActivity().findViewById(
				R.id.more_like_this_progressbar);
		resultErrorTextView = (TextView) getActivity().findViewById(
				R.id.result_error);
	}

	/**
	 * Registring Listeners
	 */
	private void regitserListeners() {
		// onScroll and onScrollStateChanged of this fragment receive the list's scroll events.
		if (mEpisodeListView != null) {
			mEpisodeListView.setOnItemClickListener(mItemClickListener);
			mEpisodeListView.setOnScrollListener(this);
		}

		if (mSeasons != null) {
			mSeasons.registerForClickEvents(mSeasonCountListener);
		}
	}

	/**
	 * @return true if we have already retrieved the season Information
	 */
	private boolean isSeasonDataAvailable(SeasonInfo seasonInfo, Context cntx) {

		// Returns true whenever the activity's season map holds the season id, even if the counts
		// below fail to parse. As a side effect it sets mSelectedMetaData, mTotalSeasons,
		// mPageCount and pageLoadIndex; pageLoadIndex is the episode count divided by the page
		// size, rounded up: 25 episodes at 10 per file give 2, plus one for the remainder, so 3.
		if (mContext instanceof TvSeriesDetailsActivity) {
			HashMap<String, SeasonEpisodeListMetadata> seasonMap = ((TvSeriesDetailsActivity) cntx)
					.getSeasonsMap();
			if (seasonMap.containsKey(seasonInfo.getSeasonId())) {
				mSelectedMetaData = seasonMap.get(seasonInfo.getSeasonId());
				List<TVEpisode> episodes = getSeasonInformationFromMap(seasonInfo,
						cntx);
				if (mSelectedMetaData.getTotalNoOfAssets() != null && episodes!=null) {
					try {
						mTotalSeasons = Integer.parseInt(mSelectedMetaData
								.getTotalNoOfAssets());
						mPageCount = Integer.parseInt(mSelectedMetaData
								.getNoOfAssetsInFile());
						pageLoadIndex = episodes.size() / mPageCount;
						if (episodes.size() % mPageCount > 0) {
							pageLoadIndex++;
						}
					} catch (Exception e) {
						// A bad number, or a page size of zero, lands here; mTotalSeasons of 0
						// then stops onScroll from paging.
						mTotalSeasons = 0;
						mPageCount = 0;
						MsvLog.d(TAG, e.getMessage());
					}
				}

				return true;
			}
		}
		return false;

	}

	private List<TVEpisode> getSeasonInformationFromMap(SeasonInfo seasonInfo,
			Context cntx) {
		// Returns null when the season has no entry in the activity's map; otherwise the episode
		// list from the cached metadata, which updateSeasonListSection sorts.
		List<TVEpisode> data = null;
		HashMap<String, SeasonEpisodeListMetadata> seasonMap = ((TvSeriesDetailsActivity) cntx)
				.getSeasonsMap();
		SeasonEpisodeListMetadata listMetadata = seasonMap.get(seasonInfo
				.getSeasonId());
		if (listMetadata != null) {
			data = listMetadata.getSeasonInfo();
		}
		return data;
	}

	private SeasonEpisodeListMetadata getSeasonMetaData(SeasonInfo seasonInfo) {

		SeasonEpisodeListMetadata metaData = null;

		// Goes through isSeasonDataAvailable, so looking up a season also reloads the paging
		// fields; an uncached season gives null.
		if (isSeasonDataAvailable(seasonInfo, mContext)) {

			HashMap<String, SeasonEpisodeListMetadata> seasonMap = ((TvSeriesDetailsActivity) mContext)
					.getSeasonsMap();
			metaData = seasonMap.get(seasonInfo.getSeasonId());
		}

		return metaData;
	}

	// goes to server to bring up all the season's Information
	private void getAllSeasonsInformation() {
		// Branding is taken from the activity's series product when it has a non-empty one, and is
		// then sent with every later episode request.
		if (getActivity() instanceof TvSeriesDetailsActivity) {
			if (((TvSeriesDetailsActivity) getActivity()).mSeriesProduct != null
					&& !TextUtils
							.isEmpty(((TvSeriesDetailsActivity) getActivity()).mSeriesProduct
									.getBranding())) {
				mBranding = ((TvSeriesDetailsActivity) getActivity()).mSeriesProduct
						.getBranding();
			}
		}

		// Series id, pid and paid come from the hosting TvSeriesDetailsActivity; the reply arrives
		// in onCommandSuccess or onCommandError with this fragment as listener.
		Command cmd = new GetAllTVSeasonsInfoJsonCmd(
				ApiConfig.getUrlForDetails(getActivity(), 3),
				this,
				((TvSeriesDetailsActivity) getActivity()).mSeriesId,
				((TvSeriesDetailsActivity) getActivity()).mPid,
				((TvSeriesDetailsActivity) getActivity()).mPaid, "1", mBranding);

		cmd.execute();
	}

	// to get information of the specified season's episodes list
	private void getParticularSeasonInformation(SeasonInfo seasonInfo,
			String pageNumber) {
		// pageNumber is 1-based and sent as text; onCommandSuccess matches the reply to its season
		// through the command's getSeasonInfo.
		mProgrssbar.setVisibility(View.VISIBLE);

		Command cmd = new GetTVSeasonEpisodeList(
				ApiConfig.getUrlForDetails(getActivity(), 5), this, seasonInfo,
				pageNumber, mBranding);
		cmd.execute();

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		// The two keys written here are the ones onActivityCreated reads back.
		super.onSaveInstanceState(outState);
		// Save UI state changes to the savedInstanceState.
		// This bundle will be passed to onActivityCreated if the process is
		// killed and restarted.

		outState.putSerializable("series product", myProduct);

		outState.putSerializable(ALL_SEASON_INFO, mAllSeasonInfoParent);

	}

	@Override
	public void cleanUpResources() {
		mEpisodeListView = null;
		mAdapter = null;
	}

	/**
	 * Listener to capture user touches
	 * 
	 */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The episode is read from the row view's tag rather than from the adapter position,
			// so each row must carry it under R.string.tvepisode_tag. An empty rating gives 0.
			TVEpisode episode = (TVEpisode) view
					.getTag(R.string.tvepisode_tag);
			/*
			 * launch details page for tvepisode
			 */
			double mStarRating = 0;
			if (!TextUtils.isEmpty(episode.getStarRating()))
				mStarRating = Double.parseDouble(episode.getStarRating());

			ActivityUtils.launchDetailsPage(mContext, "TVS",
					episode.getId(), true, episode.getPid(),
					episode.getPaid(), episode.getSeriesId(), mBranding,
					false, episode.getName(), mStarRating);

		}

	};

	/**
	 * Capturing events of season tabs clicks
	 */
	private SeasonCountWidget.SeasonCountClickListener mSeasonCountListener = new SeasonCountWidget.SeasonCountClickListener() {

		@Override
		public void click(SeasonInfo season) {
			// Switching seasons resets previousonScrollStart so the first end-of-list event of the
			// new season may page; getSeasonMetaData also reloads the paging fields when the
			// season is cached.
			mSelectedSeason = season;
			mSelectedMetaData = getSeasonMetaData(season);
			seasonId = season.getSeasonId();
			previousonScrollStart = -1;
			Message msg = new Message();
			msg.what = UPDATE_SEASON_LIST_SECTION;
			msg.obj = season;
			asyncDataHandler.sendMessage(msg);

		}
	};

	/*
	 * Using this async handler to update the UI screen, If UI screen is already loaded
	 */
	private Handler asyncDataHandler = new Handler() {
		// The fragment is taken from the weak reference so each update method can return early
		// when it has been cleared or the fragment is no longer added.
		public final void handleMessage(Message msg) {
			SeasonsFragment seasonFragment = seasonFragmentWeakReference.get();
			if (msg.what == UPDATE_SEASON_SCROLL_SECTION) {
				updateSeasonScrollSection(seasonFragment);
			} else if (UPDATE_SEASON_LIST_SECTION == msg.what) {
				updateSeasonListSection(seasonFragment, msg);
			}

		}

	};

	private void updateSeasonScrollSection(SeasonsFragment seasonFragment) {
		if (seasonFragment == null || !seasonFragment.isAdded()
				|| seasonFragment.isDetached()
				|| seasonFragment.isRemoving())
			return;

		// Sorts the season list in place, highest number first; any failure, such as a missing
		// parent, shows the DATA_UNAVAILABLE message or the default error text instead.
		try {
			mSeasonInfoList = mAllSeasonInfoParent.getSeasonInfo();
			Collections.sort(mSeasonInfoList, mSeasonComparator);
		} catch (Exception e) {
			FiosError err = AppUtils.getErrorObject("DATA_UNAVAILABLE");
			if (err == null) {
				err = AppUtils.getDefaultErrorObject(getActivity(), null);
			}
			resultErrorTextView.setVisibility(View.VISIBLE);
			resultErrorTextView.setText(err.getErrorMessage());
			MsvLog.e(TAG, e.getMessage());
		}

		redrawSeasonsTab();

		// When the list is empty or missing, msg.obj stays null and updateSeasonListSection
		// ignores the message.
		Message msg = new Message();
		msg.what = UPDATE_SEASON_LIST_SECTION;
		if (mSeasonInfoList != null && !mSeasonInfoList.isEmpty()) {
			// If the requested season isn't available, pick the first season
			int position = getItemPositionInList(mSeasonInfoList,
					mRequestSeasonNo);
			msg.obj = (position != -1) ? mSeasonInfoList.get(position)
					: mSeasonInfoList.get(0);
		}
		asyncDataHandler.sendMessage(msg);
	}

	/**
	 * Orders episodes by a number parsed from each episode id. With more than one dash-separated
	 * token the third token is used, minus its first three characters: an id a-b-xyz12 yields 12.
	 * An id with a single token uses it whole.
	 */
	public class EpisodeComparator implements Comparator<TVEpisode> {

		public int compare(TVEpisode episode1, TVEpisode episode2) {
			int comparison = -1;

			try {
				// Episodes are ordered by the number taken from the episode id
				StringTokenizer tok = new StringTokenizer(
						episode1.getEpisodeID(), "-");
				String episode1Number;
				try {
					// With exactly two tokens the third nextToken throws, and an empty id makes
					// the single nextToken throw; both cases use 0.
					if (tok.countTokens() > 1) {
						/* Skip the first and second tokens */
						tok.nextToken();
						tok.nextToken();

						/* Drop the first three characters of the third token */
						String lastStr = tok.nextToken();
						// A third token shorter than three characters throws here and reaches the
						// outer catch, which leaves the result at -1.
						episode1Number = lastStr.substring(3);
					} else {
						episode1Number = tok.nextToken();
					}
				} catch (NoSuchElementException nse) {
					MsvLog.e(TAG, nse.getMessage());
					episode1Number = "0";
				}
				tok = new StringTokenizer(episode2.getEpisodeID(), "-");
				String episode2Number;
				try {
					if (tok.countTokens() > 1) {
						/* Skip the first and second tokens */
						tok.nextToken();
						tok.nextToken();

						/* Drop the first three characters of the third token */
						String lastStr = tok.nextToken();
						episode2Number = lastStr.substring(3);
					} else {
						episode2Number = tok.nextToken();
					}
				} catch (NoSuchElementException nse) {
					MsvLog.e(TAG, nse.getMessage());
					episode2Number = "0";
				}

				// The extracted numbers are compared as numbers in descending order, so "10" sorts
				// ahead of "9"; values that are not numbers are compared as text. Swapping the
				// operands would make the order ascending.
				try {
					comparison = Integer.valueOf(episode2Number).compareTo(
							Integer.valueOf(episode1Number));
				} catch (NumberFormatException nfe) {
					comparison = episode2Number.compareTo(episode1Number);
				}
			} catch (Exception e) {
				MsvLog.e(TAG, e.getMessage());
			}

			return comparison;
		}
	}

	/**
	 * Sorts seasons by numeric id, highest first: compare(2, 10) gives 10 - 2 = 8, placing 10
	 * ahead. If either id is not a number, the ids are compared as text, still reversed.
	 */
	private Comparator<SeasonInfo> mSeasonComparator = new Comparator<SeasonInfo>() {

		@Override
		public int compare(SeasonInfo season1, SeasonInfo season2) {
			int result = 0;
			try {
				int season2Number = Integer.parseInt(season2.getSeasonId());
				int season1Number = Integer.parseInt(season1.getSeasonId());
				result = season2Number - season1Number;
			} catch (NumberFormatException nfe) {
				MsvLog.e(TAG, nfe.getMessage());
				result = season2.getSeasonId().compareTo(season1.getSeasonId());
			}
			return result;
		}

	};

	/**
	 * Acts only when the message's season is still the selected one, so replies for a season the
	 * user has left are dropped. Cached episodes are sorted and shown, and the pending-page flag
	 * is cleared; an uncached season hides the list and requests page 1, whose reply returns here
	 * through onCommandSuccess.
	 */
	private void updateSeasonListSection(SeasonsFragment seasonFragment,
			Message msg) {
		if (seasonFragment == null
				|| !seasonFragment.isAdded()
				|| seasonFragment.isDetached()
				|| seasonFragment.isRemoving()
				|| (!(msg.obj instanceof SeasonInfo)))
			return;

		if (mSelectedSeason == null)
			return;
		SeasonInfo seasonInfo = (SeasonInfo) msg.obj;
		if (mSelectedSeason.getSeasonId().equalsIgnoreCase(
				seasonInfo.getSeasonId())) {
			if (isSeasonDataAvailable(seasonInfo, seasonFragment.mContext)) {
				List<TVEpisode> episodes = getSeasonInformationFromMap(
						seasonInfo, seasonFragment.mContext);
				EpisodeComparator c = new EpisodeComparator();
				if (episodes != null) {
					Collections.sort(episodes, c);
				}
				getNextPage = false;
				// An empty cached list leaves the list view and the error text as they were.
				if (episodes != null && !episodes.isEmpty()) {
					mAdapter.setEpisodeList(episodes);
					mAdapter.notifyDataSetChanged();
					mEpisodeListView.setVisibility(View.VISIBLE);
					resultErrorTextView.setVisibility(View.GONE);
				}
			} else {
				mEpisodeListView.setVisibility(View.GONE);
				getParticularSeasonInformation(seasonInfo, "1");
			}
		}
	}

	// populate the hashmap to save the serverData and to avoid the continuous
	// call to server
	private void populateSeasonMap(SeasonEpisodeListMetadata seasonListParent) {
		// For a season already in the map, later pages are appended to its episode list and its
		// page count and page number updated; the first page stores the whole metadata object as
		// the entry. Without a TvSeriesDetailsActivity host nothing is cached.
		if (seasonListParent != null && mContext instanceof TvSeriesDetailsActivity) {
			HashMap<String, SeasonEpisodeListMetadata> seasonMap = ((TvSeriesDetailsActivity) mContext)
					.getSeasonsMap();
			SeasonEpisodeListMetadata metadata = seasonMap
					.get(seasonListParent.getSeasonId());
			if (metadata != null) {
				metadata.setPageCount(seasonListParent.getPageCount());
				metadata.setPageNo(seasonListParent.getPageNo());
				metadata.getSeasonInfo().addAll(
						seasonListParent.getSeasonInfo());
			} else {
				seasonMap.put(seasonListParent.getSeasonId(),
						seasonListParent);
			}
		}

	}

	/**
	 * This method called on Success of Fetching Server Datas for
	 * GetAllTVSeasonsInfoJsonCmd and GetTVSeasonEpisodeList
	 */
	@Override
	public void onCommandSuccess(Command c) {
		// Season summaries end the full-screen loading and trigger the selector update; an episode
		// page is cached first, so the list message that follows finds it in the map.
		if (c instanceof GetAllTVSeasonsInfoJsonCmd) {
			mAllSeasonInfoParent = ((GetAllTVSeasonsInfoJsonCmd) c)
					.getAllTvSeasonInfoParent();
			progressBar.setVisibility(View.GONE);
			mSeasons.setVisibility(View.VISIBLE);
			asyncDataHandler.sendEmptyMessage(UPDATE_SEASON_SCROLL_SECTION);
		} else if (c instanceof GetTVSeasonEpisodeList) {

			mProgrssbar.setVisibility(View.GONE);
			mEpisodeListMetadata = ((GetTVSeasonEpisodeList) c)
					.getSeasonEpisodeList();
			// populate the season information from server to hashmap
			populateSeasonMap(mEpisodeListMetadata);
			Message msg = new Message();
			msg.what = UPDATE_SEASON_LIST_SECTION;
			msg.obj = ((GetTVSeasonEpisodeList) c).getSeasonInfo();
			asyncDataHandler.sendMessage(msg);

		}
	}

	/**
	 * This method is used to Show TV Season Information data on success of
	 * GetAllTVSeasonsInfoJsonCmd server request
	 */
	private void showSeasonInfoData() {
		// Hands the summaries to the activity so a recreated fragment can reuse them.
		// isSeasonDataAvailable is called here for the season to show, which also loads its paging
		// fields when it is cached.
		if (mAllSeasonInfoParent != null
				&& mAllSeasonInfoParent.getSeasonInfo()!=null && !mAllSeasonInfoParent.getSeasonInfo().isEmpty()
				&& (mAllSeasonInfoParent.getSeasonInfo().get(0) != null)) {

			// Keep Reference to SeasonInfo for future use
			if (mContext instanceof TvSeriesDetailsActivity) {
				((TvSeriesDetailsActivity) mContext)
						.setAllSeasonInfoParent(mAllSeasonInfoParent);
			}

			int pos = getItemPositionInList(
					mAllSeasonInfoParent.getSeasonInfo(), mRequestSeasonNo);
			SeasonInfo seasonMetaData = (pos != -1) ? mAllSeasonInfoParent
					.getSeasonInfo().get(pos) : mAllSeasonInfoParent
					.getSeasonInfo().get(0);

			if (isSeasonDataAvailable(seasonMetaData, mContext)) {
				// If Season Information is available in the activity's
				// season map
				asyncDataHandler.sendEmptyMessage(UPDATE_SEASON_LIST_SECTION);
			}
			// Otherwise the scroll section's list message asks for the first page.
			asyncDataHandler.sendEmptyMessage(UPDATE_SEASON_SCROLL_SECTION);

		}
	}

	/**
	 * This method is called onFailure of server
	 */
	@Override
	public void onCommandError(Command c, Exception exception) {
		// Restores the indicators the failed request had shown; for a failed next page it clears
		// the pending flag and undoes the page increment, so reaching the end again retries the
		// same page: pageLoadIndex goes from 2 to 3 in onScroll and back to 2 here.
		if (c instanceof GetAllTVSeasonsInfoJsonCmd) {
			progressBar.setVisibility(View.GONE);
			mSeasons.setVisibility(View.VISIBLE);
		} else if (c instanceof GetTVSeasonEpisodeList) {
			mProgrssbar.setVisibility(View.GONE);
			if (getNextPage) {
				getNextPage = false;
				pageLoadIndex--;
			}
		}

		String msg = null, title = null;
		AlertUtil alert = new AlertUtil();

		// Only an INVALID_RETURNCODE service error yields a title, from the error looked up by its
		// code; other errors show a message without a title, and no alert appears when no message
		// is found.
		if (exception instanceof FiOSServiceException) {
			switch (((FiOSServiceException) exception).getErrorType()) {
			case INVALID_RETURNCODE: {
				FiosError error = AppUtils
						.getErrorObject(((FiOSServiceException) exception)
								.getErrorCode());

				msg = error.getErrorMessageWithErrorCode();
				title = error.getErrorTitle();
				break;
			}
			default:
				msg = CommonUtils.getExceptionMessage(getActivity(),
						(FiOSServiceException) exception);
			}

		} else {
			msg = CommonUtils.getErrorMessage(getActivity(), exception);
		}
		if (msg != null) {
			alert.showAlert(msg, title, getActivity());
		}
	}

	/**
	 * Stops download tasks registered under the simple names of both command classes before the
	 * views are torn down.
	 */
	@Override
	public void onDestroyView() {
		// Stop the AsyncTask(If running)
		DownloadJsonTask
				.stopTaskByCommandName(GetAllTVSeasonsInfoJsonCmd.class
						.getSimpleName());
		DownloadJsonTask
				.stopTaskByCommandName(GetTVSeasonEpisodeList.class
						.getSimpleName());
		super.onDestroyView();
	}

	/**
	 * Called when the list scrolls. When the end of the list is reached, the
	 * next page of episodes is retrieved.
	 * 
	 * @param visibleItemCount
	 * @param totalItemCount
	 * @param firstVisibleItem
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Paging runs only when the cached metadata gave a positive total and the last row is
		// visible. Example: page count 3, page number 1, pageLoadIndex 1 and no request pending;
		// the index becomes 2 and page 2 is requested, and the next request waits until
		// getNextPage is cleared.
		if (mTotalSeasons > 0) {
			if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
				HashMap<String, SeasonEpisodeListMetadata> seasonMap = ((TvSeriesDetailsActivity) mContext)
						.getSeasonsMap();

				SeasonEpisodeListMetadata metaData = seasonMap
						.get(mSelectedSeason.getSeasonId());
				int pageCount = 1;
				int pageNo = 1;

				if (metaData != null) {
					try {
						pageCount = Integer.parseInt(metaData.getPageCount());
						pageNo = Integer.parseInt(metaData.getPageNo());
					} catch (NumberFormatException e) {
						// An unparsable page number or count sets pageNo to pageCount, which
						// blocks paging.
						pageNo = pageCount;
						MsvLog.e(TAG, e.getMessage());
					}
					// Each condition stops a redundant request: no pages left, the same
					// end-of-list position as before, an index past the page count, or a request
					// already out.
					if (pageNo < pageCount
							&& firstVisibleItem != previousonScrollStart
							&& pageLoadIndex + 1 <= pageCount
							&& !getNextPage) {
						previousonScrollStart = firstVisibleItem;
						showLoadingListIndicator(true);
						getNextPage = true;
						MsvLog.v(TAG, ">>> Loading More episodes....");
						pageLoadIndex++;
						getParticularSeasonInformation(mSelectedSeason,
								String.valueOf(pageLoadIndex));
					}
				}
			}
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		MsvLog.i(TAG, "onScrollStateChanged");
	}

}
