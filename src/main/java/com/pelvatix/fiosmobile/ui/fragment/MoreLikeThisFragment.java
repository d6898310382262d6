/*
 * Shows titles similar to a movie or VOD product in a RecyclerView and opens a title search when
 * one is tapped. When the activity is created, the list comes from saved state first, then from
 * MovieDetailsActivity, and is fetched with GetVODMoreLikeThisJsonCmd using the product title only
 * if both are absent. The command's success and error callbacks post messages to mUpdateUiHandler,
 * which updates the progress bar, list and no-data text, and on success hands the list back to the
 * activity. Tapping a title blocked by parental control opens a PIN dialog; a passing PIN marks
 * that adapter position unblocked, and scrolling it out of view or resuming clears the mark.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.impl.GetVODMoreLikeThisJsonCmd;
import com.pelvatix.fiosmobile.data.MoreLikeThisItem;
import com.pelvatix.fiosmobile.data.MoreLikeThisParent;
import com.pelvatix.fiosmobile.mm.msv.data.MyLibraryProduct;
import com.pelvatix.fiosmobile.mm.msv.detail.MovieDetailsActivity;
import com.pelvatix.fiosmobile.search.DirectSearchActivity;
import com.pelvatix.fiosmobile.search.enums.SearchENUM;
import com.pelvatix.fiosmobile.search.models.Suggest;
import com.pelvatix.fiosmobile.ui.adapter.MoreLikeThisAdapter;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.OnDBItemClickListener;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinDialog;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;

import java.io.Serializable;
import java.util.List;

/*****
 *
 * Fragment to show More Like this in Movie Details/VOD Details.
 *
 */
public class MoreLikeThisFragment extends BaseFragment implements CommandListener, OnDBItemClickListener {

	private final static String TAG = MoreLikeThisFragment.class.getSimpleName();
	private static final String mTvEpisodeAppUrl = "app://com.pelvatix.fiosmobile.mm/tvepisodedetails/";
	private static final String mTvSeriesAppUrl="app://com.pelvatix.fiosmobile.mm/tvseriesdetails/";
	private static final String mMovieAppUrl = "app://com.pelvatix.fiosmobile.mm/moviedetails/";
	
	/**
	 * Message.what codes that onCommandSuccess and onCommandError put on mUpdateUiHandler, which
	 * branches on them.
	 */
	private static final int SUCCESS = 0;
	private static final int ERROR = 1;
	private TextView mNoDataTextView;
	private MoreLikeThisParent mMoreLikeThisParent;
	/**
	 * Null means not loaded yet, which makes onActivityCreated start a download; an empty list
	 * means loaded with no results and shows the no-data text instead.
	 */
	private List<MoreLikeThisItem> mMoreLikeThisItemList;
	private View mProgressbar;
	private RelativeLayout mVODMoreLikeThisParentLayout;
	private RecyclerView mVODMoreLikeThisRecycler;
	private LinearLayoutManager mWatchNowLayoutManager;
	/**
	 * Its title is the search key for the download, and downloadContent shows the no-data text
	 * instead of fetching when it is null.
	 */
	private MyLibraryProduct product ;
	private MoreLikeThisAdapter moreLikeThisAdapter;
	
	public MoreLikeThisFragment(MyLibraryProduct mProduct) {
		super();
		product = mProduct;
	}
	
