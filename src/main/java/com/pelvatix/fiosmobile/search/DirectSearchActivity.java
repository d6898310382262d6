/*
 * Runs a keyword title search for the suggestion carried in the launching intent and swaps result
 * screens in and out of one container as the search moves along. onCreate and onNewIntent read the
 * suggestion, its type and a history flag, then doMySearch passes KEYWORD_TITLE queries to
 * doKeywordSearch. That method shows a progress fragment through refreshUI and asks the search
 * manager for results, and its callback either opens one asset directly, opens a more-titles list,
 * or shows the landing fragment. Title clicks lead through list and unfolding fragments or open
 * asset detail. A hand-kept back-stack counter, changed in addFragment, onBackPressed and
 * removeAllFragments, decides when back or pause finishes the activity, and the airplane-mode
 * callbacks show or dismiss an offline dialog.
 */
package com.pelvatix.fiosmobile.search;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.search.callbacks.AutoSuggestionResponseImpl;
import com.pelvatix.fiosmobile.search.callbacks.OnLinearListItemClickListener;
import com.pelvatix.fiosmobile.search.callbacks.OnNonPlayableChannelClickListener;
import com.pelvatix.fiosmobile.search.callbacks.OnTitleClickListener;
import com.pelvatix.fiosmobile.search.callbacks.OnVodListItemClickListener;
import com.pelvatix.fiosmobile.search.callbacks.SearchResponseImpl;
import com.pelvatix.fiosmobile.search.commands.KeywordGenericSearchCommand;
import com.pelvatix.fiosmobile.search.enums.SearchENUM;
import com.pelvatix.fiosmobile.search.fragments.KeywordSearchLandingFragment;
import com.pelvatix.fiosmobile.search.fragments.KeywordSearchMoreTitleFragment;
import com.pelvatix.fiosmobile.search.fragments.LinearListFragment;
import com.pelvatix.fiosmobile.search.fragments.LinearUnfoldingFragment;
import com.pelvatix.fiosmobile.search.fragments.SearchFailureFragment;
import com.pelvatix.fiosmobile.search.fragments.SearchProgressFragment;
import com.pelvatix.fiosmobile.search.fragments.VodListFragment;
import com.pelvatix.fiosmobile.search.fragments.VodUnfoldingFragment;
import com.pelvatix.fiosmobile.search.managers.KeywordSearchManager;
import com.pelvatix.fiosmobile.search.managers.SearchBaseManager;
import com.pelvatix.fiosmobile.search.models.AutoSearchModel;
import com.pelvatix.fiosmobile.search.models.Channel;
import com.pelvatix.fiosmobile.search.models.KeywordSearchModel;
import com.pelvatix.fiosmobile.search.models.Lineartitle;
import com.pelvatix.fiosmobile.search.models.Suggest;
import com.pelvatix.fiosmobile.search.models.Vodtitle;
import com.pelvatix.fiosmobile.ui.activity.MenuActionsBaseActivity;
import com.pelvatix.fiosmobile.ui.view.FiOSAlertDialog;
import com.pelvatix.fiosmobile.utils.common.ActivityUtils;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.util.List;

