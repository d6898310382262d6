/*
 * Builds the action bar shared by the app's screens: a search view with live suggestions and
 * recent searches, a clear/mic button, and remote and set-top-box items whose icon and title
 * follow the connection state. onCreate creates a RemoteController and registers the wifi and
 * airplane receivers, which onDestroy unregisters. onCreateOptionsMenu wires listeners that post
 * typed text through searchHandler to SearchBaseManager, whose answers arrive in
 * autoSuggestionResponseCallback or storageCallback and are both passed to updateSuggestions.
 * Connectivity callbacks update isRemoteConnecting and invalidate the menu, so
 * onPrepareOptionsMenu and setRemoteVisibility redraw the remote items.
 */
package com.pelvatix.fiosmobile.ui.activity;

import android.Manifest;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelvatix.argon.rem.MiraController;
import com.pelvatix.argon.rem.RemoteControlBlackBoard;
import com.pelvatix.argon.rem.RemoteController;
import com.pelvatix.argon.rem.SetTopBoxConnectivityListener;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.data.TVProgram;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.mm.device.DeviceIdentity;
import com.pelvatix.fiosmobile.search.GlobalSearchActivity;
import com.pelvatix.fiosmobile.search.SearchUtils;
import com.pelvatix.fiosmobile.search.adapters.SuggestionsCursorAdapter;
import com.pelvatix.fiosmobile.search.callbacks.AutoSuggestionResponseImpl;
import com.pelvatix.fiosmobile.search.callbacks.StorageCallback;
import com.pelvatix.fiosmobile.search.enums.SearchENUM;
import com.pelvatix.fiosmobile.search.managers.SearchBaseManager;
import com.pelvatix.fiosmobile.search.managers.VoiceSearchManager;
import com.pelvatix.fiosmobile.search.models.AutoSearchModel;
import com.pelvatix.fiosmobile.search.models.Suggest;
import com.pelvatix.fiosmobile.ui.view.FiOSTypefaceManager;
import com.pelvatix.fiosmobile.utils.common.AirplaneModeListener;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DVREditListener;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.HydraAuthManagerUtils;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.common.WifiBroadcastReceiver;
import com.pelvatix.fiosmobile.utils.common.WifiConnectivityListener;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must implement handleParentalControlClick. The activity itself is the listener for
 * set-top-box connectivity, wifi, airplane mode, stored recent searches and autosuggestion
 * responses, so those callbacks all land on the instance that registered them.
 */
public abstract class MenuActionsBaseActivity extends BaseActivity implements SetTopBoxConnectivityListener, WifiConnectivityListener, AirplaneModeListener,StorageCallback,AutoSuggestionResponseImpl {
	public static final String TAG = MenuActionsBaseActivity.class.getSimpleName();
	/**
	 * Static, so every instance shares the search view from whichever menu was created last; it
	 * stays null until a menu exists, which is why onPause, setSearchViewMaxWidth and
	 * getSuggestion check it.
	 */
	protected static SearchView searchView = null;
	protected static MenuItem searchItem;
	/**
	 * While false, the next non-empty text change shows recent searches instead of fetching
	 * suggestions and sets the flag back to true. It is cleared when a suggestion is opened in
	 * place inside GlobalSearchActivity.
	 */
	public static boolean isSearchEnable = true;
	/**
	 * Static, so setDrawerOpened on any instance changes the value every instance reports.
	 */
	private static boolean isDrawerOpened = false;
	protected RemoteController remoteController;
	private SharedPreferences prefs;
	private String deviceId;
	/**
	 * True only between onSetTopBoxConnecting and the next connected, disconnected or failed
	 * callback or onPause; setRemoteVisibility uses it to pick the pairing icon.
	 */
	private boolean isRemoteConnecting;
	private WifiBroadcastReceiver wifiReceiver;
	private DrawerLayout mDrawerLayout;
	private SearchBaseManager searchBaseManager = null;
	private SuggestionsCursorAdapter mRomSuggestionAdapter;
	private List<Suggest> mSuggestionList = new ArrayList<Suggest>();
	/**
	 * Latest trimmed query text. autoSuggestionResponseCallback ignores any response whose query
	 * string does not match it (ignoring case), so answers for earlier text are dropped.
	 */
	private String mQuery = null;
	private DVREditListener mEditListener;
	/**
	 * Messages with what 10 carry the query string. Senders remove pending 10 messages first, so
	 * only the newest queued query is processed. The no-argument Handler binds to the looper of
	 * the thread that constructs the activity.
	 */
	protected Handler searchHandler = new Handler() {
	        public void handleMessage(android.os.Message msg) {
	        	// onDestroy nulls searchBaseManager, so it is fetched again here before use.
	        	if(searchBaseManager == null) {
	        		searchBaseManager = SearchBaseManager.getInstance(MenuActionsBaseActivity.this);	
	        	}
	        	searchBaseManager.getAutoSuggestions((String)msg.obj,MenuActionsBaseActivity.this);
	        };
	};
	private WeakReference<MenuActionsBaseActivity> weakActivity;
	/**
	 * Holds the query only when it was exactly three characters long and null otherwise; duration
	 * logging in autoSuggestionResponseCallback runs only while it is non-empty.
	 */
	private String mAutoHydraLogText;
	/**
	 * The animation currently running on the mic button, kept so setMicAnimation(false) and
	 * onDestroy can stop it.
	 */
	private AnimationDrawable mFrameAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		weakActivity = new WeakReference<>(this);
		deviceId = DeviceIdentity.getDeviceUniqueID();
		prefs = getSharedPreferences("fiostv.pref", MODE_PRIVATE);
		// Passing this as the listener routes the controller's onSetTopBox callbacks to this
		// activity. The controller is also published to the application object, and onResume
		// publishes it again so the resumed activity's controller is the current one.
		remoteController = new RemoteController(this, deviceId, prefs, this);
		FiosTVApplication.getInstance().setRemoteController(remoteController);
		// Calls the private no-argument method for airplane mode, not the Context overload.
		registerReceiver();
		
