/*
 * Shows the lineup entries of one linear title in two tabs: HD and All. The constructor takes the
 * All list from the title and filters the HD entries out of it once; these lists are not rebuilt
 * later. onCreateView looks up the views. One shared click listener switches tabs by toggling
 * button selection and layout visibility, then attaches a new adapter or shows an empty message.
 * The first tab shown is HD when there is at least one HD entry, otherwise All. Item taps turn the
 * tab position into an index into the title's full lineup before opening asset detail.
 */
package com.pelvatix.fiosmobile.search.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.search.SearchUtils;
import com.pelvatix.fiosmobile.search.adapters.LinearTitleUnfoldedAdapter;
import com.pelvatix.fiosmobile.search.callbacks.OnSearchItemClickListener;
import com.pelvatix.fiosmobile.search.models.LinearLineupInfo;
import com.pelvatix.fiosmobile.search.models.Lineartitle;
import com.pelvatix.fiosmobile.ui.fragment.BaseFragment;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.HdmiActionUpdateListener;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;

import java.util.ArrayList;
import java.util.List;

public class LinearUnfoldingFragment extends BaseFragment implements
        OnSearchItemClickListener, ParentalControlPinResponseListener, HdmiActionUpdateListener {

    /**
     * Compared ignoring case, so "true" or "TRUE" in an entry's ishd flag also marks it as HD.
     */
    private static final String HD_FLAG = "True";
    private static final String TAG = LinearUnfoldingFragment.class.getSimpleName();
    private final Lineartitle mLineartitle;
    private final String mKeyword;
    /**
     * Replaced in the constructor by the title's own lineup list. The HD list is a subset of it
     * that keeps the same order.
     */
    private List<LinearLineupInfo> mLinearLineupInfosAll = new ArrayList<>();
    private List<LinearLineupInfo> mLinearLineupInfosHD = new ArrayList<>();
    /**
     * The view fields below are set in initializeComponents and used by the tab listener;
     * cleanUpResources nulls them.
     */
    private RecyclerView mHdTitleRecyclerView;
    private RecyclerView mAllTitleRecyclerView;
    private LinearLayout mHDLayout;
    private LinearLayout mAllLayout;
    private Button mTabHDButton;
    private Button mTabAllButton;
    private FIOSTextView mHdTitleErrorTextView;
    private FIOSTextView mAllTitleErrorTextView;

    public LinearUnfoldingFragment(String keyword, Lineartitle title) {
        mKeyword = keyword;
        mLineartitle = title;
        // The order matters. HD filtering loops over mLinearLineupInfosAll, so that list must be
        // filled first, or the HD list stays empty.
        updateLineupListAll();
        updateLineupListHD();
    }

    public LinearUnfoldingFragment() {
        // Used when the system recreates the fragment, with no keyword and a new Lineartitle.
        this(null, new Lineartitle());
    }

    /**
     * update Lineup list of all info
     */
    private void updateLineupListAll() {
        // Plain assignment, so this is the title's list object rather than a copy. All-tab
        // positions therefore line up with the title's lineup indexes.
        mLinearLineupInfosAll = mLineartitle.getLineupinfo();
    }

    /**
     * Update lineup list if HD flag is True
     */
    private void updateLineupListHD() {
        for (LinearLineupInfo linearLineupInfo : mLinearLineupInfosAll) {
            // Example: entries A ("True"), B ("False") and C ("true") give an HD list of [A, C].
            if (HD_FLAG.equalsIgnoreCase(linearLineupInfo.getFlags().getIshd())) {
                mLinearLineupInfosHD.add(linearLineupInfo);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void cleanUpResources() {
        MsvLog.i(TAG, "cleanUpResources");
        // Drops every view reference so the fragment no longer holds onto the view tree.
        if (mTabHDButton != null) {
            mTabHDButton = null;
        }
        if (mTabAllButton != null) {
            mTabAllButton = null;
        }
        if (mHDLayout != null) {
            mHDLayout = null;
        }
        if (mAllLayout != null) {
            mAllLayout = null;
        }
        if (mHdTitleRecyclerView != null) {
            mHdTitleRecyclerView = null;
        }
        if (mHdTitleErrorTextView != null) {
            mHdTitleErrorTextView = null;
        }
        if (mAllTitleRecyclerView != null) {
            mAllTitleRecyclerView = null;
        }
        if (mAllTitleErrorTextView != null) {
            mAllTitleErrorTextView = null;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so the root gets no layout params from the container.
        View view = inflater.inflate(R.layout.linear_unfolding_fragment, null);
        initializeComponents(view);

        return view;
    }

    private void initializeComponents(View view) {

        //Initialize Search message on Linear fragment
        final FIOSTextView mSearchMsg = (FIOSTextView) view.findViewById(R.id.search_message);
        mSearchMsg.setText(String.format(getResources().getString(R.string.search_message), mKeyword));

        //Initialize Linear Title type view
        final FIOSTextView mLinearTitleType = (FIOSTextView) view.findViewById(R.id.title_type);
        mLinearTitleType.setText(R.string.on_tv_title);

        //Initialize Tab HD button
        mTabHDButton = (Button) view.findViewById(R.id.tab_hd);
        mTabHDButton.setText(R.string.on_tv_hd);

        //Initialize Tab ALL button
        mTabAllButton = (Button) view.findViewById(R.id.tab_all);
        mTabAllButton.setText(R.string.on_tv_all);

        //Initialize Button OnClick listener
        mTabHDButton.setOnClickListener(mOnClickListener);
        // Both tabs share one listener, which decides what to do from the clicked view's id.
        mTabAllButton.setOnClickListener(mOnClickListener);

        //Set by default, Tab All button as selected
        mTabAllButton.setSelected(true);

        mHDLayout = (LinearLayout) view.findViewById(R.id.hd_layout);
        mAllLayout = (LinearLayout) view.findViewById(R.id.all_layout);

        // RecycleView to show lineup list of HD tab
        mHdTitleRecyclerView = (RecyclerView) view.findViewById(R.id.hd_recycle_view);
        final LinearLayoutManager mHdLayoutManager = new LinearLayoutManager(getActivity());
        mHdTitleRecyclerView.setLayoutManager(mHdLayoutManager);

        // TextView to display msg if lineup list is empty of HD tab
        mHdTitleErrorTextView = (FIOSTextView) view.findViewById(R.id.txt_list_empty);
        // The HD empty-list text comes from the app's error lookup for this code. The All tab's
        // empty text comes from the layout.
        final FiosError error = AppUtils.getErrorObject("FM0147");
        mHdTitleErrorTextView.setText(error.getErrorMessage());

        // RecycleView to show lineup list of ALL tab
        mAllTitleRecyclerView = (RecyclerView) view.findViewById(R.id.all_recycle_view);
        final LinearLayoutManager mAllLayoutManager = new LinearLayoutManager(getActivity());
        mAllTitleRecyclerView.setLayoutManager(mAllLayoutManager);

        // TextView to display msg if Linear lineup list is empty of ALL tab
        mAllTitleErrorTextView = (FIOSTextView) view.findViewById(R.id.all_txt_list_empty);

        // Calling the listener directly runs the same path as a user tap: it sets selection,
        // visibility and the adapter. This overrides the default All selection set just above.
        // Example: two HD entries open on HD; none opens on All.
        if (mLinearLineupInfosHD.isEmpty()) {
            mOnClickListener.onClick(mTabAllButton);
        } else {
            mOnClickListener.onClick(mTabHDButton);
        }
    }

    @Override
    public void OnSearchItemClick(int layoutType, View layoutView, int position, int viewType) {

        // Only layout type 1 opens asset detail; other types are ignored.
        if (layoutType == 1) {
            int index;
            if (mTabHDButton.isSelected()) {
                // An HD position counts within the HD list, so it is mapped back to the full
                // lineup. Example: full [A, B, C], HD [A, C], position 1 gives C, which is index
                // 2. indexOf uses equals and returns the first match.
                index = mLineartitle.getLineupinfo().indexOf(mLinearLineupInfosHD.get(position));
            } else {
                index = position;
            }
            SearchUtils.launchAssetDetailFromLinearTitle(mLineartitle, getActivity(), index);
        }
    }

    /**
     * Created as a field initializer, so it exists before onCreateView calls it. It reads the view
     * fields, which are only set by initializeComponents.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tab_hd:
                    mTabHDButton.setSelected(true);
                    mTabAllButton.setSelected(false);
                    mHDLayout.setVisibility(View.VISIBLE);
                    mAllLayout.setVisibility(View.GONE);

                    // An empty HD list shows the error text instead of the list.
                    if (mLinearLineupInfosHD.isEmpty()) {
                        mHdTitleRecyclerView.setVisibility(View.GONE);
                        mHdTitleErrorTextView.setVisibility(View.VISIBLE);
                    } else {
                        mHdTitleErrorTextView.setVisibility(View.GONE);
                        mHdTitleRecyclerView.setVisibility(View.VISIBLE);
                        // A new adapter is built on each switch to this tab, with the fragment as
                        // its click listener, so taps reach OnSearchItemClick.
                        final LinearTitleUnfoldedAdapter mLinearTitleUnfoldedAdapter = new LinearTitleUnfoldedAdapter(
                                getActivity(), mLineartitle, mLinearLineupInfosHD, LinearUnfoldingFragment.this);
                        mHdTitleRecyclerView.setAdapter(mLinearTitleUnfoldedAdapter);
                    }
                    break;

                case R.id.tab_all:
                    mTabHDButton.setSelected(false);
                    mTabAllButton.setSelected(true);
                    mHDLayout.setVisibility(View.GONE);
                    mAllLayout.setVisibility(View.VISIBLE);

                    // An empty All list shows the empty-list text set in the layout.
                    if (mLinearLineupInfosAll.isEmpty()) {
                        //Hide list and show emptyList view with error msg for Linear Title
                        mAllTitleRecyclerView.setVisibility(View.GONE);
                        mAllTitleErrorTextView.setVisibility(View.VISIBLE);
                    } else {
                        //Show list and set adapter
                        mAllTitleErrorTextView.setVisibility(View.GONE);
                        mAllTitleRecyclerView.setVisibility(View.VISIBLE);
                        // Same as the HD tab: a new adapter is built on each switch, using the
                        // full lineup list.
                        final LinearTitleUnfoldedAdapter mLinearTitleUnfoldedAdapter = new LinearTitleUnfoldedAdapter(
                                getActivity(), mLineartitle, mLinearLineupInfosAll, LinearUnfoldingFragment.this);
                        mAllTitleRecyclerView.setAdapter(mLinearTitleUnfoldedAdapter);
                    }
                    break;
            }
        }
    };

    @Override
    public void onPinValidationPass() {
        // Both PIN results are only logged here.
        MsvLog.i(TAG, "onPinValidationPass");
    }

    @Override
    public void onPinValidationFail() {
        MsvLog.i(TAG, "onPinValidationFail");
    }

    @Override
    public void actionOnHdmiPlugged() {
        // Plugging in HDMI shows an alert dialog; unplugging takes no action.
        SearchUtils.showHdmiAlertDialog(getActivity());
    }

    @Override
    public void actionOnHdmiUnplugged() {
    }
}