public class DirectSearchActivity extends MenuActionsBaseActivity implements
		AutoSuggestionResponseImpl, SearchResponseImpl,
		KeywordSearchLandingFragment.OnKeywordSearchActionListener, OnTitleClickListener,
		OnNonPlayableChannelClickListener, OnLinearListItemClickListener,
		OnVodListItemClickListener {

    private static final String TAG = DirectSearchActivity.class.getSimpleName();
	private FragmentManager mFragmentManager;
	private KeywordSearchLandingFragment mKeywordSearchLandingFragment;
	private SearchFailureFragment mSearchFailureFragment;
	private RelativeLayout mSearchResultContainerLayout;
	private RelativeLayout mVoiceProgressLayout;
	private SearchProgressFragment mSearchProgressFragment;
	private VodUnfoldingFragment mVodUnfoldingFragment;
	private LinearUnfoldingFragment mLinearUnfoldingFragment;
	private LinearListFragment mLinearListFragment;
	private VodListFragment mVodListFragment;
	private String searchQuery = null;
	private KeywordSearchMoreTitleFragment mKeywordSearchMoreTitleFragment;
	/**
	 * Counts fragments that addFragment pushed onto the back stack. onBackPressed lowers it when a
	 * result fragment is on top, and removeAllFragments resets it. While it is zero, onPause and
	 * onBackPressed finish the activity instead of popping.
	 */
	private int mBackStackFragmentCount = 0;
	private String logMsg = null;
	/**
	 * Set true in onCreate, onStart and onResume, and false in onPause and onDestroy. While false,
	 * addFragment and refreshUI change nothing, and the airplane-mode callbacks leave the dialog
	 * alone.
	 */
	private boolean mIsActivityVisible;
	/**
	 * Set true once a single asset or a drill-down fragment has been opened. The single-asset
	 * success branch reads it to decide whether to finish. removeAllFragments and onDestroy clear
	 * it.
	 */
	private boolean mIsDirectLaunch = false;
	/**
	 * True from the moment doKeywordSearch sends its request until either callback runs. While it
	 * is true, onBackPressed cancels the request before doing anything else.
	 */
	private boolean mIsKeywordSeachInProgress;
	private Dialog mOfflineModeAlertDialog;
	/**
	 * Keeps repeated airplaneModeEnabled calls from stacking a second offline dialog, and tells
	 * airplaneModeDisabled that there is one to dismiss.
	 */
	private boolean mIsOfflineModeAlertDialogShown;
	/**
	 * Set when an asset detail screen is opened straight from a linear title, so the progress
	 * fragment is still in place. onStart removes that fragment when the user comes back. Every
	 * new search clears the flag.
	 */
	private boolean mShouldRemoveProgress = false;

	public void setIsDirectLaunch(boolean isDirectLaunch) {
		this.mIsDirectLaunch = isDirectLaunch;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MsvLog.d(TAG, "On activity create");
		mShouldRemoveProgress = false;
		super.onCreate(savedInstanceState);

		setContentView(R.layout.new_search_activity);
		mIsActivityVisible = true;
		mSearchResultContainerLayout = (RelativeLayout) findViewById(R.id.search_container);
		mVoiceProgressLayout = (RelativeLayout) findViewById(R.id.voice_progress_layout);
		mFragmentManager = getSupportFragmentManager();

		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		// Intent extras drive the first search. A missing type becomes KEYWORD_TITLE. The query is
		// the suggestion id with spaces trimmed, so " news " becomes "news". With no suggestion
		// id, searchQuery stays null and doMySearch starts no request.
		final Intent intent = getIntent();
		SearchENUM type = (SearchENUM) intent
				.getSerializableExtra("clicked suggestion_type");
		if (type == null) {
			type = SearchENUM.KEYWORD_TITLE;
		}
		Suggest suggest = (Suggest) intent
				.getSerializableExtra("clicked suggestion");
		if (suggest != null && suggest.getId() != null) {
			searchQuery = suggest.getId().trim();
		}
		if (searchView != null) {
			searchView.clearFocus();
		}
		// The history flag defaults to true when the extra is absent. onNewIntent reads this
		// setting from a different extra key.
		final boolean isSaveInDB = intent.getBooleanExtra(
				"AddToHistory", true);
		doMySearch(searchQuery, type, isSaveInDB, suggest);

		clearSearchViewFocus();
		// An empty or null query leaves the action bar title blank.
		if (!TextUtils.isEmpty(searchQuery)) {
			setTitle(searchQuery);
		} else {
			setTitle("");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		mIsActivityVisible = true;
		// Clears the progress fragment left in place after an asset detail screen was opened
		// straight from a linear title.
		if (mSearchProgressFragment != null && mShouldRemoveProgress) {
			removeFragment(mSearchProgressFragment);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mIsActivityVisible = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// With nothing counted on the back stack, for example only the progress fragment showing
		// or a single asset opened directly, leaving the screen ends the activity.
		if (this.mBackStackFragmentCount == 0)
			finish();
		mIsActivityVisible = false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action-bar home arrow goes through onBackPressed, so the counter and title logic
		// also runs for it.
		if (android.R.id.home == item.getItemId()) {
			onBackPressed();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void handleParentalControlClick() {
		MsvLog.i(TAG, "handleParentalControlClick");
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		MsvLog.d(TAG, "On new intent");
		mShouldRemoveProgress = false;
		boolean isSaveDB = true;
		// The flag stays true unless the extra is present. The extra is cast to Boolean.
		if (intent.getSerializableExtra("save_search_in_db") != null) {
			isSaveDB = (Boolean) intent
					.getSerializableExtra("save_search_in_db");
		}
		Suggest suggest = (Suggest) intent
				.getSerializableExtra("clicked suggestion");
		SearchENUM type = (SearchENUM) intent
				.getSerializableExtra("clicked suggestion_type");
		if (type == null) {
			type = SearchENUM.KEYWORD_TITLE;
		}
		// If the new intent carries no suggestion id, the previous searchQuery is kept and
		// searched again.
		if (suggest != null && suggest.getId() != null) {
			searchQuery = suggest.getId().trim();
		}
		// Clears the previous results, the counter and the direct-launch flag before the new
		// search, so stale fragments do not stay under the new ones.
		removeAllFragments();
		// The voice progress layout stays visible until either keyword callback hides it.
		if (mVoiceProgressLayout != null)
			mVoiceProgressLayout.setVisibility(View.VISIBLE);
		doMySearch(searchQuery, type, isSaveDB, suggest);
		clearSearchViewFocus();
		if (!TextUtils.isEmpty(searchQuery)) {
			setTitle(searchQuery);
		} else {
			setTitle("");
		}
	}

	private void clearSearchViewFocus() {

		// Collapses and iconifies the inherited action-bar search widget, but only when its menu
		// item exists.
		if (null != searchItem) {
			searchView.clearFocus();
			searchItem.collapseActionView();
			searchView.setIconified(true);
		}
	}

	public void doMySearch(final String query, final SearchENUM requestedType,
			final boolean isSaveInDB, final Suggest suggest) {
		MsvLog.d(TAG, "NS:: doMySearch for : " + query);

		searchView.onActionViewCollapsed();
		setTitle(query);
		searchQuery = query;
		// Only a non-empty query of type KEYWORD_TITLE starts a request. Every other type just
		// sets the title and the stored query.
		if (!TextUtils.isEmpty(query)) {
			switch (requestedType) {
			case KEYWORD_TITLE:
				doKeywordSearch(query, requestedType, isSaveInDB, suggest);
				break;
			default:
				break;
			}
		}
	}

	private void doKeywordSearch(final String query,
			final SearchENUM requestedType, final boolean isSaveInDB,
			final Suggest suggest) {
		MsvLog.d(TAG, "NS:: doKeywordSearch for : query:" + query + ", Type: "
				+ requestedType);
		if (!TextUtils.isEmpty(query)) {
			setTitle(query);
			mIsKeywordSeachInProgress = true;
			// Shows the progress fragment, added without the back stack, before the request goes
			// out. The response callbacks replace or remove it later.
			refreshUI(Result.SEARCHING, null);
			SearchBaseManager.getInstance(getApplicationContext())
					.getKeywordSearchResult(null, suggest, requestedType,
							query, isSaveInDB, new SearchResponseImpl() {

								@Override
								public void onSearchSuccess(final Object object,
										Command command) {
									// Both callbacks hide the voice progress layout and clear the
									// in-progress flag first.
									if (mVoiceProgressLayout != null)
										mVoiceProgressLayout
												.setVisibility(View.GONE);
									mIsKeywordSeachInProgress = false;
									String keywordLandingType = null;
									if (object != null
											&& object instanceof KeywordSearchModel) {
										logMsg = "Keyword search success for ";
										final KeywordSearchModel keywordSearchResponse = (KeywordSearchModel) object;
										// A model with no usable content shows the failure
										// fragment and reports a failed text search.
										if (SearchUtils
												.isEmpty(object)) {
											// Clears any pending message with code 10 on the
											// inherited searchHandler. Every outcome branch below
											// does the same before changing the UI.
											searchHandler.removeMessages(10);
											refreshUI(Result.FAIL, null);
											logMsg = "Keyword Search Success but Response is empty. ";
											MsvLog.d(TAG, logMsg + query);
											MsvLog.prodLogging(
													TAG,
													"S#: KW-API-error:"
															+ logMsg);
											TrackingHelper
													.trackHydraSearchFailure(
															"Text",
															query, logMsg);
										} else if (SearchUtils.isSingleAsset(
												requestedType, object)) {
											switch (requestedType) {
											case KEYWORD_TITLE:
												launchKeywordTitleAsset(query,
														keywordSearchResponse);
												keywordLandingType = "AD";
												break;
											default:
												break;
											}
											TrackingHelper
													.trackHydraSearchSuccess(
															"Text",
															query,
															keywordLandingType);
											HydraAnalytics
													.getInstance()
													.logHydraSearchSuccessText(
															"Text",
															query,
															keywordLandingType,

															query,
															requestedType
																	.getDisplayType(),
															KeywordGenericSearchCommand
																	.getFinalTextTime());
											if (mSearchFailureFragment != null)
												removeFragment(mSearchFailureFragment);
											// launchKeywordTitleAsset sets mIsDirectLaunch, so
											// this check runs after it has changed the flag.
											if (!mIsDirectLaunch)
												finish();
										} else if (SearchUtils
												.isSingleType(object)) {
											refreshUI(Result.SUCCESS, null);
											SearchUtils.getKeywordType()
													.setKeyword(query);
											onKeywordMoreClicked(
													SearchUtils.getKeywordType(),
													true,
													keywordSearchResponse);
										} else {
											// Mixed results open the landing fragment on the back
											// stack, tracked with the landing type "TVOD".
											keywordLandingType = "TVOD";
											CommonUtils
													.setLaunchFromValue("SearchTitles");
											refreshUI(Result.SUCCESS, null);
											mKeywordSearchLandingFragment = new KeywordSearchLandingFragment(
													query,
													keywordSearchResponse);
											addFragment(
													mKeywordSearchLandingFragment,
													R.id.search_container, true,
													query);
											TrackingHelper
													.trackHydraSearchSuccess(
															"Text",
															query,
															keywordLandingType);
											HydraAnalytics
													.getInstance()
													.logHydraSearchSuccessText(
															"Text",
															query,
															keywordLandingType,

															query,
															requestedType
																	.getDisplayType(),
															KeywordGenericSearchCommand
																	.getFinalTextTime());
											MsvLog.d(TAG, logMsg + query);
										}
										searchHandler.removeMessages(10);
										// The suggestion is saved to history for any response that
										// is a model, the empty case included, but only when the
										// caller asked for it.
										if (isSaveInDB) {
											SearchBaseManager.getInstance(
													getApplicationContext())
													.saveSearchInStorage(suggest);
										}
										MsvLog.prodLogging(TAG,
												"S#: Search success");
									} else {
										// A null or non-model response counts as a failure and
										// shows the failure fragment.
										logMsg = "Keyword search success but Response is not as expected ";
										searchHandler.removeMessages(10);
										TrackingHelper.trackHydraSearchFailure(
												"Text", query,
												logMsg);
										refreshUI(Result.FAIL, null);
										MsvLog.d(TAG, logMsg + query);
										MsvLog.prodLogging(
												TAG,
												"S#: KW-API-error:"
														+ logMsg);
									}
								}

								@Override
								public void onSearchFail(Object object,
										Command command) {
									if (mVoiceProgressLayout != null)
										mVoiceProgressLayout
												.setVisibility(View.GONE);
									logMsg = "Keyword search failure for : ";
									MsvLog.d(TAG, logMsg + query);
									mIsKeywordSeachInProgress = false;
									// Only an Exception failure is logged, tracked and turned into
									// the failure fragment. Any other failure object only hides
									// the voice layout and clears the in-progress flag.
									if (object instanceof Exception) {
										Exception exception = (Exception) object;
										MsvLog.prodLogging(TAG,
												"S#: KW-API-error:"
														+ exception.getMessage());
										TrackingHelper
												.trackHydraSearchFailure(
														"Text",
														query,
														exception.getMessage());
										HydraAnalytics
												.getInstance()
												.logHydraSearchFailureText(
														exception,
														"Text",
														query,
														requestedType
																.getDisplayType(),
														KeywordGenericSearchCommand
																.getFinalTextTime());
										refreshUI(Result.FAIL, exception);
									}
								}
							});
		}
	}

	private void launchKeywordTitleAsset(String query,
			KeywordSearchModel keywordSearchResponse) {
		// Marks the direct launch before any route below adds fragments or starts another screen.
		this.setIsDirectLaunch(true);
		// The static VOD-title flag decides which list the single asset is taken from. The first
		// element of that list is used.
		if (KeywordSearchLandingFragment.isTitleVod()) {
			CommonUtils.setLaunchFromValue("SearchVodTitle");
			final Vodtitle singleVodAsset = (Vodtitle) keywordSearchResponse
					.getVodtitles().get(0);
			onVodTitleClick(query, singleVodAsset);
		} else {
			CommonUtils.setLaunchFromValue("SearchLinearTitle");
			final Lineartitle singleLinearAsset = (Lineartitle) keywordSearchResponse
					.getLineartitles().get(0);
			// A linear title with both a detail id and an id type needs another list request.
			// false is passed because the progress fragment is still showing from the keyword
			// search.
			if ((singleLinearAsset.getDetailid() != null && singleLinearAsset
					.getIdtype() != null)) {
				onLinearTitleClick(query, singleLinearAsset, false);
			} else if (SearchUtils.isFoldedTitle(singleLinearAsset)) {
				launchUnfoldingFragment(query, singleLinearAsset);
			} else {
				// With no list request and no unfolding, detail opens at position 0, and the
				// progress fragment is marked for removal when the user returns.
				SearchUtils.launchAssetDetailFromLinearTitle(
						singleLinearAsset, this,
						0);
				mShouldRemoveProgress = true;
			}
		}

	}

	@Override
	public void cleanUpResources() {
		MsvLog.i(TAG, "cleanUpResources");
	}

	@Override
	public void airplaneModeEnabled() {
		MsvLog.d(TAG, "airplaneModeEnabled()");
		// The dialog appears only while the activity is visible and no offline dialog is already
		// up.
		if (mIsActivityVisible && !mIsOfflineModeAlertDialogShown) {
			showOfflineMessageDialog();
		}
	}

	@Override
	public void airplaneModeDisabled() {
		MsvLog.d(TAG, "airplaneModeDisabled()");
		// Dismisses the dialog only while visible. If the activity is not visible, the dialog and
		// its flag stay as they are.
		if (mIsActivityVisible && mOfflineModeAlertDialog != null
				&& mIsOfflineModeAlertDialogShown) {
			mOfflineModeAlertDialog.dismiss();
			mIsOfflineModeAlertDialogShown = false;
		}
	}

	@Override
	public void autoSuggestionResponseCallback(final String query,
			final AutoSearchModel responseModel) {
		super.autoSuggestionResponseCallback(query, responseModel);
	}

	// SearchResponseImpl interface methods
	@Override
	public void onSearchSuccess(Object object, Command command) {
		MsvLog.i(TAG, "onSearchSuccess");
	}

	@Override
	public void onSearchFail(Object object, Command command) {
		MsvLog.i(TAG, "onSearchFail");
	}

	private void addFragment(Fragment fragment, int containerViewId,
			boolean doBackStack, String searchQuery) {
		MsvLog.d(TAG, "add fragment for " + fragment);
		// While the activity is not visible the call does nothing at all: no fragment is shown and
		// the counter does not change.
		if (mIsActivityVisible) {
			MsvLog.i(TAG, "NS:: addFragment called.................for fragment "
					+ fragment);
			FragmentTransaction fragmentTransaction = mFragmentManager
					.beginTransaction();
			setTitle(searchQuery);
			// Back-stack adds replace the container content and name the entry after the query,
			// which onBackPressed later reads as the title. Other adds, used only for the progress
			// fragment, stack on top and are not counted.
			if (doBackStack) {
				fragmentTransaction.replace(containerViewId, fragment);
				fragmentTransaction.addToBackStack(searchQuery);
				mBackStackFragmentCount++;
			} else {
				fragmentTransaction.add(containerViewId, fragment);
			}
			fragmentTransaction.commit();
			// Runs the transaction at once, so findFragmentById in onBackPressed sees the new
			// fragment right away.
			mFragmentManager.executePendingTransactions();
			mSearchResultContainerLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		MsvLog.v(getClass().getSimpleName(), "onSaveInstanceState():: "
				+ getClass().getName());
	}

	private void removeFragment(Fragment fragment) {
		MsvLog.i(TAG, "NS:: removeFragment called.................fragment "
				+ fragment);
		FragmentTransaction fragmentTransaction = mFragmentManager
				.beginTransaction();
		fragmentTransaction.remove(fragment);
		// Uses state-loss-tolerant commit, so removals still go through when they run after state
		// has been saved, such as from onStart or a late callback. The removal is then run at
		// once.
		fragmentTransaction.commitAllowingStateLoss();
		mFragmentManager.executePendingTransactions();
	}

	// OnKeywordSearchActionListener interface method
	@Override
	public void onKeywordMoreClicked(SearchENUM clickedType,
			boolean forFreshSearch, KeywordSearchModel keywordSearchModel) {
		String keywordLandingType = null;
		Bundle bundle = new Bundle();
		// Passes the result model to the more-titles fragment as a serializable argument.
		bundle.putSerializable("keyword_model", keywordSearchModel);
		switch (clickedType) {
		case KEYWORD_TITLE:
			// The VOD-title flag picks VOD or linear mode, the landing type ("ODG" or "TVG") and
			// the page count. For example, a VOD result with totvodcnt 42 calls setPageCount(42).
			mKeywordSearchMoreTitleFragment = new KeywordSearchMoreTitleFragment(
					clickedType.getKeyword(),
					KeywordSearchLandingFragment.isTitleVod(), forFreshSearch);
			mKeywordSearchMoreTitleFragment.setArguments(bundle);
			addFragment(mKeywordSearchMoreTitleFragment, R.id.search_container,
					true, clickedType.getKeyword());
			if (KeywordSearchLandingFragment.isTitleVod()) {
				keywordLandingType = "ODG";
			} else {
				keywordLandingType = "TVG";
			}
			CommonUtils
					.setLaunchFromValue(KeywordSearchLandingFragment
							.isTitleVod() ? "SearchVodTitle"
							: "SearchLinearTitle");
			if (keywordSearchModel != null) {
				KeywordSearchManager
						.getInstance()
						.setPageCount(
								KeywordSearchLandingFragment.isTitleVod() ? keywordSearchModel
										.getTotvodcnt() : keywordSearchModel
										.getTotlinearcnt());
			}
			break;
		default:
			break;
		}
		// Tracking runs for every clicked type. For types other than KEYWORD_TITLE the landing
		// type stays null.
		TrackingHelper.trackHydraSearchSuccess("Text",
				clickedType.getKeyword(), keywordLandingType);
		HydraAnalytics.getInstance().logHydraSearchSuccessText(
				"Text", clickedType.getKeyword(),
				keywordLandingType, clickedType.getKeyword(),
				clickedType.getDisplayType(),
				KeywordGenericSearchCommand.getFinalTextTime());
	}

	@Override
	public void onLinearTitleClick(final String keyword, Lineartitle selectedItem,
			final boolean shouldRemoveProgress) {
		// A title with a detail id and an id type needs a list request. A folded title unfolds in
		// place. Any other title opens asset detail.
		if ((selectedItem.getDetailid() != null && selectedItem.getIdtype() != null)) {
			// Callers that already show the progress fragment pass false, so a second one is not
			// added.
			if (shouldRemoveProgress) {
				refreshUI(Result.SEARCHING, null);
			}
			SearchBaseManager.getInstance(getApplicationContext())
					.getListResult(selectedItem.getReqseasonno(),
							selectedItem.getReqepisodenum(),
							selectedItem.getIdtype(),
							SearchENUM.LIST_KEYWORD_LINEAR,
							selectedItem.getDetailid(),
							new SearchResponseImpl() {

								@Override
								public void onSearchSuccess(final Object object,
										Command command) {
									if (object != null
											&& object instanceof KeywordSearchModel) {
										logMsg = "Keyword search success for ";
										final KeywordSearchModel keywordSearchResponse = (KeywordSearchModel) object;
										if (SearchUtils
												.isEmpty(keywordSearchResponse)) {
											searchHandler.removeMessages(10);
											refreshUI(Result.FAIL, null);
											logMsg = "Keyword Search Success but Response is empty. ";
											MsvLog.prodLogging(
													TAG,
													"S#: KW-API-error:"
															+ logMsg);
										} else if (keywordSearchResponse
												.getListitemcnt().intValue() > 1) {
											launchLinearListFragment(
													keyword,
													keywordSearchResponse
															.getListitems());
										} else if (keywordSearchResponse
												.getListitemcnt().intValue() == 1) {
											if (SearchUtils
													.isFoldedTitle((Lineartitle) keywordSearchResponse
															.getListitems()
															.get(0))) {
												launchUnfoldingFragment(
														keyword,
														(Lineartitle) keywordSearchResponse
																.getListitems()
																.get(0));
											} else {
												refreshUI(Result.SUCCESS, null);
												SearchUtils
														.launchAssetDetailFromLinearTitle(
																(Lineartitle) keywordSearchResponse
																		.getListitems()
																		.get(0),
																DirectSearchActivity.this,
																0);
											}
										}
										searchHandler.removeMessages(10);
										MsvLog.prodLogging(TAG,
												"S#: Search success");
									} else {
										logMsg = "Keyword search success but Response is not as expected ";
										searchHandler.removeMessages(10);
										refreshUI(Result.FAIL, null);
										MsvLog.prodLogging(
												TAG,
												"S#: KW-API-error:"
														+ logMsg);
									}
								}

								@Override
								public void onSearchFail(Object object,
										Command command) {
									final Exception exception = (Exception) object;
									// A failed list request shows the failure fragment and logs
									// the exception.
									refreshUI(Result.FAIL, exception);
								}
							});
		} else if (SearchUtils.isFoldedTitle(selectedItem)) {
			launchUnfoldingFragment(keyword, selectedItem);
		} else {
			SearchUtils.launchAssetDetailFromLinearTitle(selectedItem, this,
					0);
			// The progress fragment shown by the keyword search stays until onStart removes it
			// when the user returns.
			mShouldRemoveProgress = true;
		}
	}

	@Override
	public void onVodTitleClick(String keyword, Vodtitle selectedItem) {
		String mKeyword;
		// A folded VOD title opens its list fragment on the back stack. Any other VOD title opens
		// asset detail at position 0.
		if (SearchUtils.isFoldedTitle(selectedItem)) {
			mKeyword = keyword;
			mVodListFragment = new VodListFragment(mKeyword, selectedItem);
			addFragment(mVodListFragment, R.id.search_container, true, mKeyword);
		} else {
			SearchUtils.launchAssetDetailFromVodTitle(selectedItem, this,
					0);
		}
	}

	@Override
	public void onNonPlayableChannelClick(Channel selectedItem, String query,
			SearchENUM requestedType, boolean isSaveInDB, Suggest suggest) {

	}

	private void launchUnfoldingFragment(String keyword,
			Lineartitle selectedItem) {
		refreshUI(Result.SUCCESS, null);
		String mTitleString;
		// The screen title prefers the episode title over the show title. The chosen text also
		// names the back-stack entry, so back restores it.
		if (!TextUtils.isEmpty(selectedItem.getEpisodettl())) {
			mTitleString = selectedItem.getEpisodettl();
		} else {
			mTitleString = selectedItem.getTitle();
		}
		setTitle(mTitleString);
		mLinearUnfoldingFragment = new LinearUnfoldingFragment(keyword,
				selectedItem);
		addFragment(mLinearUnfoldingFragment, R.id.search_container, true,
				mTitleString);
		
        // Marks a drill-down so later single-asset checks treat this as a direct launch.
        this.setIsDirectLaunch(true);
	}

	private void launchUnfoldingFragment(String keyword, Vodtitle selectedItem) {
		refreshUI(Result.SUCCESS, null);
		mVodUnfoldingFragment = new VodUnfoldingFragment(keyword, selectedItem);
		addFragment(mVodUnfoldingFragment, R.id.search_container, true, keyword);

        this.setIsDirectLaunch(true);
	}

	public void launchLinearListFragment(String keyword,
			List<Lineartitle> listTitles) {
		refreshUI(Result.SUCCESS, null);
		mLinearListFragment = new LinearListFragment(keyword, listTitles);
		addFragment(mLinearListFragment, R.id.search_container, true, keyword);
		this.setIsDirectLaunch(true);
	}

	// OnLinearListItemClickListener interface method
	@Override
	public void onLinearListItemClick(String keyword, Lineartitle selectedItem) {
		// Picking an item in the linear list always opens its unfolding fragment, whether or not
		// the item is folded.
		launchUnfoldingFragment(keyword, selectedItem);
	}

	@Override
	public void onVodListItemClick(String keyword, Vodtitle selectedItem, int position) {
        SearchUtils.launchAssetDetailFromVodTitle(selectedItem, this, position);
	}

	private void refreshUISearch() {
		// Removes any earlier failure fragment so progress does not sit above it. Progress is
		// added without the back stack, so it never changes the counter.
		if (mSearchFailureFragment != null)
			removeFragment(mSearchFailureFragment);
		mSearchProgressFragment = new SearchProgressFragment();
		addFragment(mSearchProgressFragment, R.id.search_container, false,
				searchQuery);
		MsvLog.d(TAG, "..................searching fragment................");
	}

	private void refreshUI(Result result, Exception exception) {
		if (exception != null) {
			MsvLog.e(TAG, exception);
		}
		// All fragment changes are skipped while the activity is not visible, but the exception is
		// still logged.
		if (mIsActivityVisible) {
			switch (result) {
			case SEARCHING:
				refreshUISearch();
				break;
			case SUCCESS:
				refreshUISuccess();
				break;
			case FAIL:
				refreshUIFail();
				break;
			default:
				break;
			}
		}
	}

	private void refreshUISuccess() {
		if (mSearchFailureFragment != null)
			removeFragment(mSearchFailureFragment);
		if (mSearchProgressFragment != null)
			removeFragment(mSearchProgressFragment);
	}

	private void refreshUIFail() {
		if (mSearchProgressFragment != null)
			removeFragment(mSearchProgressFragment);
		// The failure fragment goes on the back stack and is counted, so back pops it like any
		// other result screen.
		mSearchFailureFragment = new SearchFailureFragment(searchQuery);
		addFragment(mSearchFailureFragment, R.id.search_container, true,
				searchQuery);
	}

	private enum Result {
		SEARCHING, SUCCESS, FAIL
	};

	/**
	 * Removes each tracked fragment that has been created and resets the counter and direct-launch
	 * flag. The fragment fields keep their references.
	 */
	private void removeAllFragments() {
		MsvLog.d(TAG, "remove all fragments called");
		if (mSearchFailureFragment != null)
			removeFragment(mSearchFailureFragment);
		if (mSearchProgressFragment != null)
			removeFragment(mSearchProgressFragment);
		mIsDirectLaunch = false;
		mBackStackFragmentCount = 0;
		if (mKeywordSearchLandingFragment != null)
			removeFragment(mKeywordSearchLandingFragment);
		if (mKeywordSearchMoreTitleFragment != null)
			removeFragment(mKeywordSearchMoreTitleFragment);
		if (mLinearUnfoldingFragment != null)
			removeFragment(mLinearUnfoldingFragment);
		if (mVodUnfoldingFragment != null)
			removeFragment(mVodUnfoldingFragment);
		if (mLinearListFragment != null)
			removeFragment(mLinearListFragment);
		if (mVodListFragment != null)
			removeFragment(mVodListFragment);
	}

	@Override
	public void onBackPressed() {
		int count = mFragmentManager.getBackStackEntryCount();
		// During a search, back cancels the request and then goes on to the pop logic below.
		// Otherwise an open search widget is collapsed and nothing else happens.
		if (mIsKeywordSeachInProgress) {
			SearchBaseManager.getInstance(getApplicationContext())
					.cancelKeywordSearch();
			mIsKeywordSeachInProgress = false;
			mSearchResultContainerLayout.setVisibility(View.VISIBLE);
		} else if (!searchView.isIconified()) {
			searchView.onActionViewCollapsed();
			return;
		}
		final Fragment fragment = mFragmentManager
				.findFragmentById(R.id.search_container);
		// Only result fragments lower the counter. With progress on top, the counter is left as it
		// is.
		if (fragment instanceof KeywordSearchLandingFragment
				|| fragment instanceof KeywordSearchMoreTitleFragment
				|| fragment instanceof LinearUnfoldingFragment
				|| fragment instanceof VodUnfoldingFragment
				|| fragment instanceof SearchFailureFragment
				|| fragment instanceof LinearListFragment
				|| fragment instanceof VodListFragment) {
			mBackStackFragmentCount--;
			searchView.onActionViewCollapsed();
			if (mBackStackFragmentCount > 0) {
				String title = null;
				try {
					// After the pop, the entry at count - 2 becomes the top one. With three
					// entries, the name at index 1 becomes the title. With fewer than two entries
					// the lookup throws, which is logged, and the title is blanked.
					title = mFragmentManager.getBackStackEntryAt(count - 2)
							.getName();
				} catch (Exception e) {
					MsvLog.e(TAG, e);
				}
				if (!TextUtils.isEmpty(title)) {
					setTitle(title);
				} else {
					setTitle("");
				}
			}
		}
		// When no counted fragments remain, the activity finishes instead of popping its last
		// back-stack entry.
		if (mBackStackFragmentCount <= 0) {
			finish();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Releases view, manager and dialog references, dismissing the dialog first if it is
			// still showing. The try block only logs any failure.
			mIsDirectLaunch = false;
			mIsActivityVisible = false;
			if (mSearchResultContainerLayout != null) {
				mSearchResultContainerLayout = null;
			}
			if (mFragmentManager != null) {
				mFragmentManager = null;
			}
			if (mOfflineModeAlertDialog != null) {
				if (mOfflineModeAlertDialog.isShowing()) {
					mOfflineModeAlertDialog.dismiss();
				}
				mOfflineModeAlertDialog = null;
			}
			if (mVoiceProgressLayout != null)
				mVoiceProgressLayout = null;
		} catch (Exception e) {
			MsvLog.e(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Offline dialog message to be displayed when network
	 * connection is not available
	 */
	private void showOfflineMessageDialog() {
		final FiOSAlertDialog.Builder alert = new FiOSAlertDialog.Builder(this);
		alert.setMessage(getResources().getString(R.string.NO_NETWORK));
		alert.setPositiveButton(getString(R.string.retry),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Retry checks connectivity again. If the device is still offline, the
						// dialog is rebuilt. Otherwise it is simply dismissed.
						if (!CommonUtils.isConnectedToInternet()) {
							mOfflineModeAlertDialog.dismiss();
							showOfflineMessageDialog();
						} else {
							mOfflineModeAlertDialog.dismiss();
						}

					}
				});

		alert.setNegativeButton(getString(R.string.go_to_my_library),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Switches to offline browsing, sends broadcasts telling the home and
						// product-detail screens to finish, then opens the downloaded-content
						// screen.
						CommonUtils.setBrowseOfflineMode(true);
						final Intent closeActivityIntent = new Intent(
								"CLOSEHOMEACTIVITY");
						closeActivityIntent.putExtra(
								"FINISH", true);
						sendBroadcast(closeActivityIntent);
						final Intent closeProductDetails = new Intent(
								"CLOSEPRODUCTDETAILSACTIVITY");
						closeProductDetails.putExtra(
								"FINISH", true);
						sendBroadcast(closeProductDetails);
						ActivityUtils
								.launchDownloadedDataActivity(DirectSearchActivity.this);
					}
				});
		mOfflineModeAlertDialog = alert.create();
		// The dialog cannot be cancelled. The shared key listener handles the keys pressed while
		// it is shown.
		mOfflineModeAlertDialog.setCancelable(false);
		mOfflineModeAlertDialog.show();
		mOfflineModeAlertDialog.setOnKeyListener(CommonUtils.SearchKeyListener);
		mIsOfflineModeAlertDialogShown = true;
	}

}
