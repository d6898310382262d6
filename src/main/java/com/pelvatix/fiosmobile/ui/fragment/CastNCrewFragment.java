/*
 * Shows the cast and crew of a title in a RecyclerView on a detail screen. The list is first taken
 * from the host activity's cached copy; if there is none, a GetAllCastCrewByPIDPAIDJsonCmd is
 * built according to the host activity type and executed. The command's callbacks are forwarded
 * through mUpdateUiHandler, which hides the progress view, caches the result back in the host
 * activity and fills the adapter or shows the no-data text. Extra-large tablets get a grid of 5 or
 * 3 columns depending on orientation, rebuilt on configuration change, and other devices get a
 * horizontal list. Tapping a person opens CastDetailActivity unless the account is a VAS account.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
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
import com.pelvatix.fiosmobile.command.impl.GetAllCastCrewByPIDPAIDJsonCmd;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.msv.data.CastNCrew;
import com.pelvatix.fiosmobile.mm.msv.data.CastNCrewParent;
import com.pelvatix.fiosmobile.mm.msv.detail.ProductDetailsActivity;
import com.pelvatix.fiosmobile.mm.msv.detail.TvEpisodeDetailsActivity;
import com.pelvatix.fiosmobile.ui.ApiConfig;
import com.pelvatix.fiosmobile.ui.activity.CastDetailActivity;
import com.pelvatix.fiosmobile.ui.activity.DVRDetailsActivity;
import com.pelvatix.fiosmobile.ui.activity.TvListingDetailActivity;
import com.pelvatix.fiosmobile.ui.adapter.CastNCrewAdapter;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;

import java.util.List;

@SuppressLint("ValidFragment")
public class CastNCrewFragment extends BaseFragment implements CommandListener {

	private final String TAG = CastNCrewFragment.class.getSimpleName();

	/**
	 * Message.what codes that mUpdateUiHandler uses to route a command result to the success or
	 * error UI update.
	 */
	private static final int SUCCESS = 0;
	private static final int ERROR = 1;

	// views
	private RelativeLayout mCastNCrewParentLayout;
	private RecyclerView mCastNCrewRecycler;
	private TextView mNoDataTextView;
	private View mProgress;

	// adapter
	private CastNCrewAdapter castNCrewAdapter;

	// layout inflaters
	private LayoutInflater layoutInflater;

	// beans
	private CastNCrewParent castNCrewParent;
	/**
	 * A null list means nothing has been fetched yet and triggers a download. An empty list means
	 * no request is made and nothing is shown.
	 */
	private List<CastNCrew> mCastList;
	/**
	 * Content type, content id, PID and PAID are passed to the product and episode requests; they
	 * stay null when the fiosId constructor is used.
	 */
	private String mContentType, mContentId, mPaid, mPid;
	private String mBaseUrlForImage;
	/**
	 * Used only by the request built for TvListingDetailActivity and DVRDetailsActivity hosts.
	 */
	private String mFiosId;
	/**
	 * Declared as LinearLayoutManager so it can hold either a horizontal list or a
	 * GridLayoutManager; setSpanValue replaces it.
	 */
	private LinearLayoutManager mWatchNowLayoutManager;
	/**
	 * Read from the "isODsearch" argument and forwarded to the cast detail intent on click.
	 */
	private boolean isFromODSearch;

	public CastNCrewFragment() {

	}

	public CastNCrewFragment(String fiosId) {
		this.mFiosId = fiosId;
	}

	public CastNCrewFragment(String typeId, String contentId, String pid,
			String paid) {
		this.mContentType = typeId;
		this.mContentId = contentId;
		this.mPid = pid;
		this.mPaid = paid;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mContext = getActivity();
		// A missing bootstrap value is replaced with an empty string so later string concatenation
		// cannot fail on null.
		mBaseUrlForImage = MasterConfigUtils.getBootStrapStringPropertyValue(
				mContext, "vod_image_lib_base_url");
		/* Avoiding NPE */
		mBaseUrlForImage = mBaseUrlForImage == null ? "" : mBaseUrlForImage;

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.cast_n_crew_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		// Without arguments, isFromODSearch keeps its default of false.
		if (getArguments() != null) {
			isFromODSearch = getArguments().getBoolean("isODsearch");
		}
		mContext = getActivity();
		layoutInflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		// getting the cast list
		if (getActivity() instanceof TvListingDetailActivity) {
			// Only these three host types cache a list; under any other host mCastList stays null,
			// so the data is downloaded every time.
			mCastList = ((TvListingDetailActivity) getActivity())
					.getCastList();
		} else if (getActivity() instanceof ProductDetailsActivity) {
			mCastList = ((ProductDetailsActivity) getActivity()).getCastList();
		} else if (getActivity() instanceof DVRDetailsActivity) {
			mCastList = ((DVRDetailsActivity) getActivity()).getCastList();
		}

		// Must run before setCastData or downloadContent, since both use the recycler, the
		// progress view and the adapter it creates.
		initComponents();

		if (null == mCastList) {
			downloadContent();
		} else if (!mCastList.isEmpty()) {
			// if data is not empty show data to customer
			setCastData();
		}

	}

	/**
	 * Picks the request by host type. Episode hosts use details URL type 2 with the series id, and
	 * send nothing if the product is null. Listing and DVR hosts use URL type 8 with the fiosId.
	 * All others use URL type 2 with the content and PID/PAID values. The progress view shown here
	 * is hidden only by the result handlers.
	 */
	private void downloadContent() {
		if (mProgress != null) {
			mProgress.setVisibility(View.VISIBLE);
		}

		if (getActivity() instanceof TvEpisodeDetailsActivity) {
			if (((TvEpisodeDetailsActivity) getActivity()).product != null) {
				Command cmd = new GetAllCastCrewByPIDPAIDJsonCmd(
						ApiConfig
								.getUrlForDetails(getActivity(), 2),
						CastNCrewFragment.this, mContentType, mContentId,
						mPid, mPaid, true,
						false,
						((TvEpisodeDetailsActivity) getActivity()).product
								.getSeriesId(), null);
				cmd.execute();
			}
		} else if (getActivity() instanceof TvListingDetailActivity
				|| getActivity() instanceof DVRDetailsActivity) {

			Command cmd = new GetAllCastCrewByPIDPAIDJsonCmd(
					ApiConfig
							.getUrlForDetails(getActivity(), 8),
					CastNCrewFragment.this, null, null, null, null, false,
					true, null, mFiosId);
			cmd.execute();
		} else {
			Command cmd = new GetAllCastCrewByPIDPAIDJsonCmd(
					ApiConfig
							.getUrlForDetails(getActivity(), 2),
					CastNCrewFragment.this, mContentType, mContentId, mPid,
					mPaid, false, false, null, null);
			cmd.execute();
		}
	}

	/**
	 * Method to create references to the fields defined in the layout xml
	 */
	private void initComponents() {
		// Views are looked up through the activity, which works because the fragment view is
		// already attached by onActivityCreated.
		mCastNCrewParentLayout = (RelativeLayout) this.getActivity()
				.findViewById(R.id.cast_n_crew_parent_layout);
		
		mCastNCrewRecycler = (RecyclerView) this.getActivity().findViewById(
				R.id.cast_n_crew_recycler);
		castNCrewAdapter = new CastNCrewAdapter(getActivity(),
				mCastNCrewClickListener);
		mProgress = this.getActivity().findViewById(R.id.progressbar);
		mNoDataTextView = (TextView) this.getActivity().findViewById(
				R.id.no_result_textview);

		// On extra-large tablets setSpanValue builds the grid; the parent layout found above
		// decides whether it chooses grid or list.
		if (FiosTVApplication.isXlargeTablet()) {
			setSpanValue();
		} else {
			mWatchNowLayoutManager = new LinearLayoutManager(getActivity());
			mWatchNowLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		}
		
		// Linear list and grid view
		mCastNCrewRecycler.setLayoutManager(mWatchNowLayoutManager);
		mCastNCrewRecycler.setAdapter(castNCrewAdapter);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Method to clean up resources
	 */
	@Override
	public void cleanUpResources() {
		MsvLog.i(TAG, "cleanUpResources");
	}

	@Override
	public void onDestroyView() {
		// Stops any running cast request by its command name so it does not deliver a result into
		// a fragment whose views are gone.
		DownloadJsonTask.stopTaskByCommandName(GetAllCastCrewByPIDPAIDJsonCmd.class.getSimpleName());

		// references that are defined in this class will be set null
		mNoDataTextView = null;
		layoutInflater = null;
		mCastNCrewParentLayout = null;
		super.onDestroyView();
	}

	/**
	 * Populate the data in views created
	 */
	public void setCastData() {

		// The adapter gets the list only while the no-data view reference is still held, which
		// onDestroyView clears.
		if (null != mCastList && !mCastList.isEmpty()) {
			mCastNCrewRecycler.setVisibility(View.VISIBLE);
			if (null != mNoDataTextView) {
				mNoDataTextView.setVisibility(View.GONE);
				castNCrewAdapter.setCastNCrewList(mCastList);
				castNCrewAdapter.notifyDataSetChanged();

			}

		} else {
			mCastNCrewRecycler.setVisibility(View.GONE);
			if (null != mNoDataTextView) {
				mNoDataTextView.setVisibility(View.VISIBLE);
				String msg = getString(R.string.no_data_available);
				mNoDataTextView.setText(msg);
			}

		}
	}

	/**
	 * Implementation of CommandListener interface onCommandSuccess API
	 */
	@Override
	public void onCommandSuccess(Command c) {
		// Results are not applied here but posted to mUpdateUiHandler, which runs them on the
		// looper of the thread that created the fragment.
		Message message = new Message();
		message.what = SUCCESS;
		message.obj = c;
		mUpdateUiHandler.sendMessage(message);

	}

	/**
	 * Implementation of CommandListener interface onCommandError API
	 */
	@Override
	public void onCommandError(Command c, Exception exception) {
		Message message = new Message();
		message.what = ERROR;
		message.obj = c;
		mUpdateUiHandler.sendMessage(message);
	}

	/**
	 * Casts msg.obj back to the Command and dispatches on what; other what values are ignored.
	 */
	Handler mUpdateUiHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			Command c = (Command) msg.obj;
			if (msg.what == SUCCESS) {
				updateUiOnCommandSuccess(c);
			} else if (ERROR == msg.what) {
				updateUiOnCommandError(c);
			}
		};
	};

	/**
	 * Prefixes the bootstrap image base URL to a relative path, so "a.jpg" becomes base plus
	 * "a.jpg". Null, empty or values containing "http" are returned unchanged.
	 */
	private String formThumbnailUrl(String img_url) {

		String profile_pic = img_url;

		if (profile_pic != null && profile_pic.length() > 0
				&& !profile_pic.contains("http")) {
			profile_pic = MasterConfigUtils
					.getBootStrapStringPropertyValue(
							mContext,
							"vod_image_lib_base_url")
					+ profile_pic;
		}
		return profile_pic;
	}

	/**
	 * Reads the CastNCrew from the clicked view's tag. The tracking label says "tv episode" only
	 * for TvEpisodeDetailsActivity hosts and "movie" for every other host.
	 */
	private View.OnClickListener mCastNCrewClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View containerView) {
			if (!FiosTVApplication.isVASAccount()) {
				CastNCrew castSelected = (CastNCrew) containerView.getTag();
				if (getActivity() instanceof TvEpisodeDetailsActivity) {
					TrackingHelper.trackAssetDetailsInteractions("tv episode: cast and crew");

				} else {
					TrackingHelper.trackAssetDetailsInteractions("movie: cast and crew");
				}
				Intent castIntent = new Intent(CastNCrewFragment.this.mContext,
						CastDetailActivity.class);
				castIntent.putExtra("cast selected", castSelected);
				if (isFromODSearch) {
					castIntent.putExtra("isODsearch", true);
				}
				mContext.startActivity(castIntent);
			}

		}
	};

	/**
	 * Method to handle failure response for cast and crew request
	 */
	private void updateUiOnCommandError(final Command c) {
		// if the current fragment is not visible
		// we need to return
		if (!isVisible()) {
			// A result that arrives while the fragment is hidden or detached is dropped, and the
			// progress view is left as it was.
			return;
		}

		if (c instanceof GetAllCastCrewByPIDPAIDJsonCmd) {
			if (mProgress != null) {
				mProgress.setVisibility(View.GONE);
			}

			if (null != mNoDataTextView) {
				mNoDataTextView.setVisibility(View.VISIBLE);
				String message = getString(R.string.no_data_available);
				mNoDataTextView.setText(message);
			}
		}
	}

	/**
	 * Method to handle success response for cast and crew request
	 */
	private void updateUiOnCommandSuccess(Command c) {
		// if the current fragment is not visible
		// we need to return

		if (!isVisible()) {
			return;
		}

		// Only a cast command replaces castNCrewParent; for any other command the previous parent
		// is read below.
		if (c instanceof GetAllCastCrewByPIDPAIDJsonCmd) {
			if (mProgress != null) {
				mProgress.setVisibility(View.GONE);
			}

			castNCrewParent = ((GetAllCastCrewByPIDPAIDJsonCmd) c)
					.getCastNCrewParent();
		}
		// A non-empty result is stored in the host activity, so a re-created fragment takes it in
		// onActivityCreated instead of downloading again.
		mCastList = castNCrewParent.getContentItems();
		// check if data is available and store it in the activity
		if ((null != mCastList) && !mCastList.isEmpty()) {
			// check which activity and set the list
			if (getActivity() instanceof TvListingDetailActivity) {
				((TvListingDetailActivity) getActivity())
						.setCastList(mCastList);
			} else if (getActivity() instanceof ProductDetailsActivity) {
				((ProductDetailsActivity) getActivity()).setCastList(mCastList);
			} else if (getActivity() instanceof DVRDetailsActivity) {
				((DVRDetailsActivity) getActivity()).setCastList(mCastList);
			}

		}

		// setCastData runs only while the views are still referenced; for an empty result it shows
		// the no-data message.
		if (null != mNoDataTextView) {
			setCastData();
		}

	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Rebuilds the layout manager so the grid column count follows the new orientation.
		setSpanValue();
	}

	private void setSpanValue() {

		if (null != mCastNCrewParentLayout && FiosTVApplication.isXlargeTablet()) {
			// 5 columns in landscape and 3 in portrait.
			mWatchNowLayoutManager = new GridLayoutManager(getActivity(),
					(AppUtils.isLandscapeMode(getActivity()) ? 5 : 3));
			mCastNCrewRecycler.setLayoutManager(mWatchNowLayoutManager);
		} else if (null != mCastNCrewRecycler) {

			// Used when the device is not an extra-large tablet or the parent layout was not
			// found; it still needs the recycler to exist.
			mWatchNowLayoutManager = new LinearLayoutManager(getActivity());
			mWatchNowLayoutManager
					.setOrientation(LinearLayoutManager.HORIZONTAL);
			mCastNCrewRecycler.setLayoutManager(mWatchNowLayoutManager);
		}
	}

}