	public MoreLikeThisFragment() {
		super();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		mContext = getActivity();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.more_like_this_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContext = getActivity();
		if (savedInstanceState != null) {
			//savedInstance state has the recommended list
			mMoreLikeThisItemList = (List<MoreLikeThisItem>) savedInstanceState.getSerializable("recommendation list");
		}
		// Sources are tried in order: saved state, then the activity's cached list, then a
		// download. A list the activity kept from an earlier fragment is reused, so no second
		// request is sent.
		if (mMoreLikeThisItemList==null && getActivity() instanceof MovieDetailsActivity) {
			mMoreLikeThisItemList = ((MovieDetailsActivity)getActivity()).getmRecommednedProductList();
		}
		// Must run before the branches below, because they use mNoDataTextView and the adapter
		// that it sets up.
		initComponents();
		if(mMoreLikeThisItemList == null){
			downloadContent();
		}else {
			if(!mMoreLikeThisItemList.isEmpty()){
			  mNoDataTextView.setVisibility(View.GONE);
			  setRecommendedData();
			}else {
				mNoDataTextView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebinding keeps the adapter in step with the field, and clearing the unblocked position
		// means a title opened with a PIN before leaving needs the PIN again.
		setRecommendedData();
		resetPCList();
	}
	
	private void downloadContent() {
		
		if (product == null) {
			if(mNoDataTextView != null) {
				mNoDataTextView.setVisibility(View.VISIBLE);
				mNoDataTextView.setText(getString(R.string.no_data_available));
			}
			return;
		}
		if(mProgressbar != null){
			mProgressbar.setVisibility(View.VISIBLE);
		}
		// product is set only by the one-argument constructor. A fragment built with the
		// no-argument constructor must get its list from saved state or from the activity,
		// otherwise the no-data text is shown.
		Command cmd = new GetVODMoreLikeThisJsonCmd(this, product.getTitle());
		// The result comes back through onCommandSuccess or onCommandError, not as a return value.
		cmd.execute();
	}
	
	public void setRecommendedData(){
		// Only a non-empty list is bound. The adapter update sits inside the mNoDataTextView
		// check, so once onDestroyView has cleared that field the adapter is not updated.
		if(mMoreLikeThisItemList != null && !mMoreLikeThisItemList.isEmpty()){
			mVODMoreLikeThisRecycler.setVisibility(View.VISIBLE);
			
			if(mNoDataTextView != null) {
			   mNoDataTextView.setVisibility(View.GONE);
			   moreLikeThisAdapter.setMoreLikeThisItemList(mMoreLikeThisItemList);
			   moreLikeThisAdapter.notifyDataSetChanged();
			}
		}
	}

	private void initComponents() {
		// Views are looked up in the activity's hierarchy, not in the view returned by
		// onCreateView, so these IDs must resolve in the activity's layout.
		mVODMoreLikeThisParentLayout = (RelativeLayout) getActivity().findViewById(R.id.more_like_this_parent_layout);
		mVODMoreLikeThisRecycler = (RecyclerView) getActivity().findViewById(R.id.more_like_this_recycler);
	    mProgressbar = getActivity().findViewById(R.id.progress_bar);
		mNoDataTextView = (TextView) getActivity().findViewById(R.id.no_result_txtview);
		
		moreLikeThisAdapter= new MoreLikeThisAdapter(mContext,this);
		// Runs after the lookups, because setSpanValue picks the layout manager from the parent
		// layout and recycler found above.
		setSpanValue();
		mVODMoreLikeThisRecycler.setAdapter(moreLikeThisAdapter);
		mVODMoreLikeThisRecycler.setOnScrollListener(mScrollListener);
	}

	@Override
	public void cleanUpResources() {
	   MsvLog.i(TAG, "cleanUpResources");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		//savedInstanceState has recommended list
		outState.putSerializable("recommendation list",(Serializable)mMoreLikeThisItemList);
	}

	@Override
	public void onDestroyView() {
		// Stops download tasks registered under this command's simple class name, then clears the
		// views that the null checks in the update methods test.
		DownloadJsonTask.stopTaskByCommandName(GetVODMoreLikeThisJsonCmd.class.getSimpleName());
		mNoDataTextView = null;
		mVODMoreLikeThisParentLayout = null;
		super.onDestroyView();
	}
	
	/**
	 * Built without a Looper argument, it handles messages on the thread that created the
	 * fragment, so command callbacks from any thread reach the views through it.
	 */
	Handler mUpdateUiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Command c = (Command)msg.obj;
			if (msg.what==SUCCESS) {
				//update UI on Success
				updateUIOnCommandSuccess(c);
				
			} else if (ERROR == msg.what){				
				//show error for connectivity and data 
				updateUIOnCommandError(c);
				
			} 		
		}
	};
	
	@Override
	public void onCommandSuccess(Command c) {
		// Only queues the command; all view changes happen in handleMessage.
		Message message = new Message();
		message.what = SUCCESS;
		message.obj = c;
		mUpdateUiHandler.sendMessage(message);
	}

	@Override
	public void onCommandError(Command c, Exception e) {
		Message message = new Message();
		message.what = ERROR;
		message.obj = c;
		mUpdateUiHandler.sendMessage(message);
	}
	
