/*
 * Shows every lineup entry of one on-demand title in a grid whose column count comes from a
 * resource, and gates taps behind the parental control check. A tap on a blocked entry opens a PIN
 * dialog. When the PIN passes, the adapter records that position as unblocked, so the next tap on
 * it opens the asset details. The unblock resets, and the grid redraws, when the cell scrolls out
 * of view, when the fragment resumes, or when another blocked entry is tapped. assetPosition
 * carries the tapped position from the click to the PIN callback.
 */
package com.pelvatix.fiosmobile.search.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.search.SearchUtils;
import com.pelvatix.fiosmobile.search.adapters.VodTitleUnfoldedAdapter;
import com.pelvatix.fiosmobile.search.callbacks.OnSearchItemClickListener;
import com.pelvatix.fiosmobile.search.models.VodLineupInfo;
import com.pelvatix.fiosmobile.search.models.Vodtitle;
import com.pelvatix.fiosmobile.ui.fragment.BaseFragment;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.HdmiActionUpdateListener;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinDialog;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;

/**
 * VOD Unfolded  UI Implementation
 */
public class VodUnfoldingFragment extends BaseFragment implements OnSearchItemClickListener, ParentalControlPinResponseListener,
	HdmiActionUpdateListener {

	private final static String TAG = VodUnfoldingFragment.class.getSimpleName();

	/**
	 * Created in onCreateView and released in cleanUpResources. It also holds the currently
	 * unblocked position, which is -1 when none is unblocked.
	 */
	private VodTitleUnfoldedAdapter mVodTitleUnfoldedAdapter;

	/**
	 * Read by both scroll callbacks and by onConfigurationChanged, so those rely on onCreateView
	 * having run.
	 */
	private GridLayoutManager mLayoutManager;

	// Unfolded Data Model
	private Vodtitle mVodTitle;
	/**
	 * Position of the last tapped entry, kept so onPinValidationPass knows which cell to unblock.
	 */
	private int assetPosition;

	private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);

			// On the start of a drag, the visible range runs from first to first+count-1. For
			// example, first 4 with 6 children covers 4..9, so an unblocked position of 2 or 10
			// triggers the reset. A value of -1 never triggers it.
			int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
			int visibleItemCount = recyclerView.getChildCount();
			if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
				if (mVodTitleUnfoldedAdapter != null) {
					int positionUnblocked = mVodTitleUnfoldedAdapter.getPositionUnblocked();
					if (((positionUnblocked != -1) && ((positionUnblocked < firstVisibleItem)
							|| (positionUnblocked > (firstVisibleItem + visibleItemCount - 1))))) {
						Message msg = Message.obtain();
						msg.what = 1;
						refreshVodTitleList();

					}
				}
			}

		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int deltax, int deltaY) {
			//Parent Vertical ScrollView's placed over the same RecyclerView, so when we receive events
			//that should be handled by this RecyclerView, we ask ScrollView to ignore this event sequence
			ViewParent viewParent = getView().getParent();
			if (viewParent != null) {
				viewParent.requestDisallowInterceptTouchEvent(true);
			}

			//CheckPositionUnblocked
			int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
			int visibleItemCount = mLayoutManager.getChildCount();
			// Uses the same range test as the drag-start check, but runs on every scroll step. It
			// only applies while the fragment is added, not detached and not being removed.
			if (isFragmentVisible() && (mVodTitleUnfoldedAdapter != null)) {
				int positionUnblocked = mVodTitleUnfoldedAdapter.getPositionUnblocked();
				if (((positionUnblocked != -1) && ((positionUnblocked < firstVisibleItem)
						|| (positionUnblocked > (firstVisibleItem + visibleItemCount - 1))))) {
					refreshVodTitleList();
				}
			}

		}
	};


	public VodUnfoldingFragment() {
		// The no-argument form supplies an empty title rather than null, so onCreateView can
		// always build the adapter.
		this(null, new Vodtitle());
	}

	public VodUnfoldingFragment(String keyword, Vodtitle vodtitle){
		this.mVodTitle = vodtitle;
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Recomputes the column count for the new configuration and redraws the grid. This needs
		// onCreateView to have created the layout manager and adapter.
		mLayoutManager.setSpanCount(getResources().getInteger(R.integer.dashbaord_viewall_grid_count));
		mVodTitleUnfoldedAdapter.notifyDataSetChanged();
	}

	private boolean isFragmentVisible() {
		// True only while the fragment is added, not detached and not being removed.
		return isAdded() && !isDetached() && !isRemoving();
	}

	/**
	 * Refresh Visible Vod List Items
	 */
	private void refreshVodTitleList() {
		if (mVodTitleUnfoldedAdapter != null) {
			// The unblock is cleared before the redraw, so every entry shows its blocked state
			// again.
			mVodTitleUnfoldedAdapter.resetPositionUnblocked();
			mVodTitleUnfoldedAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void cleanUpResources() {
		MsvLog.i(TAG, "cleanUpResources");
		// Releases the grid manager and adapter references; later adapter null checks then skip
		// their work.
		if (mLayoutManager != null) {
			mLayoutManager = null;
		}
		if (mVodTitleUnfoldedAdapter != null) {
			mVodTitleUnfoldedAdapter = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.new_search_title_fragment, null);
		RecyclerView mTitleRecyclerView = (RecyclerView) view.findViewById(R.id.stf_recycler_view);
		mLayoutManager = new GridLayoutManager(getActivity(),
				getActivity().getResources().getInteger(R.integer.dashbaord_viewall_grid_count));
		mTitleRecyclerView.setLayoutManager(mLayoutManager);
		mVodTitleUnfoldedAdapter = new VodTitleUnfoldedAdapter(getActivity(), mVodTitle, this);
		mTitleRecyclerView.setAdapter(mVodTitleUnfoldedAdapter);
		mTitleRecyclerView.setOnScrollListener(mScrollListener);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume clears any earlier unblock, so a blocked entry asks for the PIN again after
		// returning to the screen.
		refreshVodTitleList();
	}

	/**
	 * VOD OnClick Event
	 */
	@Override
	public void OnSearchItemClick(int layoutType, View layoutView, int position, int viewType) {
		// Saved before the check, so the PIN callback unblocks this exact cell.
		assetPosition = position;
		// The entry opens details directly if its ratings are not blocked for on-demand content of
		// this title's type, or if it is the entry already unblocked by a PIN. Otherwise any
		// earlier unblock is reset and the PIN dialog opens.
		if(ParentalControlHelper.isContentBlockedForOD(((VodLineupInfo) mVodTitle.getLineupinfo().get(position)).getRatings(),
				mContext, mVodTitle.getContenttype()) && (position != mVodTitleUnfoldedAdapter.getPositionUnblocked())) {
			refreshVodTitleList();
			new ParentalControlPinDialog(mActivity, this, false).showDialog(2);

		} else {
			SearchUtils.launchAssetDetailFromVodTitle(mVodTitle, getActivity(), position);
		}
	}


	@Override
	public void onPinValidationPass() {
		if (mVodTitle != null) {

			// Marks the tapped entry as unblocked and redraws the grid. Nothing is launched here,
			// so opening the details takes another tap.
			mVodTitleUnfoldedAdapter.setPositionUnblocked(assetPosition);
			mVodTitleUnfoldedAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPinValidationFail() {
		// A failed PIN is only logged, and the entry stays blocked.
		MsvLog.i(TAG, "onPinValidationFail");
	}

	@Override
	public void actionOnHdmiPlugged() {
		SearchUtils.showHdmiAlertDialog(getActivity());
	}

	@Override
	public void actionOnHdmiUnplugged() {
		// Do Nothing
	}

}
