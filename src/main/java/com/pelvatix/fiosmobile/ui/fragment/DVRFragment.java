/*
 * Hosts the DVR screen as a tab pager and drives a status banner for the set-top box connection.
 * setTabs builds the ordered tab list in onCreate. The inner adapter serves pages from that list
 * and swaps in any fragment instance the fragment manager already holds. onPageSelected and update
 * pass tab changes on to the concrete child fragment, and both share mCurrentFragment and
 * mPrevPosition with the adapter: update records the position that onResume later restores, and a
 * "SCH" or "REC" request set before resume overrides it. The banner views are found in the
 * activity layout in onViewCreated and refreshed from there, from broadcasts and from clicks.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.ui.view.SlidingTabLayout;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.FragmentChangeListner;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;
import com.pelvatix.fiosmobile.vmsmob.data.VmsBlackboard;
import com.pelvatix.fiosmobile.vmsmob.utils.VMSUtils;

import java.util.ArrayList;
import java.util.List;

public class DVRFragment extends BaseFragment implements ViewPager.OnPageChangeListener,FragmentChangeListner{

    private static final String TAG = DVRFragment.class.getSimpleName();
    private SlidingTabLayout mSlidingTabLayout;
    /**
     * Ordered tab descriptors whose list index is the pager position, so the adapter and every
     * position-based lookup below depend on the order setTabs builds.
     */
    private List<DVRPagerItem> mTabs = new ArrayList<>();
    private DVRFragmentPagerAdapter mDVRFragmentPagerAdapter;
    private ViewPager mViewPager;
    /**
     * Child fragment of the tab last reported as shown; onActivityResult and onPinValidationPass
     * act on it. It starts as the first tab in onViewCreated and is rebound by instantiateItem if
     * a restored instance replaces it.
     */
    private Fragment mCurrentFragment;
    /**
     * Position last passed to update(); a tab's onDVRTabResumeFragment runs only when the newly
     * shown position differs from it.
     */
    private int mPrevPosition = 0;
    private static final int FILTER_OPTION_RESULT = 1;
    /**
     * Pending tab request, compared to "SCH" or "REC" ignoring case and cleared once onResume has
     * used it; any other value leaves the restored position in place.
     */
    private String selectedDVRPOsition = null;
    /**
     * True only between onResume and onPause.
     */
    private boolean isActive= false;
    private FragmentChangeListner mFragmentChangeListner;
    private ImageView btn_close_banner;
    private android.widget.ImageView not_provisioned_img;
    private TextView textview_xampp_error_banner;
    private LinearLayout lLayouXAMPPErrorBanner;
    private View gap;
    /**
     * Static, so one value is shared by every instance of this fragment; each onAttach reassigns
     * it.
     */
    static LocalBroadcastManager broadcastManager;

    /**
     * Takes effect at the next onResume, which reads and then clears this value.
     */
    public void setSelectedDVRPOsition(String dvrPosition) {
        selectedDVRPOsition = dvrPosition;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTabs calls getString and getResources, which need an attached fragment; onCreate runs
        // after onAttach, so they are available here.
        setTabs();
        // The new tabs are not added yet: the pager starts on the first one.
        mPrevPosition = 0;
        mFragmentChangeListner = this;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Subscribes to both actions that onBroadcastReceived handles. It is called from onCreateView,
     * so it runs each time the view is created.
     */
    private void registerVMSStatusUpdateReceiver() {
        IntentFilter vmsStatusUpdateIntentFilter = new IntentFilter();
        vmsStatusUpdateIntentFilter.addAction("com.vms.status.notification");
        vmsStatusUpdateIntentFilter.addAction("com.pelvatix.fiosmobile.vms.xmpp.action.evt");
        registerBroadcastReceiver(vmsStatusUpdateIntentFilter);
    }


    @Override
    public void onBroadcastReceived(Context context, Intent intent) {
        // A status notification with removed_notification true only refreshes the banner.
        // Otherwise the banner is first hidden (recorded as dismissed on the blackboard) and then
        // refreshed, so updateXAMPPErrorBanner decides again whether it shows.
        if(intent != null && intent.getAction().equalsIgnoreCase("com.vms.status.notification")) {
            boolean isRemoved = intent.getBooleanExtra("removed_notification", false);
            MsvLog.d(TAG, TAG+"::vmsStatusUpdateBroadcastRecever: isRemoved: " + isRemoved);
            if (isRemoved){
                MsvLog.d(TAG, TAG+"::vmsStatusUpdateBroadcastRecever: Update XMPP Banner");
                updateXAMPPErrorBanner();
            }else{
                MsvLog.d(TAG, TAG+"::vmsStatusUpdateBroadcastRecever: Hide and Update XMPP Banner");
                hideXAMPPErrorBannerView();
                updateXAMPPErrorBanner();
            }
        } else if(intent != null && intent.getAction().equalsIgnoreCase("com.pelvatix.fiosmobile.vms.xmpp.action.evt")) {
            // A missing extra yields -1, which matches nothing; only event type 5 hides the
            // banner.
            int msgType = intent.getIntExtra("evt_type", -1);
            if(5 == msgType) {
                MsvLog.d(TAG, "VMS xmpp BroadcastRecever: For Discovery");
                hideXAMPPErrorBannerView();
            }
        }
    }

    /**
     * Tab order is Recorded, Scheduled, then Mobile only when the selected DVR box is provisioned
     * and online and the on-mobile preference is set, then Series. That gives three or four tabs:
     * Scheduled is always at index 1, and Series sits at index 2 without Mobile or 3 with it.
     * Clearing first makes a repeat call rebuild the list instead of appending to it.
     */
    public void setTabs() {
        mTabs.clear();
        final DVRRecordingFragment dvrRecordingFragment = new DVRRecordingFragment();
        mTabs.add(new DVRPagerItem(dvrRecordingFragment, getString(R.string.dvr_recorded_lbl),
                getResources().getColor(R.color.sliding_tab_bar_indicator_color),
                Color.GRAY));
        final DVRScheduledFragment dvrScheduledFragment = new DVRScheduledFragment();
        mTabs.add(new DVRPagerItem(dvrScheduledFragment, getString(R.string.scheduled_lbl),
                getResources().getColor(R.color.sliding_tab_bar_indicator_color),
                Color.GRAY));
        String mStbId = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();
        if (VmsMobilityController.getInstance().isStbVMSProvisionedAndOnline(mStbId) && FiosTVApplication.getInstance().getPrefManager().getOnMobileSetting()) {
            DVRMobileFragment dvrMobileFragment = new DVRMobileFragment();
            mTabs.add(new DVRPagerItem(dvrMobileFragment, getString(R.string.mobile_lbl),
                    getResources().getColor(R.color.sliding_tab_bar_indicator_color),
                    Color.GRAY));
        }
        final DVRSeriesFragment dvrSeriesFragment = new DVRSeriesFragment();
        mTabs.add(new DVRPagerItem(dvrSeriesFragment, getString(R.string.dvr_series_lbl),
                getResources().getColor(R.color.sliding_tab_bar_indicator_color),
                Color.GRAY));
    }

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only a successful filter-option result is forwarded, and only to the tab currently held
    	// in mCurrentFragment.
    	if(resultCode == Activity.RESULT_OK){
			if(requestCode == FILTER_OPTION_RESULT) {
				mCurrentFragment.onActivityResult(requestCode, resultCode, data);
			}
		}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
    	// Registration happens before the view exists, so a broadcast can arrive before
    	// onViewCreated finds the banner views; updateXAMPPErrorBanner returns early and
    	// hideXAMPPErrorBannerView skips the view while the banner layout is still null.
    	registerVMSStatusUpdateReceiver();
        return inflater.inflate(R.layout.dvr_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        FIOSTextView title = (FIOSTextView)(getActivity().findViewById(R.id.toolbar)).findViewById(R.id.toolbar_title);
        title.setVisibility(View.VISIBLE);
        title.setText(getString(R.string.action_bar_dvr_title));
        
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // Keeps one page on each side of the current one alive, so at most three tab fragments are
        // held at once even with four tabs.
        mViewPager.setOffscreenPageLimit(1);
        // The child fragment manager ties the tab fragments to this fragment's lifecycle.
        mDVRFragmentPagerAdapter = new DVRFragmentPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mDVRFragmentPagerAdapter);
        // getItem returns the instance stored in mTabs; if the pager later uses a different,
        // restored instance, instantiateItem moves this field to it.
        mCurrentFragment = mDVRFragmentPagerAdapter.getItem(0);
        mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setViewPager(mViewPager);
        mSlidingTabLayout.setFragmentChangeListner(mFragmentChangeListner);

        // The banner views come from the activity layout, not from this fragment's view.
        textview_xampp_error_banner = (TextView)getActivity().findViewById(R.id.textview_ooh_banner);
        lLayouXAMPPErrorBanner = (LinearLayout) getActivity().findViewById(R.id.ooh_banner);
        // Clicks on the banner body and on its close button are handled in onClick below.
        lLayouXAMPPErrorBanner.setOnClickListener(this);

        btn_close_banner = (ImageView) getActivity().findViewById(R.id.close_ooh);
        btn_close_banner.setOnClickListener(this);
        btn_close_banner.setVisibility(View.VISIBLE);

        not_provisioned_img = (ImageView)getActivity().findViewById(R.id.vms_status);
        // The status image starts hidden; updateXAMPPErrorBanner shows it only in the removed and
        // not-provisioned cases.
        not_provisioned_img.setVisibility(View.GONE);

        gap = (View)getActivity().findViewById(R.id.close_btn_gap);

        updateXAMPPErrorBanner();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, before the selection handling below, and restores the last position
        // recorded by update().
        mViewPager.setCurrentItem(mPrevPosition);
        // "SCH" switches tabs through a 300 ms delayed message, so the switch lands after the
        // setCurrentItem(mPrevPosition) call above. Clearing the selection makes each request
        // apply to one resume only.
        if("SCH".equalsIgnoreCase(selectedDVRPOsition)){
            Message msg = Message.obtain();
            mHandler.sendMessageDelayed(msg, 300);
            selectedDVRPOsition = "";
        } else if("REC".equalsIgnoreCase(selectedDVRPOsition)){
        	mViewPager.setCurrentItem(0);
        	selectedDVRPOsition = "";
        }
        isActive = true;
    }

	// Switches to the scheduled tab once the delayed message arrives.
	private Handler mHandler = new Handler(){
		// Index 1 holds the Scheduled tab whatever the tab count, because the optional Mobile tab
		// is inserted after it.
		public void handleMessage(android.os.Message msg) {
			mViewPager.setCurrentItem(1);
		}
	};

    @Override
    public void onPause() {
        super.onPause();
        isActive = false;
    }

    public void cleanUpResources() {
        MsvLog.i(TAG, "cleanUpResources");
    }

    /**
     * getCount, getItem and getPageTitle all read mTabs by index, so the pager shows exactly the
     * list setTabs built.
     */
    class DVRFragmentPagerAdapter extends FragmentPagerAdapter {

        DVRFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mTabs.get(position).getFragment();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter reuses a fragment the manager already holds for this position,
            // for example after recreation, and calls getItem only when none exists, so the
            // returned instance can differ from the one in mTabs.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            DVRPagerItem item = mTabs.get(position);
            // When they differ, the entry is replaced by a copy that points at the live instance
            // and keeps the title and colors, so later getItem calls and casts reach the fragment
            // actually shown. mCurrentFragment moves too if it still held the stale instance.
            if (item.getFragment() != fragment) {
                if (mCurrentFragment == item.getFragment()) {
                    mCurrentFragment = fragment;
                }
                mTabs.set(position, new DVRPagerItem(fragment, item.getTitle(),
                        item.getIndicatorColor(), item.getDividerColor()));
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return mTabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabs.get(position).getTitle();
        }
    }

    /**
     * Immutable tab descriptor; instantiateItem replaces entries instead of changing them.
     */
    static class DVRPagerItem {
        private final CharSequence mTitle;
        private final int mIndicatorColor;
        private final int mDividerColor;
        private final Fragment fragment;

        DVRPagerItem(Fragment fragment, CharSequence title, int indicatorColor, int dividerColor) {
        	this.fragment = fragment;
            mTitle = title;
            mIndicatorColor = indicatorColor;
            mDividerColor = dividerColor;
        }
        
        Fragment getFragment() {
        	return fragment;
        }

        CharSequence getTitle() {
            return mTitle;
        }

        int getIndicatorColor() {
            return mIndicatorColor;
        }

        int getDividerColor() {
            return mDividerColor;
        }
    }

	@Override
	public void onPageScrollStateChanged(int position) {
		MsvLog.i(TAG, "cleanUpResources");
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		MsvLog.i(TAG, "cleanUpResources");
	}

	@Override
    public void onPageSelected(int position) {
        // Unlike update, this does not store mPrevPosition, so the comparisons below are against
        // the last position passed to update. The Mobile tab matches no branch and only becomes
        // mCurrentFragment.
        mCurrentFragment = mDVRFragmentPagerAdapter.getItem(position);
        if (mCurrentFragment instanceof DVRRecordingFragment) {
            // Example: with mPrevPosition 0, selecting position 1 resumes the Scheduled tab and
            // refreshes its listeners, while selecting position 0 again only refreshes the
            // Recorded tab's listeners.
            if(mPrevPosition != position) {
                ((DVRRecordingFragment) mCurrentFragment).onDVRTabResumeFragment();
            }
            ((DVRRecordingFragment) mCurrentFragment).updateNotificationListeners();
        } else if (mCurrentFragment instanceof DVRScheduledFragment) {
            if(mPrevPosition != position) {
                ((DVRScheduledFragment) mCurrentFragment).onDVRTabResumeFragment();
            }
            ((DVRScheduledFragment) mCurrentFragment).updateNotificationListeners();
        } else if (mCurrentFragment instanceof DVRSeriesFragment) {
            if(mPrevPosition != position) {
                ((DVRSeriesFragment) mCurrentFragment).onDVRTabResumeFragment();
            }
            ((DVRSeriesFragment) mCurrentFragment).updateNotificationListeners();
        }
    }

	@Override
	public void update(int position) {
    	// Reached through the fragment change listener handed to the sliding tab layout. It
    	// mirrors onPageSelected but also calls refreshPCInList on the Recorded and Scheduled
    	// tabs, and then stores the position.
    	mCurrentFragment = mDVRFragmentPagerAdapter.getItem(position);
        if (mCurrentFragment instanceof DVRRecordingFragment) {
            if(mPrevPosition != position) {
                ((DVRRecordingFragment) mCurrentFragment).onDVRTabResumeFragment();
            }
            ((DVRRecordingFragment) mCurrentFragment).refreshPCInList();
            ((DVRRecordingFragment) mCurrentFragment).updateNotificationListeners();
        } else if (mCurrentFragment instanceof DVRScheduledFragment) {
            if(mPrevPosition != position) {
                ((DVRScheduledFragment) mCurrentFragment).onDVRTabResumeFragment();
            }
            ((DVRScheduledFragment) mCurrentFragment).refreshPCInList();
            ((DVRScheduledFragment) mCurrentFragment).updateNotificationListeners();
        } else if (mCurrentFragment instanceof DVRSeriesFragment) {
            if(mPrevPosition != position) {
                ((DVRSeriesFragment) mCurrentFragment).onDVRTabResumeFragment();
            }
            ((DVRSeriesFragment) mCurrentFragment).updateNotificationListeners();
        }        
        // Stored last so the comparisons above still see the previous position; onResume restores
        // this value.
        mPrevPosition = position;
	}

    private void updateXAMPPErrorBanner() {
        // Does nothing for users who are not quantum users, or before onViewCreated has found the
        // banner layout.
        if (!VmsMobilityController.getInstance().isQuantumUser() || (lLayouXAMPPErrorBanner == null))
            return;
        final String activeStbId = FiosTVApplication.getVMSUserProfile()
                .getActiveDVRId();
        boolean showBannerAfterProvisionInitiated = FiosTVApplication
                .getInstance().getPrefManager()
                .isProvisioingInitiatedOnce(activeStbId);
        // A nonzero XMPP error code takes priority: the banner shows the VMS_1058 message with the
        // close icon, and the removed and not-provisioned checks are skipped. The bold typeface is
        // not set in this branch.
        if (VMSUtils.getXAMPPErrorCode() != 0) {
            lLayouXAMPPErrorBanner.setVisibility(View.VISIBLE);
            lLayouXAMPPErrorBanner.setBackgroundColor(getResources().getColor(R.color.bg_vms_removed_banner));
            FiosError xamppError = AppUtils.getErrorObjectForVMSRequest("VMS_1058");
            if (textview_xampp_error_banner!=null)
                textview_xampp_error_banner.setText(xamppError.getErrorMessage());
            if(btn_close_banner!=null) {
                btn_close_banner.setImageResource(R.drawable.vms_close);
                btn_close_banner.setVisibility(View.VISIBLE);
            }
            if (gap!=null) {
                gap.setVisibility(View.GONE);
            }
        }
        else {

            // A removed box shows VMS_9208 and makes the status image visible without changing its
            // image resource.
            if (VMSUtils.isStbVMSRemoved()) {
                lLayouXAMPPErrorBanner.setVisibility(View.VISIBLE);
                lLayouXAMPPErrorBanner.setBackgroundResource(R.color.bg_vms_removed_banner);
                if (not_provisioned_img!=null) {
                    not_provisioned_img.setVisibility(View.VISIBLE);
                }
                if (gap!=null) {
                    gap.setVisibility(View.GONE);
                }
                FiosError e = AppUtils.getErrorObject("VMS_9208");
                String vmsRemoveMsg = e.getErrorMessage();
                if (textview_xampp_error_banner!=null)
                    textview_xampp_error_banner.setText(vmsRemoveMsg);
                if(btn_close_banner!=null)
                    btn_close_banner.setImageResource(R.drawable.vms_close);
            } else if (!VMSUtils.isStbVMSProvisioned()
                    && "".equals(VMSUtils.provsioningInProgress()) && showBannerAfterProvisionInitiated) {
                // Reached only when the box is not provisioned, the in-progress value equals the
                // empty string, and provisioning was started at least once for the active DVR id.
                // It uses the stb_error image and the VMS_9209 message.
                lLayouXAMPPErrorBanner.setVisibility(View.VISIBLE);
                lLayouXAMPPErrorBanner.setBackgroundResource(R.color.bg_vms_provision_banner);
                if (not_provisioned_img!=null) {
                    not_provisioned_img.setImageResource(com.pelvatix.fiosmobile.R.drawable.stb_error);
                    not_provisioned_img.setVisibility(View.VISIBLE);
                }
                if (gap!=null) {
                    gap.setVisibility(View.GONE);
                }
                FiosError e = AppUtils.getErrorObject("VMS_9209");
                String errorMsg = e.getErrorMessage();
                if (textview_xampp_error_banner!=null)
                    textview_xampp_error_banner.setText(errorMsg);
                if(btn_close_banner!=null)
                    btn_close_banner.setImageResource(R.drawable.vms_close);
            }
            // If neither case above matched, the banner's visibility is left as it was and only
            // the text is set bold.
            if(textview_xampp_error_banner!=null)
                textview_xampp_error_banner.setTypeface(textview_xampp_error_banner.getTypeface(), Typeface.BOLD);

        }
    }

    private void hideXAMPPErrorBannerView() {
        if (lLayouXAMPPErrorBanner!=null)
            lLayouXAMPPErrorBanner.setVisibility(View.GONE);
        // The dismissal is recorded on the shared blackboard even when the banner view is null.
        VmsBlackboard.getInstance().setDVRXAMPPBannerDismissed(true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Tapping the banner body shows a toast, retries the connection, hides the banner and
        // clears the discovery-sent flag; the close icon only hides the banner.
        if (R.id.ooh_banner == v.getId()) {
            VMSUtils.showToastMessage("Retry XMAPP Connection");
            VMSUtils.retryXAMPPConnection();
            hideXAMPPErrorBannerView();
            VmsBlackboard.getInstance().setXmppDiscoverySent(false);
        } else if (R.id.close_ooh == v.getId()) {
            MsvLog.d(TAG, "Close button on banner clicked");
            hideXAMPPErrorBannerView();
        }
    }

    public boolean isFilterPoppedUp() {
		boolean isPopup = false;
		if(mCurrentFragment instanceof DVRRecordingFragment) {
		}
		else if(mCurrentFragment instanceof DVRScheduledFragment) {
		}
		return isPopup;
	}

    @Override
    public void onPinValidationPass() {
        super.onPinValidationPass();

        // After a passed PIN check only the Scheduled and Recorded tabs refresh; other tabs, or a
        // null mCurrentFragment, get no call.
        if (mCurrentFragment instanceof DVRScheduledFragment) {
            ((DVRScheduledFragment) mCurrentFragment).refreshPCInList();
        } else if (mCurrentFragment instanceof DVRRecordingFragment) {
            ((DVRRecordingFragment) mCurrentFragment).refreshPCInList();
        }
    }

    @Override
    public void onPinValidationFail() {
        super.onPinValidationFail();
    }
}