	private void updateUIOnCommandSuccess(Command c) {
		// Results that arrive while the fragment is not visible are dropped, which leaves the list
		// unchanged and the progress bar as it was.
		if (isVisible()) {
			if (c instanceof GetVODMoreLikeThisJsonCmd) {
				if(mProgressbar != null){
					mProgressbar.setVisibility(View.GONE);
				}
				// mMoreLikeThisParent is replaced only for this command type; any other command
				// reads the parent kept from an earlier success.
				mMoreLikeThisParent = ((GetVODMoreLikeThisJsonCmd)c).getMoreLikeThisParent();
			}
			mMoreLikeThisItemList = mMoreLikeThisParent.getVodTitles();
			if(mMoreLikeThisItemList != null && !mMoreLikeThisItemList.isEmpty()){
				//update recommended list in activity
				if (getActivity() instanceof MovieDetailsActivity) {
					((MovieDetailsActivity)getActivity()).setmRecommednedProductList(mMoreLikeThisItemList);
				}
				setRecommendedData();
			}
			else{
					mVODMoreLikeThisRecycler.setVisibility(View.GONE);
					if(mNoDataTextView != null) {
						mNoDataTextView.setVisibility(View.VISIBLE);
						String message = getString(R.string.no_data_available);
						mNoDataTextView.setText(message);
					}
			}
		} 
	}

	
	private void updateUIOnCommandError(Command c) {
		// Errors from other command types, or errors that arrive while hidden, change nothing on
		// screen.
		if (isVisible() && c instanceof GetVODMoreLikeThisJsonCmd) {
			if(mProgressbar != null){
				mProgressbar.setVisibility(View.GONE);
			}
			if(mNoDataTextView != null) {
				mNoDataTextView.setVisibility(View.VISIBLE);
				String message = getString(R.string.no_data_available);
				mNoDataTextView.setText(message);
			}
			
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Rebuilding the layout manager lets the column count follow the new orientation.
		setSpanValue();
	}
	
	/**
	 * This method is used to set recycler view span value to 3 or 5 if launched from tablet.
	 */
	private void  setSpanValue(){
		// On extra-large tablets a grid is used, for example 5 columns in landscape and 3 in
		// portrait; other devices get a single horizontal row. The tablet branch tests the parent
		// layout, not the recycler.
		if(null != mVODMoreLikeThisParentLayout && FiosTVApplication.isXlargeTablet()) {
			mWatchNowLayoutManager = new GridLayoutManager(getActivity(),   AppUtils.isLandscapeMode(getActivity())  ? 5 : 3);
			mVODMoreLikeThisRecycler.setLayoutManager(mWatchNowLayoutManager);
		} else if (null != mVODMoreLikeThisRecycler){
			mWatchNowLayoutManager = new LinearLayoutManager(getActivity());
			mWatchNowLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			mVODMoreLikeThisRecycler.setLayoutManager(mWatchNowLayoutManager);		
		}
	}

	/**
	 * call back on item click
	 */
	@Override
	public void onDBItemClick(int layoutType, View layoutView, final int position) {
		// The position unblocked by a PIN; the scroll listener compares it with -1 to mean none.
		final int  value = moreLikeThisAdapter.getPositionUnblocked();
		MoreLikeThisItem item = mMoreLikeThisItemList.get(position);

		// Tapping any other item locks the one unblocked before, so only one position is ever
		// open.
		if (position != value) {
			// reset the PC list to close any existing open states
			moreLikeThisAdapter.resetPositionUnblocked();
			moreLikeThisAdapter.notifyDataSetChanged();
		}
		String sDuration = "";
		// The duration is read as seconds and cut to whole minutes, e.g. "5400" gives 90 and "59"
		// gives 0; non-numeric text makes parseInt throw.
		if (!(item.getDuration() == null || item.getDuration().length() <= 0)) {
			final int durationSecs = Integer.parseInt(item.getDuration());
			final int durationMins = durationSecs / 60;
			sDuration = String.valueOf(durationMins);
		}
		// The search opens when the title is not blocked for on-demand viewing, or when this is
		// the position already unblocked by a PIN.
		if (item == null || !ParentalControlHelper.isContentBlockedForOD(item.getRating(), mContext, item.getContentType()) || position == value) {
			HydraAnalytics.getInstance().logMLTPostersClicked("MLT clicked");

			// A keyword-title suggestion built from the item title lets DirectSearchActivity run a
			// title search, and AddToHistory false keeps the search out of history.
			final Suggest suggest = new Suggest();
			suggest.setId(item.getTitle());
			suggest.setDisptype(SearchENUM.KEYWORD_TITLE.getDisplayType());
			suggest.setText(item.getTitle());
			suggest.setType(SearchENUM.KEYWORD_TITLE.getDisplayType());
			suggest.setFlow(SearchENUM.KEYWORD_TITLE.getValue());

			final Intent intent = new Intent(getActivity(), DirectSearchActivity.class);
			intent.putExtra("clicked suggestion", suggest); 
			intent.putExtra("clicked suggestion_type", SearchENUM.KEYWORD_TITLE);
			intent.putExtra("AddToHistory",false);
			startActivity(intent);
		} else {
			// dialog for PC check
			new ParentalControlPinDialog(mActivity, new ParentalControlPinResponseListener() {
				@Override
				public void onPinValidationPass() {
					moreLikeThisAdapter.setPositionUnblocked(position);
					moreLikeThisAdapter.notifyDataSetChanged();
				}

				@Override
				public void onPinValidationFail() {
					MsvLog.i(TAG, "onPinValidationFail");
				}
			}, false).showDialog(ParentalControlPinDialog.SHOW_PIN_LOGIN_DIALOG);
		}
	}
	
	private void showDetailsPage(String selectedContentId, String pid,
			String paid, String seriesId, String branding,
			String contentType, String durationOfContent,
			String titleOfContent) {
		Intent intent =null;
		// && binds tighter than ||, so this reads as (non-null and not TV content) or "PROGRAM".
		// Those get the movie URL; the rest get the episode URL with the content type forced to
		// "TVS".
		if(contentType != null && !ParentalControlHelper.isTVContent(contentType) || contentType.equalsIgnoreCase("PROGRAM")) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mMovieAppUrl+selectedContentId));
		} else {
			contentType = "TVS";
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mTvEpisodeAppUrl+selectedContentId));
		}
		// Extras that go with the details URL: ids, content type, branding, title, duration, and
		// self_app set to true.
		intent.putExtra("pid",pid);
		intent.putExtra("paid",paid);
		intent.putExtra("content type", contentType);
		intent.putExtra("brnd", branding);
		intent.putExtra("self_app", true);
		intent.putExtra("title of content", titleOfContent);
		intent.putExtra("duration of content", durationOfContent);
		mContext.startActivity(intent);
	}
	
	/**
	 * Locks the unblocked item once it leaves the visible window. For example, with first visible
	 * 4 and 3 children the window is 4 to 6, so an unblocked position of 7 or 3 is reset.
	 */
	private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			int currentPos = 0;
			if(mWatchNowLayoutManager instanceof GridLayoutManager) {
				currentPos = ((GridLayoutManager)mWatchNowLayoutManager).findFirstVisibleItemPosition();
			} else {
				// GridLayoutManager extends LinearLayoutManager, so both branches call the same
				// method.
				currentPos = mWatchNowLayoutManager.findFirstVisibleItemPosition();
			}
			int visibleItemCount = recyclerView.getChildCount();
			if (mWatchNowLayoutManager != null) {
				 int  value = moreLikeThisAdapter.getPositionUnblocked();
				 if (value != -1 && (value < currentPos || value > currentPos + visibleItemCount - 1)) {
					// user scrolled away from the PC item, close it
					resetPCList();
			     }
			}
		}

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			int currentPos = 0;
			if (mWatchNowLayoutManager instanceof GridLayoutManager) {
				currentPos = ((GridLayoutManager)mWatchNowLayoutManager).findFirstVisibleItemPosition();
			} else {
				currentPos = mWatchNowLayoutManager.findFirstVisibleItemPosition();
			}
			int visibleItemCount = recyclerView.getChildCount();
			// if user is scrolling, then reset the unblocked positions to default
			if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
				if (moreLikeThisAdapter != null) {
					 int  value = moreLikeThisAdapter.getPositionUnblocked();
					// close the current open state when scrolling outside its zone
					if (value != -1 && (value < currentPos || value > currentPos + visibleItemCount - 1)) {
						resetPCList();
					}
				}
			}
		}

	};
	
	/**
	 * reset the PC list on scroll to close any existing open states
	 */
	private void resetPCList() {
		// The adapter check matters because onResume can call this before initComponents has
		// created the adapter.
		if (moreLikeThisAdapter != null) {
			moreLikeThisAdapter.resetPositionUnblocked();
			moreLikeThisAdapter.notifyDataSetChanged();
		}
	}
}