		wifiReceiver = new WifiBroadcastReceiver(this);
		// A registration failure is only logged and onCreate continues.
		try {
			registerReceiver(wifiReceiver, new IntentFilter(
					ConnectivityManager.CONNECTIVITY_ACTION));
		} catch (IllegalArgumentException e) {
			MsvLog.d("FiosTV", e.getMessage());
		}
		// Fetched here so the listeners installed in onCreateOptionsMenu can use the manager from
		// the start.
		searchBaseManager = SearchBaseManager.getInstance(this);
		CommonUtils.initFreebeeSDK();
	}
	/**
	 * Registers the receiver for airplane mode changes.
	 */
	private void registerReceiver() {

		// Listens for these two action strings; mAirplaneReceiver maps them to airplaneModeEnabled
		// and airplaneModeDisabled.
		final IntentFilter mAirplaneReceiverIntentFilter = new IntentFilter();
		mAirplaneReceiverIntentFilter.addAction("airplane_mode_on");
		mAirplaneReceiverIntentFilter.addAction("airplane_mode_off");
		registerReceiver(mAirplaneReceiver, mAirplaneReceiverIntentFilter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Inflate the menu; this adds items to the action bar if it is present.
	    MenuInflater inflater = getMenuInflater();

		// VAS accounts get a different menu resource, and onPrepareOptionsMenu skips
		// setRemoteVisibility for them.
		if(FiosTVApplication.isVASAccount()) {
			inflater.inflate(R.menu.menu_home_activity_for_vas, menu);
		} else {
			inflater.inflate(R.menu.menu_home_activity, menu);
		}

	    // The search item and its action view are dereferenced directly below, so both menu
	    // resources must define menu_search. The remote and set-top-box name items are
	    // null-checked wherever they are used.
	    searchItem = menu.findItem(R.id.menu_search);
	    final MenuItem remote = menu.findItem(R.id.menu_remote);
	    final MenuItem menuSTBName = menu.findItem(R.id.menu_stb_name);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
	    searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();

	    // Applied now because searchView was only just assigned; onConfigurationChanged applies it
	    // again on rotation.
	    setSearchViewMaxWidth(getResources().getConfiguration());
	    if(this instanceof GlobalSearchActivity){
	    	if( remote != null) remote.setVisible(false);
	    }
	    // When the guide overlay was opened at startup, the remote, set-top-box and search items
	    // are all hidden.
	    if((this instanceof GuideOverlayHelpActivity) && GuideOverlayHelpActivity.isFromStartup()){
	    	if( remote != null) remote.setVisible(false);
	    	if( menuSTBName != null) menuSTBName.setVisible(false);
	    	if(searchItem!=null)
	    		searchItem.setVisible(false);
	    }
	    // The close button doubles as the mic button. Its tag records the current role, either
	    // search_cancel_btn for clear or collapse, or search_mic_btn for voice, and the click
	    // listener reads that tag.
	    final ImageView searchCloseBtn = (ImageView) searchView.findViewById(R.id.search_close_btn);

	    final SearchView.SearchAutoComplete mSearchSrcTextView = (SearchView.SearchAutoComplete) searchView
			.findViewById(R.id.search_src_text);
	    mSearchSrcTextView.setBackgroundColor(getResources().getColor(
			R.color.white));
	    mSearchSrcTextView
			.setTextColor(getResources().getColor(R.color.black));
	    mSearchSrcTextView.setHintTextColor(getResources().getColor(
			R.color.voice_hint));

	    // Reads SearchView's private mSearchHintIcon by reflection to tint the hint icon. If the
	    // field is missing or inaccessible, the stack trace is printed and the icon is left
	    // untinted.
	    Drawable searchDrawable = null;
	    try {
		Field f = SearchView.class.getDeclaredField("mSearchHintIcon");
		f.setAccessible(true);
		searchDrawable = (Drawable) f.get(searchView);
		if (searchDrawable != null) {
		    searchDrawable.setColorFilter(
				    getResources().getColor(R.color.voice_hint),
				    PorterDuff.Mode.SRC_IN);
		}
	    } catch (IllegalAccessException e) {
		e.printStackTrace();
	    } catch (NoSuchFieldException e) {
		e.printStackTrace();
	    }


	    // Both branches show the pulse drawable and differ only in whether it animates and in the
	    // tag. With voice disabled, a tap clears or collapses instead of starting voice.
	    // setMicAnimation casts this drawable to AnimationDrawable, so mic_anim_pulse must be an
	    // animation drawable.
	    if (!VoiceSearchManager.getInstance().isVoiceSearchEnabled()) {
		searchCloseBtn.setImageDrawable(ContextCompat.getDrawable(MenuActionsBaseActivity.this, R.drawable.mic_anim_pulse));
		setMicAnimation(false, searchCloseBtn);
		searchCloseBtn.setTag(R.drawable.search_cancel_btn);
	    } else {
		searchCloseBtn.setImageDrawable(ContextCompat.getDrawable(MenuActionsBaseActivity.this, R.drawable.mic_anim_pulse));
		setMicAnimation(true, searchCloseBtn);
		searchCloseBtn.setTag(R.drawable.search_mic_btn);
	    }

	    searchCloseBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Looks up the cancel drawable id by name and compares it with the tag. A tag
				// equal to that id clears a non-empty query or collapses an empty one; any other
				// tag starts the voice path.
				int id = searchView.getContext()
						.getResources()
						.getIdentifier("search_cancel_btn", "drawable", getPackageName());
				int currentTag = (int) v.getTag();
				if (currentTag == id) {
					if (searchView.getQuery().length() > 0) {
						searchView.setQuery("", true);
					} else {
						searchView.onActionViewCollapsed();
					}
				} else {

					// Check for permission...
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						int permissionCheck = ContextCompat.checkSelfPermission(MenuActionsBaseActivity.this,
								Manifest.permission.RECORD_AUDIO);
						if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
							CommonUtils.launch_VoiceSearchScreen(MenuActionsBaseActivity.this);

						} else {
							ActivityCompat.requestPermissions(MenuActionsBaseActivity.this,
									new String[]{Manifest.permission.RECORD_AUDIO},
									2);
							HydraAnalytics.getInstance().logVoiceMicPermissionDialog(
									"Mic permission setup dialog shown", VoiceSearchManager.getVoiceSessionId());
						}
					} else { // Below API 23: check if the one time voice message was seen
						if (FiosPrefManager.getPreferenceManager(MenuActionsBaseActivity.this).isOneTimeVoiceMessageSeen()) {
							CommonUtils.launch_VoiceSearchScreen(MenuActionsBaseActivity.this);
							setMicAnimation(false, searchCloseBtn);
						} else {
							CommonUtils.showVoiceSearchInfoDialog(MenuActionsBaseActivity.this);

						}
					}
				}

			}
		});


	    final View mSearchEditFrame = searchView
		    .findViewById(R.id.search_edit_frame);
	    mSearchEditFrame.setBackgroundColor(getResources().getColor(
		    R.color.white));
	    // Changes in the edit frame's visibility serve as the expand and collapse signal.
	    // oldVisibility starts at -1, which matches none of View's visibility constants, so the
	    // first layout pass always counts as a change.
	    ViewTreeObserver vto = mSearchEditFrame.getViewTreeObserver();
	    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		int oldVisibility = -1;

		@Override
		public void onGlobalLayout() {

		    int currentVisibility = mSearchEditFrame.getVisibility();
		    if (currentVisibility != oldVisibility) {
			if (currentVisibility == View.VISIBLE) {
				TrackingHelper.trackSearchInitiated("Text");
				HydraAnalytics.getInstance().logTextSearchTapped("Search Button tapped");
				if (remote != null)
					remote.setVisible(false);
				if (menuSTBName != null)
					menuSTBName.setVisible(false);
				if (mEditListener != null)
					mEditListener.searchViewExpanded();
				VoiceSearchManager.getInstance().connectSession();
				searchView.requestFocus();

				// Expanding search on the home screen closes its navigation drawer.
				if (MenuActionsBaseActivity.this instanceof HomeActivity) {
					mDrawerLayout = (DrawerLayout) MenuActionsBaseActivity.this
							.findViewById(R.id.drawer_layout);
					mDrawerLayout.closeDrawers();

				}


				// Restores suggestions for text already in the field when search reopens.
				// Non-empty text shows the loading cursor and posts a what 10 request; empty text
				// loads recent searches.
				String query = searchView.getQuery().toString();
				query = query.trim();
				mQuery = query;
				if (!TextUtils.isEmpty(query)) {
					searchHandler.removeMessages(10);
					android.os.Message message = android.os.Message.obtain();
					message.what = 10;
					message.obj = query;
					// mRomSuggestionAdapter is assigned further down in this method, and this
					// listener only runs on later layout passes, after that assignment.
					mRomSuggestionAdapter.changeCursor(SearchUtils.getLoadingTextCursor());
					mRomSuggestionAdapter.notifyDataSetChanged();
					searchHandler.sendMessage(message);
				}
				else {
                    searchBaseManager.getRecentSearch(MenuActionsBaseActivity.this);
                }

					// Chooses the button role: voice disabled always gives cancel, typed text
					// gives cancel with the animation stopped, and empty text gives the animated
					// mic.
					if (!VoiceSearchManager.getInstance().isVoiceSearchEnabled()) {
						searchCloseBtn.setImageResource(R.drawable.search_cancel_btn);
						searchCloseBtn.setTag(R.drawable.search_cancel_btn);
					} else if (query.length() > 0) {
						searchCloseBtn.setImageDrawable(ContextCompat.getDrawable(MenuActionsBaseActivity.this, R.drawable.search_cancel_btn));
						setMicAnimation(false, searchCloseBtn);
						searchCloseBtn.setTag(R.drawable.search_cancel_btn);
					} else {
						searchCloseBtn.setImageDrawable(ContextCompat.getDrawable(MenuActionsBaseActivity.this, R.drawable.mic_anim_pulse));
						setMicAnimation(true, searchCloseBtn);
						searchCloseBtn.setTag(R.drawable.search_mic_btn);
					}

			    }
			    else {
					// On collapse or hide, the remote item is shown again, the edit listener is
					// notified and setRemoteVisibility decides whether the set-top-box name item
					// appears, based on the connection.
					if (remote != null)
						remote.setVisible(true);
					if (mEditListener != null)
						mEditListener.searchViewCollapsed();
					setRemoteVisibility(menu);
					InputMethodManager imm = (InputMethodManager) MenuActionsBaseActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
			    }
			    // Remembering the visibility means repeated layouts with an unchanged frame do
			    // nothing.
			    oldVisibility = currentVisibility;
			}
		    }
		});

	    Typeface robotoTypeface = FiOSTypefaceManager.obtaintTypeface(this,
		    12);
	    EditText searchHint = (EditText) searchView
		    .findViewById(R.id.search_src_text);
	    searchHint.setTypeface(robotoTypeface);
	    searchHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

	    searchView.setQueryHint(getString(R.string.global_search_hint));
	    searchView.setQueryRefinementEnabled(true);

	    for (int menuIndex = 0; menuIndex < menu.size(); menuIndex++) {
		MenuItem item = menu.getItem(menuIndex);
		if (item.getTitle() != null) {
		    item.setTitle(CommonUtils.getEffraString(item.getTitle()
			    .toString()));
		}
	    }
	    // Starts with no cursor; updateSuggestions swaps in a MatrixCursor whenever results
	    // arrive.
	    mRomSuggestionAdapter = new SuggestionsCursorAdapter(this, null);
	    searchView.setSuggestionsAdapter(mRomSuggestionAdapter);
	    searchView
			.setOnSuggestionListener(new SearchView.OnSuggestionListener() {

				@Override
				public boolean onSuggestionSelect(int position) {
					return false;
				}

				// Returning true tells SearchView the click was handled, so it launches no
				// suggestion intent of its own.
				@Override
				public boolean onSuggestionClick(int position) {
					Suggest suggestion = getSuggestion(position);
					String suggestionName = "";
					if (suggestion != null) {
						if (suggestion.getId() != null) {
							suggestionName = suggestion.getId().trim();
						}
					}
					// The loading placeholder row swallows the click and does nothing.
					if (!TextUtils.isEmpty(suggestionName)
							&& suggestionName
							.equalsIgnoreCase(FiosTVApplication
									.getAppContext()
									.getResources()
									.getString(R.string.loading)))
						return true;

					// Recent-search rows are tracked as history. Keyword rows need a non-negative
					// position and must not be the loading or "No Search Result Found." message.
					// Inside GlobalSearchActivity the search runs in place after its fragments are
					// cleared; elsewhere GlobalSearchActivity starts with the suggestion and its
					// type as extras.
					if (mRomSuggestionAdapter != null
							&& mRomSuggestionAdapter.isRecentSearches()) {
						SearchENUM type = getKeywordSuggestionType(position);
						if (MenuActionsBaseActivity.this instanceof GlobalSearchActivity) {
							isSearchEnable = false;
							searchView.clearFocus();
							((GlobalSearchActivity) MenuActionsBaseActivity.this)
									.removeAllFragments();
							((GlobalSearchActivity) MenuActionsBaseActivity.this)
									.doMySearch(null, suggestionName, type,
											true, suggestion);
						} else {
							Intent intent = new Intent(
									MenuActionsBaseActivity.this,
									GlobalSearchActivity.class);
							intent.putExtra("clicked suggestion", suggestion);
							intent.putExtra("clicked suggestion_type", type);
							startActivity(intent);
						}
						TrackingHelper.trackSearchKeyword(
								"History", null,
								suggestionName, type.getDisplayType(), true);
						HydraAnalytics.setmInputText("");
						HydraAnalytics.setmHistory("y");
						searchView.clearFocus();

					} else {
						// The type is computed here only for the log line; it is computed again
						// inside the guarded branch.
						MsvLog.d("KWSRCH::",
								"getKeywordSuggestionType: "
										+ getKeywordSuggestionType(position));
						if (position >= 0
								&& !suggestionName
								.equalsIgnoreCase(FiosTVApplication
										.getAppContext()
										.getResources()
										.getString(R.string.loading))
								&& !suggestionName
								.equalsIgnoreCase("No Search Result Found.")) {

							SearchENUM type = getKeywordSuggestionType(position);
							TrackingHelper.trackSearchKeyword(
									"New", searchView
											.getQuery().toString(),
									suggestionName, type.getDisplayType(),
									false);
							HydraAnalytics.setmHistory("n");
							HydraAnalytics.setmInputText(searchView.getQuery().toString());

							if (MenuActionsBaseActivity.this instanceof GlobalSearchActivity) {
								isSearchEnable = false;
								searchView.clearFocus();
								((GlobalSearchActivity) MenuActionsBaseActivity.this)
										.removeAllFragments();
								((GlobalSearchActivity) MenuActionsBaseActivity.this)
										.doMySearch(null, suggestionName, type,
												true, suggestion);

							} else {

								Intent intent = new Intent(
										MenuActionsBaseActivity.this,
										GlobalSearchActivity.class);
								intent.putExtra("clicked suggestion",
										suggestion);
								intent.putExtra("clicked suggestion_type", type);
								startActivity(intent);
							}
							searchView.clearFocus();
						}
					}

					return true;
				}
			});
	    // With searchable info pointing at GlobalSearchActivity, and onQueryTextSubmit returning
	    // false, SearchView's default submit launches a search intent to that activity.
	    searchView.setSearchableInfo(searchManager
		    .getSearchableInfo(new ComponentName(this,
			    GlobalSearchActivity.class)));
	    searchBaseManager = SearchBaseManager.getInstance(this);

	    // Expanding hides the remote and set-top-box name items and loads recent searches;
	    // collapsing shows the remote item again and lets setRemoteVisibility decide on the name
	    // item.
	    MenuItemCompat.setOnActionExpandListener(searchItem,
		    new MenuItemCompat.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
			    if (remote != null)
				remote.setVisible(true);

			    setRemoteVisibility(menu);
			    return true;
			}

			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				if (remote != null)
					remote.setVisible(false);
				if (menuSTBName != null)
					menuSTBName.setVisible(false);
				searchBaseManager.getRecentSearch(MenuActionsBaseActivity.this);

			    return true;
			}
		    });

	    searchView
			.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

				@Override
				public boolean onQueryTextSubmit(String query) {
					return false;
				}

				@Override
				public boolean onQueryTextChange(String newText) {

					// All later checks use the trimmed text, so "  ab " is treated as "ab" (length
					// 2) and fetches suggestions.
					newText = newText.trim();
					ImageView micImage = (ImageView) searchView.findViewById(R.id.search_voice_btn);
					ImageView closeImage = (ImageView) searchView.findViewById(R.id.search_close_btn);
					closeImage.setImageDrawable(null);

					if (!VoiceSearchManager.getInstance().isVoiceSearchEnabled()) {
						closeImage.setImageResource(R.drawable.search_cancel_btn);
						closeImage.setTag(R.drawable.search_cancel_btn);
					} else if (newText.length() > 0) {
						closeImage.setImageDrawable(ContextCompat.getDrawable(MenuActionsBaseActivity.this, R.drawable.search_cancel_btn));
						setMicAnimation(false, closeImage);
						closeImage.setTag(R.drawable.search_cancel_btn);
					} else {
						closeImage.setImageDrawable(ContextCompat.getDrawable(MenuActionsBaseActivity.this, R.drawable.mic_anim_pulse));
						setMicAnimation(true, closeImage);
						closeImage.setTag(R.drawable.search_mic_btn);
					}
					mQuery = newText;
					// Worked cases: "ab" with the flag set shows the loading cursor and posts a
					// request. "a" is non-empty, so it re-enables the flag and shows recent
					// searches. The third branch can only be reached with empty text, which also
					// shows recent searches.
					if (newText.length() >= 2 && isSearchEnable) {

						// The cursor is cleared first, then the loading cursor is shown while the
						// posted request is pending.
						mRomSuggestionAdapter.changeCursor(null);
						mRomSuggestionAdapter.notifyDataSetChanged();
						searchHandler.removeMessages(10);
						android.os.Message message = android.os.Message.obtain();
						message.what = 10;
						message.obj = newText;
						mRomSuggestionAdapter.changeCursor(SearchUtils.getLoadingTextCursor());
						mRomSuggestionAdapter.notifyDataSetChanged();
						searchHandler.sendMessage(message);
						// Only three-character queries are tagged for duration logging; "abc" is
						// logged, "abcd" is not.
						mAutoHydraLogText = newText.length() == 3 ? newText : null;
					} else if (!TextUtils.isEmpty(newText)) {
						isSearchEnable = true;
						searchBaseManager.getRecentSearch(MenuActionsBaseActivity.this);
					}else if(newText.length() < 2){
                        searchBaseManager.getRecentSearch(MenuActionsBaseActivity.this);
                    }
					return false;

				}
			});

	    return super.onCreateOptionsMenu(menu);
	}



	/**
	 * Starting reads the button's current drawable as an AnimationDrawable; setVisible(true, true)
	 * restarts it from the first frame. Stopping affects only the tracked animation. Starting
	 * again replaces the reference without stopping the previous animation.
	 */
	private void setMicAnimation(boolean shouldStartAnimation, ImageView closeImage) {
		if (shouldStartAnimation) {
			mFrameAnimation = (AnimationDrawable) closeImage.getDrawable();
			mFrameAnimation.setVisible(true, true);
			mFrameAnimation.start();
		} else {
			if (mFrameAnimation != null) {
			mFrameAnimation.stop();
			mFrameAnimation = null;
		}
		}
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    // Recomputed from the current display size before the superclass handles the change.
	    setSearchViewMaxWidth(newConfig);
	    super.onConfigurationChanged(newConfig);
	}

	private void setSearchViewMaxWidth(Configuration newConfig) {
		Display display = getWindowManager().getDefaultDisplay();
	    Point size = new Point();
	    display.getSize(size);
	    // 95% of the display width, truncated; a 1080-pixel-wide display gives 1026.
	    int width = Double.valueOf(size.x * 0.95).intValue();
	    int searchViewMaxWidth = width;
	    if (searchView != null)
		searchView.setMaxWidth(searchViewMaxWidth);
	}

	/**
	 * Copies the adapter row at position into a Suggest. The id comes from SUGGEST_COLUMN_TEXT_1,
	 * disptype from SUGGEST_COLUMN_INTENT_DATA, and text, type and flow from same-named columns.
	 * Returns null when there is no search view or no row.
	 */
	private Suggest getSuggestion(int position) {
	    Suggest suggest = null;
	    if (searchView != null) {
		Cursor cursor = (Cursor) searchView.getSuggestionsAdapter()
			.getItem(position);
		if (cursor != null) {
		    suggest = new Suggest();

		    suggest.setId(cursor.getString(cursor
			    .getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
		    suggest.setDisptype(cursor.getString(cursor
			    .getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA)));
		    suggest.setText(cursor.getString(cursor
			    .getColumnIndex("text")));
		    suggest.setType(cursor.getString(cursor
			    .getColumnIndex("type")));
		    suggest.setFlow(cursor.getString(cursor
			    .getColumnIndex("flow")));

		}

	    }
	    return suggest;
	}

	/**
	 * Maps the row's intent-data column to a SearchENUM, ignoring case: "people" gives
	 * KEYWORD_PEOPLE and "All" gives PARTIAL_KEYWORD. Empty or unrecognised values give null.
	 * Unlike getSuggestion, this method does not check searchView or the cursor for null.
	 */
	private SearchENUM getKeywordSuggestionType(int position) {
	    SearchENUM type = null;
	    Cursor cursor = (Cursor) searchView.getSuggestionsAdapter().getItem(
		    position);
	    String intentData = cursor.getString(cursor
		    .getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA));
	    if (!TextUtils.isEmpty(intentData)) {
		if (intentData.equalsIgnoreCase("Channel")) {
		    type = SearchENUM.KEYWORD_CHANNEL;
		} else if (intentData.equalsIgnoreCase("Title")) {
		    type = SearchENUM.KEYWORD_TITLE;
		} else if (intentData.equalsIgnoreCase("People")) {
		    type = SearchENUM.KEYWORD_PEOPLE;
		} else if (intentData.equalsIgnoreCase("All")) {
		    type = SearchENUM.PARTIAL_KEYWORD;
		} else if (intentData.equalsIgnoreCase("Team")) {
		    type = SearchENUM.KEYWORD_TEAM;
		}
	    }
	    return type;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returning true keeps the menu shown; VAS accounts skip the remote item updates.
		if(!FiosTVApplication.isVASAccount())
	    setRemoteVisibility(menu);
	    return true;
	}

	/**
	 * The set-top-box name item is visible only while connected and is titled with the selected
	 * box's name; on phones that name is cut to 10 characters, so "LivingRoomBox1" becomes
	 * "LivingRoom". The remote icon shows connected first, then pairing while connecting,
	 * otherwise not connected.
	 */
	private void setRemoteVisibility(Menu menu) {
	    final MenuItem menuSTBName = menu.findItem(R.id.menu_stb_name);
	    if (menuSTBName != null) {
		if (!RemoteControlBlackBoard.getInstance().isConnectedToSTB())
		    menuSTBName.setVisible(false);
		else {

		    menuSTBName.setVisible(true);
		    String selectedSTBName = FiosTVApplication.getInstance()
			    .getPrefManager().getmSelectedStb();
		    if (!TextUtils.isEmpty(selectedSTBName)) {
			if (!AppUtils.isTabletDevice(this)
				&& (selectedSTBName.length() > 10)) {
			    selectedSTBName = selectedSTBName.substring(0, 10);
			}
			menuSTBName.setTitle(selectedSTBName);
		    }
		}
	    }

	    final MenuItem menuRemote = menu.findItem(R.id.menu_remote);
	    if (menuRemote != null) {
		if (RemoteControlBlackBoard.getInstance().isConnectedToSTB()) {
		    menuRemote.setIcon(getResources()
			    .getDrawable(R.drawable.remote));
		} else if (isRemoteConnecting) {
		    menuRemote.setIcon(getResources().getDrawable(
			    R.drawable.ic_remote_pairing));
		} else {
		    menuRemote.setIcon(getResources().getDrawable(
			    R.drawable.ic_remote_not_connected));
		}
	    }
	}

	@Override
	public void autoSuggestionResponseCallback(String queryString, AutoSearchModel autoSearchModel) {
		// Times only the local handling of the response, in milliseconds; the network time is read
		// from SearchBaseManager when logging.
		double mIniPDuration = System.currentTimeMillis();
		if(!TextUtils.isEmpty(mQuery) && mQuery.equalsIgnoreCase(queryString)){
			List<Suggest> suggestionList = new ArrayList<Suggest>();
			// A non-null model yields a first row that repeats the query as an "All" row with
			// PARTIAL_KEYWORD flow, followed by the model's suggestions, each missing id replaced
			// by its text. A null model yields a single message row, which onSuggestionClick
			// ignores.
			if(autoSearchModel != null){
				Suggest suggest = new Suggest();
				suggest.setId(queryString);
				suggest.setDisptype("All");
				suggest.setText(queryString);
				suggest.setType("All");
				suggest.setFlow(SearchENUM.PARTIAL_KEYWORD.getValue());
				suggestionList.add(suggest);
			for(Suggest suggestion : autoSearchModel.getSuggest()){
					if(suggestion.getId() == null){
						suggestion.setId(suggestion.getText());
					}
				suggestionList.add(suggestion);			
				}
			}else{
				Suggest suggest = new Suggest();
				suggest.setId("No Search Result Found.");
				suggest.setDisptype("Message");
				suggest.setText("No Search Result Found.");
				suggest.setType("Message");
				suggestionList.add(suggest);
			}
			// Passing false makes suggestion clicks go through the keyword branch rather than the
			// history branch.
			updateSuggestions(suggestionList, false);
		}
		double mFinalPDuration = System.currentTimeMillis() - mIniPDuration;
		if(!TextUtils.isEmpty(mAutoHydraLogText)) {
			HydraAnalytics.getInstance().logDurationForAutosuggestion(SearchBaseManager.getInstance(this).getNWTime(), mFinalPDuration,mAutoHydraLogText);
		}
	}

	@Override
	public void storageCallback(List<Suggest> suggestionList) {
		// Stored suggestions are recent searches, so clicks on them are tracked as history.
		updateSuggestions(suggestionList, true);
	}

	/**
	 * The header is inserted into the caller's own list before it is turned into a cursor. A null
	 * list leaves the adapter's cursor unchanged.
	 */
	private void updateSuggestions(List<Suggest> suggestionList, boolean isRencentSearches){
		addHeader(suggestionList);
		mSuggestionList = suggestionList;
		if(suggestionList != null){
			MatrixCursor matrixCursor = SearchUtils.getMatrixCursorFromSuggestionsList(suggestionList);
			mRomSuggestionAdapter.setText(mQuery);
			mRomSuggestionAdapter.setIsRecentSearches(isRencentSearches);
			mRomSuggestionAdapter.changeCursor(matrixCursor);
			mRomSuggestionAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Adds a header row only when none of the first entry's disptype, text, id or type already
	 * equals "Header", so repeated calls add at most one. Those four fields of the first entry
	 * must be non-null, because equalsIgnoreCase is called on each of them.
	 */
	private void addHeader(List<Suggest> suggestionList) {
		if(suggestionList!=null && !suggestionList.isEmpty()){
			Suggest fistSuggestion = suggestionList.get(0);
			if(!fistSuggestion.getDisptype().equalsIgnoreCase("Header")
					&& !fistSuggestion.getText().equalsIgnoreCase("Header")
					&& !fistSuggestion.getId().equalsIgnoreCase("Header")
					&& !fistSuggestion.getType().equalsIgnoreCase("Header")){
				Suggest suggest = new Suggest();
				suggest.setId("Header");
				suggest.setDisptype("Header");
				suggest.setText("Header");
				suggest.setType("Header");
				suggestionList.add(0, suggest);
			}
		}		
	}
	/**
	 * Hook for subclasses: returning true makes onOptionsItemSelected skip its own handling and
	 * report the item as handled.
	 */
	public boolean checkDrawerToggleState(final MenuItem item) {
	    return false;
	}


	/**
	 * Both menu handlers mark the remote UI as required and the icon as clicked before asking the
	 * controller for its action; this one opens the remote.
	 */
	private void handleRemoteMenuClick() {
	    if (remoteController != null) {
		remoteController.setRemoteUIRequired(true);
		remoteController.setRemoteIconClicked(true);
		remoteController.onRemoteIconClicked(this);
	    }
	}

	/**
	 * Same flags as the remote handler, but the controller shows the list of set-top boxes
	 * instead.
	 */
	private void handleStbMenuClick() {
	    if (remoteController != null) {
		remoteController.setRemoteUIRequired(true);
		remoteController.setRemoteIconClicked(true);
		remoteController.showSTBList();
	    }
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
	    // Defaults to true, so the remote and set-top-box items report handled; all other items
	    // defer to the superclass.
	    boolean result = true;
	    if (!checkDrawerToggleState(item)) {
		switch (item.getItemId()) {
		case R.id.menu_remote:
		    handleRemoteMenuClick();
		    break;
		case R.id.menu_stb_name:
		    handleStbMenuClick();
		    break;

		default:
			result = super.onOptionsItemSelected(item);
		}
	    }
	    return result;
	}

	@Override
	public void onSetTopBoxConnected() {
	    isRemoteConnecting = false;

	    // Invalidating the menu makes onPrepareOptionsMenu run again, so the remote icon and name
	    // reflect the new state.
	    if (Build.VERSION.SDK_INT >= 11) {
		invalidateOptionsMenu();
	    } else {
		supportInvalidateOptionsMenu();
	    }
	}

	@Override
	public void onSetTopBoxDisconnected() {
	    isRemoteConnecting = false;

	    if (Build.VERSION.SDK_INT >= 11) {
		invalidateOptionsMenu();
	    } else {
		supportInvalidateOptionsMenu();
	    }
	}

	@Override
	public void onSetTopBoxConnecting() {
	    // Setting the flag before invalidating makes the redraw pick the pairing icon.
	    isRemoteConnecting = true;

	    if (Build.VERSION.SDK_INT >= 11) {
		invalidateOptionsMenu();
	    } else {
		supportInvalidateOptionsMenu();
	    }
	}

	@Override
	public void onConnectionFailedToSetTopBox() {
	    // Only clears the flag; unlike the other connection callbacks, it does not invalidate the
	    // menu.
	    isRemoteConnecting = false;
	}

	@Override
	protected void onStart() {
	    super.onStart();
	}

	@Override
	protected void onStop() {
	    super.onStop();
	}

	@Override
	protected void onPause() {
	    super.onPause();
	    // Connection progress is dropped and the controller stops reporting to this activity while
	    // it is paused; onResume adds the listener again.
	    isRemoteConnecting = false;
	    if (remoteController != null) {
		remoteController.removeListener();
	    }
	    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    if (imm != null && searchView != null)
		imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);

	}

	@Override
	protected void onResume() {
	    super.onResume();
	    // Makes this activity's controller the application's current one again and reattaches its
	    // listener, then redraws the menu.
	    if (remoteController != null) {
		FiosTVApplication.getInstance().setRemoteController(
			remoteController);
		remoteController.addListener();
	    }

	    if (Build.VERSION.SDK_INT >= 11) {
		invalidateOptionsMenu();
	    } else {
		supportInvalidateOptionsMenu();
	    }

	}

	@Override
	protected void onRestart() {
	    super.onRestart();
	}

	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    // Nulls the manager and listener references, unregisters both receivers and stops any
	    // running mic animation.
	    searchBaseManager = null;
		mEditListener = null;
		weakActivity = null;
		if(wifiReceiver!=null){
			unregisterReceiver(wifiReceiver);
		}
		if(mAirplaneReceiver!=null) {
			unregisterReceiver(mAirplaneReceiver);
		}
		if (mFrameAnimation != null) {
			mFrameAnimation.stop();
			mFrameAnimation = null;
		}
	}

	@Override
	public void onWifiConnected() {
	    // On wifi, connects to the default set-top box only when the application's box list is
	    // non-empty, the device is in the home, a controller exists and no box is already
	    // connected. Any exception is logged, and the menu is redrawn either way.
	    try {
		if (FiosTVApplication.getAppInstance().getStbList() != null
			&& !FiosTVApplication.getAppInstance().getStbList()
				.isEmpty()) {
		    if (HydraAuthManagerUtils.isDeviceInHome()) {
			if (remoteController != null) {
			    if (!RemoteControlBlackBoard.getInstance()
					.isConnectedToSTB()) {
				remoteController.connectToDefaultSTB();
			    }
			}
		    }
		}
	    } catch (Exception ex) {
	    	MsvLog.d("FiosTV", ex.getMessage());
	    }

	    if (Build.VERSION.SDK_INT >= 11) {
		invalidateOptionsMenu();
	    } else {
		supportInvalidateOptionsMenu();
	    }
	}

	@Override
	public void onWifiDisconnected() {
	    // Losing wifi marks set-top-box connectivity false before the menu is redrawn.
	    MiraController.getInstance().setSTBConnectivity(false);

	    if (Build.VERSION.SDK_INT >= 11) {
		invalidateOptionsMenu();
	    } else {
		supportInvalidateOptionsMenu();
	    }

	}

        public abstract void handleParentalControlClick();

	/**
	 *
	 * Method to initiate watch on TV hydra channel.
	 */
	public void watchOnTVForHydraChannel(final HydraChannel mLiveTVSelectedData) {
	    // Each watch-on-TV method forwards to the controller only when both the controller and the
	    // item are non-null; otherwise it does nothing.
	    if (remoteController != null && null != mLiveTVSelectedData) {
		remoteController.watchOnTVForHydraChannel(mLiveTVSelectedData);
	    }
	}

	public void watchOnTVForProgram(final Program mProgram) {
	    if (remoteController != null && null != mProgram) {
		remoteController.watchOnTVForProgram(mProgram);
	    }
	}

	public void watchOnTVForTVProgram(final TVProgram mTVProgram) {
	    if (remoteController != null && null != mTVProgram) {
		remoteController.watchOnTVForTVProgram(mTVProgram);
	    }
	}

	public boolean isDrawerOpened() {
	    return isDrawerOpened;
	}

	public void setDrawerOpened(final boolean isDrawerOpened) {
	    MenuActionsBaseActivity.isDrawerOpened = isDrawerOpened;
	}

	/**
	 * The listener receives searchViewExpanded and searchViewCollapsed from the edit-frame layout
	 * listener; onDestroy clears it.
	 */
	public void setListener(final DVREditListener listener) {
		mEditListener = listener;
	}

	/**
	 * Receives airplane mode on/off actions.
	 */
	private final BroadcastReceiver mAirplaneReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, final Intent intent) {
			// Other actions are ignored.
			if(intent.getAction().equals("airplane_mode_on")) {
				airplaneModeEnabled();

			} else if(intent.getAction().equals("airplane_mode_off")) {

				airplaneModeDisabled();
			}
		}
	};
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Code 2 is the RECORD_AUDIO request from the mic button. When granted, voice search is
		// set up and launched and the animation stops. When denied, the voice session is
		// disconnected, and if shouldShowRequestPermissionRationale now returns false, the error
		// dialog for "FM0142" is shown. An empty result array does nothing. Code 1 goes to the
		// application's permissions manager when one exists.
		switch (requestCode) {
			case 2:

				if(grantResults.length > 0) {
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						VoiceSearchManager.getInstance().initVoiceSearchWrapper();
						CommonUtils.launch_VoiceSearchScreen(MenuActionsBaseActivity.this);
						setMicAnimation(false, (ImageView) searchView.findViewById(R.id.search_close_btn));
					} else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
						setMicAnimation(false, (ImageView) searchView.findViewById(R.id.search_close_btn));
						VoiceSearchManager.getInstance().disconnect();
						HydraAnalytics.getInstance().logVoiceMicPermissionDialog(
								"Mic permission setup dialog shown", VoiceSearchManager.getVoiceSessionId());
						boolean neverAskAgainEnabled = !ActivityCompat.shouldShowRequestPermissionRationale(this,
								Manifest.permission.RECORD_AUDIO);
						if (neverAskAgainEnabled) {
							FiosError fiosError = AppUtils.getErrorObject("FM0142");
							CommonUtils.showPermissionErrorDialog(this, fiosError.getErrorTitle(), fiosError.getErrorMessage());
						}
					}
				}

				break;
			case 1:
				if (FiosTVApplication.getPermissionsManager() != null) {
					FiosTVApplication.getPermissionsManager().handleRequestPermissionCallback(requestCode, permissions, grantResults);
				}
				break;
		}
		// Logged for every request code, including ones neither case handles.
		MsvLog.d(TAG, "vALUE OF RECORD PERMISSION DIALOG:" + requestCode);
	}
}
