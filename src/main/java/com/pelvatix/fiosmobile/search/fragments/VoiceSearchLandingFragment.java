/*
 * Shows voice search results as three horizontal lists (linear titles, VOD titles and people), all
 * built from the VoiceSearchModel given to the constructor, with each section hidden when its list
 * is null or empty. onAttach takes the host activity as both the View All listener and the title
 * click listener. onCreateView wires the three sections, and the adapters send taps back through
 * OnSearchItemClick. A title tap may first pass a parental-control check that opens a PIN dialog;
 * its success callback unlocks the saved assetPosition in the list that the static isTitleVod flag
 * selects. Playable linear rows can start live TV directly unless HDMI is connected, and TVL
 * channel updates are registered in onResume and removed in onStop.
 */
package com.pelvatix.fiosmobile.search.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.search.SearchUtils;
import com.pelvatix.fiosmobile.search.adapters.LinearTitleSearchAdapter;
import com.pelvatix.fiosmobile.search.adapters.PeopleSearchAdapter;
import com.pelvatix.fiosmobile.search.adapters.VodTitleSearchAdapter;
import com.pelvatix.fiosmobile.search.callbacks.OnSearchItemClickListener;
import com.pelvatix.fiosmobile.search.callbacks.OnTitleClickListener;
import com.pelvatix.fiosmobile.search.enums.SearchENUM;
import com.pelvatix.fiosmobile.search.models.Lineartitle;
import com.pelvatix.fiosmobile.search.models.Person;
import com.pelvatix.fiosmobile.search.models.Vodtitle;
import com.pelvatix.fiosmobile.search.models.VoiceSearchModel;
import com.pelvatix.fiosmobile.tvlchannel.TVLChannelManager;
import com.pelvatix.fiosmobile.ui.fragment.BaseFragment;
import com.pelvatix.fiosmobile.ui.view.FIOSButton;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DVRUtils;
import com.pelvatix.fiosmobile.utils.common.LiveTVUtils;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.HDMIObserver;
import com.pelvatix.fiosmobile.utils.ui.HdmiActionUpdateListener;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinDialog;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;
import com.pelvatix.fiosmobile.utils.ui.StartLiveTV;
import com.pelvatix.fiosmobile.vmsmob.data.VmsBlackboard;

import java.util.List;

/**
 * Displays the voice search results
 */
public class VoiceSearchLandingFragment extends BaseFragment implements TVLChannelManager.TVLChannelUpdateCallback,
        ParentalControlPinResponseListener,
        OnSearchItemClickListener, HdmiActionUpdateListener,
        CommandListener {
    /**
     * Also used as the key for registering and removing the TVL channel callback, so onResume and
     * onStop must pass the same string.
     */
    private static final String TAG = VoiceSearchLandingFragment.class.getSimpleName();
    /**
     * Static, so one value is shared by every instance and can also be changed through the public
     * setter. It picks which list a title tap or a PIN result applies to. Linear View All sets it
     * to false, VOD View All sets it to true, and it starts as true.
     */
    private static boolean isTitleVod = true;
    /**
     * Spoken query, shown in the header message and passed as the keyword to View All and to the
     * title callbacks. It stays empty when the no-argument constructor is used.
     */
    private String mVoiceQuery = "";
    private View mVodFragmentTitleView, mLinearTitleFragmentTitleView, mFragmentPeopleView;
    private VoiceSearchModel mVoiceSearchModel;
    private List<Lineartitle> mLinearTitleList;
    private List<Vodtitle> mVodTitleList;
    private List<Person> mPeopleList;
    private RecyclerView mPeopleRecyclerView;
    private FIOSButton mPeopleViewAllButton;
    private TextView mPeopleHeader;
    private OnVoiceLandingSearchActionListener mCallback;
    private OnTitleClickListener mTitleClickListener;
    private TVLChannelManager tvlChannelManager;
    private LinearTitleSearchAdapter titleSearchAdapter;
    private VodTitleSearchAdapter vodTitleSearchAdapter;
    /**
     * Passed unchanged as the query argument of onVoiceMoreClicked.
     */
    private String mJsonQuery;
    /**
     * Row index of the last tapped title, saved before any PIN dialog opens so onPinValidationPass
     * unlocks that same row.
     */
    private int assetPosition;

    /**
     * Construct instance of VoiceSearchLandingFragment with valid parameters
     * @param model {@link String}provide voice response
     * @param searchModel {@link VoiceSearchModel} provide search results
     * @param jsonQuery {@link String} provide response json
     */
    public VoiceSearchLandingFragment(String model,
            VoiceSearchModel searchModel, String jsonQuery) {
        // searchModel must be non-null because its getters are called here directly. With the
        // no-argument constructor, all three lists stay null and refresh hides every section.
        mVoiceQuery = model;
        mVoiceSearchModel = searchModel;
        mLinearTitleList = searchModel.getLineartitles();
        mVodTitleList = searchModel.getVodtitles();
        mPeopleList = searchModel.getPeople();
        mJsonQuery = jsonQuery;
    }

    /**
     * Construct instance of VoiceSearchLandingFragment
     */
    public VoiceSearchLandingFragment() {
    }

    /**
     * Callback invoked when a View All button is clicked
     */
    public interface OnVoiceLandingSearchActionListener {
        /**
         * isFirstFetch is always false when called from moreClicked.
         */
        void onVoiceMoreClicked(SearchENUM type, String query,
                boolean isFirstFetch,
                VoiceSearchModel voiceSearchModel);
    }

    /**
     * get isTitleVod which refers if the title is VOD
     * @return true if title asset type is VOD else false
     */
    public static boolean isTitleVod() {
        return isTitleVod;
    }

    /**
     * set isTitleVod to specify if the title is VOD
     * @param isTitleVod {@link boolean} provides -true for VOD title else false
     */
    public static void setIsTitleVod(boolean isTitleVod) {
        VoiceSearchLandingFragment.isTitleVod = isTitleVod;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts must succeed. If the host implements neither interface, or only one of them,
        // the ClassCastException is rethrown with a message naming both, so the fragment cannot
        // attach to any other host.
        try {
            // The hosting activity handles the View All clicks
            mCallback = (OnVoiceLandingSearchActionListener) context;
            // The hosting activity handles the single item clicked
            mTitleClickListener = (OnTitleClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnVoiceLandingSearchActionListener, OnTitleClickListener");
        }
    }

    @Override
    public void cleanUpResources() {
        // Drops references to views, adapters, callbacks and the channel manager. After this,
        // refreshTitleList, refreshVodTitleList and tvlChannelListUpdated do nothing because they
        // check the adapters for null, and onStop fetches the manager again with getInstance.
        MsvLog.i(TAG, "cleanUpResources");
        if (mPeopleRecyclerView != null) {
            mPeopleRecyclerView = null;
        }
        if (mPeopleViewAllButton != null) {
            mPeopleViewAllButton = null;
        }
        if (mLinearTitleFragmentTitleView != null) {
            mLinearTitleFragmentTitleView = null;
        }
        if (mVodFragmentTitleView != null) {
            mVodFragmentTitleView = null;
        }
        if (mPeopleHeader != null) {
            mPeopleHeader = null;
        }
        if (mCallback != null) {
            mCallback = null;
        }
        if (mTitleClickListener != null) {
            mTitleClickListener = null;
        }
        if (tvlChannelManager != null) {
            tvlChannelManager = null;
        }
        if (titleSearchAdapter != null) {
            titleSearchAdapter = null;
        }
        if (vodTitleSearchAdapter != null) {
            vodTitleSearchAdapter = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.voice_search_fragment, null);
        FIOSTextView mSearchMsg = (FIOSTextView) view.findViewById(
                R.id.voice_search_message);
        // The search_message resource is formatted with the spoken query as its single argument.
        mSearchMsg.setText(String.format(
                getString(R.string.search_message), mVoiceQuery));
        mLinearTitleFragmentTitleView = view.findViewById(R.id.voice_fragment_linear_title);
        mVodFragmentTitleView = view.findViewById(R.id.voice_fragment_vod_title);
        mFragmentPeopleView = view.findViewById(R.id.voice_fragment_people);
        // Each init method reads the lists and the model set by the constructor. refresh runs last
        // to set section visibility from those same lists.
        initLinearTitleComponents(mLinearTitleFragmentTitleView);
        initVodTitleComponents(mVodFragmentTitleView);
        initPeopleComponent(mFragmentPeopleView);
        refresh();
        return view;
    }

    /**
     * Refreshes the views
     */
    private void refresh() {
        // A section shows only when its list is non-null and non-empty. The people test is written
        // inverted but gives the same result.
        mLinearTitleFragmentTitleView.setVisibility(
                mLinearTitleList != null && !mLinearTitleList.isEmpty() ? View.VISIBLE : View.GONE);
        mVodFragmentTitleView.setVisibility(
                mVodTitleList != null && !mVodTitleList.isEmpty() ? View.VISIBLE : View.GONE);
        mFragmentPeopleView.setVisibility(
                mPeopleList == null || mPeopleList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Method invoked when View All button is clicked
     * @param type {@link SearchENUM}provides if it is a view all for people,linear title or vod title
     */
    private void moreClicked(SearchENUM type) {

        // SEARCH_VOICE is an enum constant, so setKeyword changes state shared by every user of
        // that constant. This fragment always passes SEARCH_VOICE; the section is told apart only
        // by SearchUtils.setVoiceType and isTitleVod, set by the click handler before this call.
        if (mCallback != null) {
            type.setKeyword(mVoiceQuery);
            mCallback.onVoiceMoreClicked(type, mJsonQuery, false,
                    mVoiceSearchModel);
        }
    }

    /**
     * To initialize Linear Title Component
     * @param view provide the view
     */
    private void initLinearTitleComponents(View view) {
        RecyclerView mLinearTitleRecyclerView = (RecyclerView) view
                .findViewById(R.id.tsf_recycler_view);
        FIOSButton mLinearTitleViewAllButton = (FIOSButton) view
                .findViewById(R.id.sh_view_all_button);
        TextView mLinearTitleHeader = (TextView) view
                .findViewById(R.id.sh_title);
        // Hidden first. It becomes visible only when the model's total count is above 20.
        mLinearTitleViewAllButton.setVisibility(View.GONE);
        mLinearTitleViewAllButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The flag is set before moreClicked, so later code reading
                                // isTitleVod treats the results as linear.
                                isTitleVod = false;
                                SearchUtils.setVoiceType("VoiceTitle");
                                moreClicked(SearchENUM.SEARCH_VOICE);
                            }
                        });
        try {
            // Any exception while setting the header or button is logged, and the adapter is still
            // attached below.
            if (mLinearTitleList == null || mLinearTitleList.isEmpty()) {

                mLinearTitleViewAllButton.setVisibility(View.GONE);
            } else {
                // The model's total, not the list size, decides the header. For example, a total
                // of 35 selects the view_all_linear_titles format with 35 and shows View All. A
                // total of 12 selects view_all_linear_title and keeps the button hidden. A total
                // of exactly 20 counts as not above 20.
                int count = mVoiceSearchModel.getTotlinearcnt();
                mLinearTitleHeader
                        .setText(String
                                .format(count > 20 ? getString(R.string.view_all_linear_titles)
                                                : getString(R.string.view_all_linear_title),
                                        count));
                mLinearTitleViewAllButton.setVisibility(
                        count > 20
                                ? View.VISIBLE
                                : View.GONE);
            }
        } catch (Exception e) {
            MsvLog.e(TAG, e);
        }
        // Rows scroll horizontally.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mLinearTitleRecyclerView.setLayoutManager(layoutManager);
        // Passes this as the click callback, so taps on linear rows arrive in OnSearchItemClick.
        titleSearchAdapter = new LinearTitleSearchAdapter(getActivity(),
                mLinearTitleList, false, this);
        mLinearTitleRecyclerView.setAdapter(titleSearchAdapter);

    }

    /**
     * To initialize Vod title component
     * @param view provide the view
     */
    private void initVodTitleComponents(View view) {
        RecyclerView mVodTitleRecyclerView = (RecyclerView) view
                .findViewById(R.id.tsf_recycler_view);
        FIOSButton mVodTitleViewAllButton = (FIOSButton) view
                .findViewById(R.id.sh_view_all_button);
        TextView mVodTitleHeader = (TextView) view
                .findViewById(R.id.sh_title);
        // Same scheme as the linear section, except that the button marks the flag as VOD.
        mVodTitleViewAllButton.setVisibility(View.GONE);
        mVodTitleViewAllButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SearchUtils.setVoiceType("VoiceTitle");
                                isTitleVod = true;
                                moreClicked(SearchENUM.SEARCH_VOICE);

                            }
                        });
        try {
            if (mVodTitleList == null || mVodTitleList.isEmpty()) {
                mVodTitleViewAllButton.setVisibility(View.GONE);
            } else {
                // Uses the VOD total with the same threshold: above 20 selects view_all_vod_titles
                // and shows View All, otherwise view_all_vod_title with the button hidden.
                int count = mVoiceSearchModel.getTotvodcnt();
                mVodTitleHeader
                        .setText(String
                                .format(count > 20 ? getString(R.string.view_all_vod_titles)
                                                : getString(R.string.view_all_vod_title),
                                        count));
                mVodTitleViewAllButton.setVisibility(
                        count > 20
                                ? View.VISIBLE
                                : View.GONE);
            }
        } catch (Exception e) {
            MsvLog.e(TAG, e);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mVodTitleRecyclerView.setLayoutManager(layoutManager);
        // Kept in a field so the PIN callback and the refresh methods can reach it.
        vodTitleSearchAdapter = new VodTitleSearchAdapter(getActivity(),
                mVodTitleList, false, this);
        mVodTitleRecyclerView.setAdapter(vodTitleSearchAdapter);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fetched here, and fetched again in onResume and onStop if cleanUpResources has cleared
        // it.
        tvlChannelManager = TVLChannelManager.getInstance();
    }

    private void refreshTitleList() {
        if (titleSearchAdapter != null) {
            // Clears any row unlocked by PIN, so a blocked title asks for the PIN again, then
            // redraws the rows.
            titleSearchAdapter.resetPositionUnblocked();
            titleSearchAdapter.notifyDataSetChanged();
        }
    }

    private void refreshVodTitleList() {
        if (vodTitleSearchAdapter != null) {
            vodTitleSearchAdapter.resetPositionUnblocked();
            vodTitleSearchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears PIN unlocks on every resume, then registers for TVL channel updates under TAG.
        refreshTitleList();
        refreshVodTitleList();
        if (tvlChannelManager == null) {
            tvlChannelManager = TVLChannelManager.getInstance();
        }
        tvlChannelManager.registerForTVLChannelUpdateCallBack(TAG, this);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (tvlChannelManager == null) {
            tvlChannelManager = TVLChannelManager.getInstance();
        }
        // Removes the callback registered under TAG in onResume.
        tvlChannelManager.removeCallbacks(TAG);
    }

    /**
     * to initialize People component
     * @param view provide view
     */
    private void initPeopleComponent(View view) {
        // Unlike the title sections, the people views are kept in fields because setPeopleData
        // reads them.
        mPeopleRecyclerView = (RecyclerView) view.findViewById(R.id.spf_recycler_view);
        mPeopleViewAllButton = (FIOSButton) view.findViewById(
                R.id.sh_view_all_button);
        mPeopleHeader = (TextView) view.findViewById(R.id.sh_title);
        mPeopleViewAllButton.setVisibility(View.GONE);
        // People View All sets the voice type to VoicePeople and leaves isTitleVod unchanged.
        mPeopleViewAllButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SearchUtils.setVoiceType("VoicePeople");
                                moreClicked(SearchENUM.SEARCH_VOICE);
                            }
                        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mPeopleRecyclerView.setLayoutManager(layoutManager);

        // Must run after the layout manager is set, since it attaches the adapter to the same
        // RecyclerView.
        setPeopleData();
    }

    /**
     * to set People data
     */
    private void setPeopleData() {
        try {
            if (mPeopleList == null || mPeopleList.isEmpty()) {
                mPeopleViewAllButton.setVisibility(View.GONE);
            } else {
                // Same rule with the people total: above 20 selects view_all_peoples and shows
                // View All, otherwise view_all_people with the button hidden.
                int count = mVoiceSearchModel.getTotpeoples();
                mPeopleHeader
                        .setText(String
                                .format(count > 20 ? getString(R.string.view_all_peoples)
                                                : getString(R.string.view_all_people),
                                        count));
                mPeopleViewAllButton.setVisibility(
                        count > 20
                                ? View.VISIBLE
                                : View.GONE);
            }
        } catch (Exception e) {
            // Logs only the exception's string form, unlike the title sections, which pass the
            // exception itself.
            MsvLog.e(TAG, e.toString());
        }
        // A new adapter is built on each call, with this as the tap callback, so person taps come
        // back as viewType 4.
        PeopleSearchAdapter peopleSearchAdapter = new PeopleSearchAdapter(
                getActivity(), mPeopleList, false, this);
        mPeopleRecyclerView.setAdapter(peopleSearchAdapter);
    }

    @Override
    public void tvlChannelListUpdated() {
        // Only the linear title rows are redrawn; the VOD and people lists are left as they are.
        if (titleSearchAdapter != null) {
            titleSearchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Method called by pin dialog on success pin validation
     */
    @Override
    public void onPinValidationPass() {
        // The static flag picks the adapter. Marking assetPosition as unblocked makes the next tap
        // on that row fail the position != getPositionUnblocked() test, so the row opens instead
        // of asking for the PIN. The trailing refresh in handleTitleItemClick then clears it
        // again, so one unlock covers one launch.
        if (isTitleVod()) {
            if (mVodTitleList != null) {
                vodTitleSearchAdapter.setPositionUnblocked(assetPosition);
                vodTitleSearchAdapter.notifyDataSetChanged();
            }
        } else {
            if (mLinearTitleList != null) {
                titleSearchAdapter.setPositionUnblocked(assetPosition);
                titleSearchAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Method called by pin dialog on fail pin validation
     */
    @Override
    public void onPinValidationFail() {
        // Only logs, so the row stays blocked.
        MsvLog.i(TAG, "onPinValidationFail");
    }

    /**
     * Method invoked when people or title item in discover view is click
     * @param resId layout type of the clicked item
     * @param view Correct root view
     * @param position Correct position for the clicked view
     * @param viewType 3 for a title item, 4 for a people item
     */
    @Override
    public void OnSearchItemClick(int resId, View view, int position, int viewType) {
        // viewType 3 goes to title handling. viewType 4 opens asset detail for the person at that
        // position. Any other value is ignored.
        switch (viewType) {
            case 3:
                handleTitleItemClick(position, view, resId);
                break;
            case 4:
                SearchUtils.launchAssetDetailFromPeople(mPeopleList.get(position), getActivity());
                break;
            default:
                break;
        }

    }

    /**
     * Method handle the title Item click
     * @param position Position of the Item clicked
     * @param view View of the Item list
     * @param resId layout type of the clicked item
     */
    private void handleTitleItemClick(int position, View view,
            int resId) {
        // Saved before the checks so a later PIN success can unlock this row.
        assetPosition = position;
        if (isTitleVod()) {
            // A VOD row asks for the PIN when its rating and content type are blocked for
            // on-demand and the row is not the one already unlocked. Otherwise it sets the
            // launch-from marker and passes the item to the host.
            if (ParentalControlHelper.isContentBlockedForOD(SearchUtils.getVodTitleRating(
                    mVodTitleList.get(position)), mContext,
                    mVodTitleList.get(position).getContenttype())
                    && position != vodTitleSearchAdapter.getPositionUnblocked()) {
                ParentalControlPinDialog pinDialog = new ParentalControlPinDialog(mActivity,
                        this, false);
                pinDialog.showDialog(2);
            } else {
                CommonUtils.setLaunchFromValue("VSearchVodTitle");
                if (mTitleClickListener != null) {
                    mTitleClickListener.onVodTitleClick(mVoiceQuery, mVodTitleList.get(position));
                }
            }
        } else {
            // The lock and play icons carry Boolean tags. Unboxing them requires both tags to be
            // non-null Booleans, or the cast throws.
            ImageView mWatchHereImg = (ImageView) view
                    .findViewById(R.id.imgPlay);
            ImageView mLockImage = (ImageView) view
                    .findViewById(R.id.imgLock);
            boolean isLockedContent = (Boolean) mLockImage.getTag();
            boolean isPlayableContent = (Boolean) mWatchHereImg.getTag();
            // When resId is 1, the playable flag is not consulted. A parental-control check runs
            // and, if it passes, the item goes to the host's linear click handler.
            if(resId == 1)
            {
                // The empty-list test stops get(position) from being reached on an empty list.
                if(!(mLinearTitleList == null || mLinearTitleList.isEmpty())//Check If List Is Null Or List Empty Then Parental Control Not Required
                        && ParentalControlHelper.isLinearContentBlockedGeneric(
                        SearchUtils.getLinearTitleRating(mLinearTitleList.get(position)),
                        ParentalControlHelper.isTVContent(mLinearTitleList.get(position).getContenttype()))
                        && position != titleSearchAdapter.getPositionUnblocked()) {
                    ParentalControlPinDialog pinDialog = new ParentalControlPinDialog(mActivity,
                            this, false);
                    pinDialog.showDialog(2);
                } else {
                    CommonUtils.setLaunchFromValue("VSearchLinearTitle");
                    if (mTitleClickListener != null) {
                        mTitleClickListener
                                .onLinearTitleClick(mVoiceQuery, mLinearTitleList.get(position), true);
                    }
                }
            }
            else {
                // In the other layout, only playable rows go through the parental-control check.
                // An unfolded title starts live playback from the program built with argument 0,
                // while a folded title goes to the host handler.
                if (isPlayableContent) {
                    if (!(mLinearTitleList == null || mLinearTitleList.isEmpty())//Check If List Is Null Or List Empty Then Parental Control Not Required
                            && ParentalControlHelper.isLinearContentBlockedGeneric(
                            SearchUtils.getLinearTitleRating(mLinearTitleList.get(position)),
                            ParentalControlHelper.isTVContent(mLinearTitleList.get(position).getContenttype()))
                            && position != titleSearchAdapter.getPositionUnblocked()) {
                        ParentalControlPinDialog pinDialog = new ParentalControlPinDialog(
                                mActivity, this, false);
                        pinDialog.showDialog(2);
                    } else {
                        CommonUtils.setLaunchFromValue("VSearchLinearTitle");
                        if (!SearchUtils
                                .isFoldedTitle(mLinearTitleList.get(position))) {
                            launchVideo(SearchUtils
                                    .getProgramFromSearchObject(mLinearTitleList
                                            .get(position), 0));
                        } else if (mTitleClickListener != null) {
                            mTitleClickListener
                                    .onLinearTitleClick(mVoiceQuery, mLinearTitleList
                                            .get(position), true);
                        }
                    }
                } else if (isLockedContent) {
                    SearchUtils.showUnsubscribedMsg(getActivity(), 1);
                }
            }


        }
        // Runs after every title tap, including one that opened a dialog. It resets the unblocked
        // positions in both adapters.
        refreshTitleList();
        refreshVodTitleList();
    }

    /**
     * Displays alert dialog if HDMI connection exists or else launches player
     * @param programmeObj {@link Program} Provides program model instance to be streamed
     */
    private void launchVideo(Program programmeObj) {
        // The HDMI observer is initialised before the state is read. When CommonUtils reports HDMI
        // connected, an alert replaces playback.
        HDMIObserver hdmiObserver = HDMIObserver.getInstance(mContext);
        hdmiObserver.init();
        if (CommonUtils.getHdmiState()) {
            actionOnHdmiPlugged();
        } else {
            launchPlayer(programmeObj);
        }

    }

    /**
     * Stream HydraChannel if available for Program Model instance
     * @param programmeObj {@link Program} Provides program model instance to be streamed
     */
    private void launchPlayer(Program programmeObj) {
        // Stays null unless the program and its actual service id are both non-null and the lookup
        // finds a channel. A null channel only logs at debug level.
        HydraChannel cableCard = null;

        MsvLog.d(TAG, "launchPlayer :: ");
        if (programmeObj != null && programmeObj.getActualServiceId() != null) {
            cableCard = LiveTVUtils.getHydraChannelFromProgram(programmeObj);
        }
        if (cableCard != null) {
            // When this application flag is true, the unable-to-play message is shown with the
            // status code from VmsBlackboard and nothing plays. Otherwise the channel is recorded
            // as recently watched, then live TV starts with false and the Dashboard source.
            if (FiosTVApplication.isUSTerriotoriesPlaybackAllowed()) {
                DVRUtils.showUnableToPlayMessage(VmsBlackboard.getInstance().getIsStreamableStatusCode());
            } else {
                CommonUtils.setRecentlyWatchedChannel(cableCard);
                StartLiveTV.getInstance().startLiveTV(getActivity(), cableCard,
                        false, "Dashboard");
            }
        } else {
            MsvLog.d(TAG, "Failed to stream program due to insufficient data");
        }
    }

    @Override
    public void actionOnHdmiPlugged() {
        // Also called directly from launchVideo when HDMI is already connected at tap time.
        SearchUtils.showHdmiAlertDialog(getActivity());
    }

    @Override
    public void actionOnHdmiUnplugged() {
        //On Hdmi Disconnect
    }

    @Override
    public void onCommandSuccess(Command c) {
        // Both command callbacks only log and change no state.
        MsvLog.i(TAG, "onCommandSuccess");
    }

    @Override
    public void onCommandError(Command c, Exception e) {
        MsvLog.i(TAG, "onCommandError");
    }
}
