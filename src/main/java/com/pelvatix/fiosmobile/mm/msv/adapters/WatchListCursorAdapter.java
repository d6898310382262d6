/*
 * Binds watchlist rows from a database cursor into the on-demand list layout. Each row shows
 * title, year, genre, star rating, running time, rating icon, poster, premium channel badge, and
 * UV and DMA badges that open popups when tapped. newView inflates a row and caches its views in a
 * ViewHolder; bindView fills it from the current cursor row using column indexes resolved once in
 * the constructor. Parental control ties these together: a blocked row shows a lock poster, a tap
 * opens a PIN dialog, a passed PIN marks that row unblocked and rebinds, and a later tap opens the
 * details page.
 */
package com.pelvatix.fiosmobile.mm.msv.adapters;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.pelvatix.fiosmobile.FadeInNetworkImageView;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.mm.msv.MSVAppData;
import com.pelvatix.fiosmobile.mm.msv.data.Product;
import com.pelvatix.fiosmobile.ui.ApiConfig;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.utils.common.ActivityUtils;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.FiOSEnvironment;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinDialog;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;
import com.pelvatix.fiosmobile.volley.FiOSVollyHelper;
import com.pelvatix.fiosmobile.volley.NetworkImageErrorListener;

public class WatchListCursorAdapter extends ProductlistCursorAdapter implements ParentalControlPinResponseListener {
	private static final String CLASSTAG = WatchListCursorAdapter.class.getSimpleName();

	private final LayoutInflater mInflater;

	/**
	 * These fields are set from the tapped row in its click listener and read by showDetailsPage,
	 * so the details page reflects the last row tapped.
	 */
	protected String mContentIdRequested;

	protected String mPid;
	protected String mPaid;
	protected String mContentTypeRequested;
	private String mContentTitle;

	private Context mContext = null;
	protected double mUserRating = 0.0;

	/**
	 * Cursor position of the one row unblocked by a passed PIN, or -1 for none. bindView treats
	 * that row as unblocked whatever its rating.
	 */
	private int mUnblockedIndex = -1;
	/**
	 * Cursor position of the last tapped row, kept so onPinValidationPass knows which row to
	 * unblock.
	 */
	private int mClickedItemIndex = -1;

	private ParentalControlPinDialog pinDialog;

	/**
	 * Column indexes are resolved once from the constructor's cursor, so any cursor bound later
	 * must keep the same columns. getColumnIndex gives -1 for a missing column.
	 */
	private int contentIdIndex;
	private int contentType;
	private int titleIndex;
	private int genreIndex;
	private int releaseYearIndex;
	private int userRatingIndex;
	private int playDurationIndex;
	private int mPaaRatingIndex;
	private int smallImgUrlIndex;
	private int largeImgUrlIndex;
	private int subItemIndex;
	private int channelNameIndex;
	/**
	 * Reads the same ratingMpaa column as mPaaRatingIndex; bindView uses this one for the blocking
	 * check.
	 */
	private int mPaaTypeIndex;
	/**
	 * The UV and DMA badges share this field, so it holds whichever popup opened last, and
	 * dismissUVPopup closes that one.
	 */
	private PopupWindow popupWindow;

	static class ViewHolder {
		TextView title = null;
		ImageView mHDImageView = null;
		NetworkImageView moviePoster = null;
		ImageView mpaaRating = null;
		TextView duration = null;
		RatingBar ratingBar = null;
		TextView mReleasedTextView = null;
		TextView mGenreTextView = null;
		ImageView imgWatchlistBM = null;
		NetworkImageView premiumIcon = null;
		ImageView uvImageView;
		ImageView imageViewDisney;
		FIOSTextView mPosterTitle;
		/**
		 * The parent list is kept so bindView can ask FiOSVollyHelper.shouldDelay whether to put
		 * off loading the poster.
		 */
		View view = null;
		ViewGroup viewGroup = null;
	}

	public WatchListCursorAdapter(Context context, Cursor c, MSVAppData app) {
		super(app, context, c, false);
		mInflater = LayoutInflater.from(context);
		mContext = context;

		contentIdIndex = c
				.getColumnIndex("_id");
		contentType = c
				.getColumnIndex("contentType");
		titleIndex = c
				.getColumnIndex("title");
		genreIndex = c
				.getColumnIndex("genres");
		releaseYearIndex = c
				.getColumnIndex("year");
		userRatingIndex = c
				.getColumnIndex("userRating");
		playDurationIndex = c
				.getColumnIndex("duration");
		mPaaRatingIndex = c
				.getColumnIndex("ratingMpaa");
		smallImgUrlIndex = c
				.getColumnIndex("smallThumbnailURL");
		largeImgUrlIndex = c
				.getColumnIndex("largeThumbnailURL");
		subItemIndex = c
				.getColumnIndex("isSubscription");
		channelNameIndex = c
				.getColumnIndex("subscriptionChannel");
		mPaaTypeIndex = c
				.getColumnIndex("ratingMpaa");
	}

	@Override
	public void bindView(View view, Context context, final Cursor cursor) {

		// pid and paid are looked up by column name on each bind instead of through cached
		// indexes.
		final String contentId = cursor.getString(contentIdIndex);
		final String content = cursor.getString(contentType);
		// The row's position is captured by the listeners, so unblocking is tied to a cursor
		// position, not to the content id.
		final int position = cursor.getPosition();
		final String pid = cursor.getString(cursor
				.getColumnIndex("pid"));
		final String paid = cursor.getString(cursor
				.getColumnIndex("paid"));

		final String title = cursor.getString(titleIndex);

		final ViewHolder holder = (ViewHolder) view.getTag();
		// The bookmark icon is hidden on every row of this list.
		holder.imgWatchlistBM.setVisibility(View.GONE);

		// The UV badge shows only when the UV flow is enabled and the row's isUVEnabled column
		// holds 1; any other value hides it.
		if (ApiConfig.isUvFlowEnabled()) {
			if (cursor.getInt(cursor
					.getColumnIndex("isUVEnabled")) == 1)// 1
			// is
			// true
			{
				holder.uvImageView.setVisibility(View.VISIBLE);
			} else {

				holder.uvImageView.setVisibility(View.GONE);
			}
		} else {
			holder.uvImageView.setVisibility(View.GONE);

		}
		// The listener is set even while the badge is hidden; a hidden view receives no taps, so
		// it only matters when the badge is visible.
		holder.uvImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				popupWindow = CommonUtils.getPopupWindowForUV(mContext);

				// Touches outside the popup are consumed and close it; other touches pass through.
				popupWindow.setTouchInterceptor(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
							popupWindow.dismiss();
							return true;
						}
						return false;
					}
				});

				popupWindow.showAsDropDown(v);

			}
		});

		// The DMA badge follows the same rule with its own flow switch. Because && short-circuits,
		// isDMAEnabled is read only when that flow is enabled.
		if (ApiConfig.isDMAFlowEnabled()
				&& (cursor.getInt(cursor
						.getColumnIndex("isDMAEnabled")) == 1))// 1
		// is
		// true
		{
			holder.imageViewDisney.setVisibility(View.VISIBLE);
		} else {

			holder.imageViewDisney.setVisibility(View.GONE);
		}

		holder.imageViewDisney.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				popupWindow = CommonUtils.getPopupWindowForDMA(mContext);
				popupWindow.setTouchInterceptor(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
							popupWindow.dismiss();
							return true;
						}
						return false;
					}
				});
				// Unlike the UV popup, this one is placed at coordinates computed from the badge
				// and the popup's content view, with gravity 0 (no gravity).
				int[] xy_pos = CommonUtils.getXYCoordinateForPopup(v, popupWindow.getContentView());
				popupWindow.showAtLocation(v, 0, xy_pos[0], xy_pos[1]);

			}
		});

		holder.title.setText(title);
		final String year = cursor.getString(releaseYearIndex);
		holder.mReleasedTextView.setText(year);
		holder.mGenreTextView.setText(cursor.getString(genreIndex));
		// The rating is narrowed to float before being kept as a double, so the value later passed
		// to the details page matches what the rating bar shows.
		final double userRating = (float) cursor.getDouble(userRatingIndex);
		holder.ratingBar
				.setRating((float) cursor.getDouble(userRatingIndex));
		final String length = cursor.getString(playDurationIndex);
		// Example: a duration of "95" shows "95 mins"; null or empty text hides the field.
		if (length != null && length.length() > 0) {
			holder.duration.setVisibility(View.VISIBLE);
			holder.duration.setText(length + " mins");
		} else
			holder.duration.setVisibility(View.GONE);

		int imageId = 0;
		// Content type "TVS", in any case, uses the TV rating icons, and every other non-null type
		// uses the movie icons. A null type leaves imageId at 0, which hides the icon.
		if (content != null) {
			if (content.equalsIgnoreCase("TVS")) {
				imageId = ParentalControlHelper.getRatingImageId(
						cursor.getString(mPaaRatingIndex),
						"TVS");

			}

			else {
				imageId = ParentalControlHelper.getRatingImageId(
						cursor.getString(mPaaRatingIndex),
						"MOV");
			}
		}
		if (imageId > 0) {
			holder.mpaaRating.setVisibility(View.VISIBLE);
		} else {
			holder.mpaaRating.setVisibility(View.GONE);
		}

		// Called even when imageId is 0, which clears any icon left over from a recycled row.
		holder.mpaaRating.setImageResource(imageId);

		// Resets a recycled row's poster to the placeholder before a new image is chosen, so a
		// delayed or skipped load never leaves the previous row's poster showing.
		FiOSVollyHelper.loadImage(null, holder.moviePoster,
				R.drawable.small_poster, -1);

		final String url;
		// With the proxy on, the proxy base URL is prefixed to the stored thumbnail path.
		if (FiOSEnvironment.IsProxyOn()) {
			url = FiosTVApplication.getInstance().getFiosEnvironment()
					.getProxyUrl()
					+ cursor.getString(largeImgUrlIndex);
		} else {
			url = cursor.getString(largeImgUrlIndex);
		}
		final String rating = cursor.getString(mPaaTypeIndex);
		boolean subItem = false;
		// Any positive isSubscription value marks a premium item.
		if (cursor.getInt(subItemIndex) > 0)
			subItem = true;
		// Example: with mUnblockedIndex 3, the row at position 3 shows unblocked even if its
		// rating would block it. Every other row is checked against its rating and content type.
		boolean isBlockedContent = (position == mUnblockedIndex) ? false
				: ParentalControlHelper.isContentBlockedForOD(rating, mContext,
						content);
		if (isBlockedContent) {
			FiOSVollyHelper.loadImage(null, holder.moviePoster,
					R.drawable.icon_parentalcontrols_portrait_black, -1);

			holder.premiumIcon.setVisibility(View.GONE);
			holder.title.setText(mContext.getString(R.string.blocked_content));
			MsvLog.i(CLASSTAG, "Blocked content for rating: " + rating);
		} else if (null != url) {
			// In offline browsing mode the poster loads with no placeholder or error image.
			if (CommonUtils.getBrowseOfflineMode()) {

				FiOSVollyHelper.loadImage(url, holder.moviePoster, -1, -1);

			} else if (holder.viewGroup == null
					|| !FiOSVollyHelper.shouldDelay(-1, view, holder.viewGroup,
							url)) {

				// Loads only when there is no parent to check or the helper reports no delay is
				// needed; otherwise this bind leaves the placeholder in place.
				FiOSVollyHelper.loadImage(url,
						(FadeInNetworkImageView) holder.moviePoster,
						R.drawable.large_poster, R.drawable.poster_image,
						new NetworkImageErrorListener() {

							@Override
							public void onError() {
								// On failure the title is written over the fallback poster image
								// so the row still names its content.
								holder.mPosterTitle.setText("");
								if (!TextUtils.isEmpty(title)) {
									holder.mPosterTitle.setText(title);
								} else {
									holder.mPosterTitle.setText(title);
								}

								holder.mPosterTitle.setVisibility(View.VISIBLE);
							}

							@Override
							public void onSucess() {
								// Clears any title written by an earlier failed load on this
								// recycled row.
								holder.mPosterTitle.setText("");

							}

						});

			}

		}
		// The premium badge shows only for the STARZ or ENCORE subscription channels; other
		// channels and non-subscription rows hide it.
		if (subItem) {
			holder.premiumIcon.setVisibility(View.VISIBLE);
			Product.SubscriptionChannels channelType = Product
					.getSubscriptionChannel(cursor.getString(channelNameIndex));
			if (channelType == Product.SubscriptionChannels.STARZ) {

				FiOSVollyHelper.loadImage(null, holder.premiumIcon,
						R.drawable.icon_startz, -1);
			} else if (channelType == Product.SubscriptionChannels.ENCORE) {

				FiOSVollyHelper.loadImage(null, holder.premiumIcon,
						R.drawable.icon_encore, -1);
			} else
				holder.premiumIcon.setVisibility(View.GONE);
		} else
			holder.premiumIcon.setVisibility(View.GONE);

		view.setOnClickListener(new View.OnClickListener() {
			final double urating = userRating;

			@Override
			public void onClick(View v) {
				// Stores the tapped row's details in fields, where showDetailsPage reads them
				// whether it runs now or on a later tap.
				mContentIdRequested = contentId;
				mContentTypeRequested = content;
				mPid = pid;
				mPaid = paid;
				mContentTitle = title;
				mClickedItemIndex = position;
				mUserRating = urating;

				// Tapping any row other than the unblocked one blocks it again: the index is
				// cleared and the list rebinds. Tapping the unblocked row keeps it unblocked.
				if (mClickedItemIndex != mUnblockedIndex) {
					resetUnblockedItemIndex();
					notifyDataSetChanged();
				}

				// Uses the blocked state computed when this row was bound. A passed PIN only
				// rebinds the row, and the details page opens on the next tap, once the rebound
				// listener sees the row unblocked.
				if (isBlockedContent) {
					// This adapter is the PIN listener, so the dialog's result arrives in
					// onPinValidationPass or onPinValidationFail.
					pinDialog = new ParentalControlPinDialog(mContext,
							WatchListCursorAdapter.this, false);
					pinDialog.showDialog(2);
				} else {
					showDetailsPage();
				}
			}
		});
	}

	/**
	 * Opens details from the fields stored by the last tap; before any tap these hold their
	 * defaults, null and a rating of 0.0.
	 */
	protected void showDetailsPage() {
		ActivityUtils.launchDetailsPage(mContext, mContentTypeRequested,
				mContentIdRequested, true, mPid, mPaid, null, null, false,
				mContentTitle, mUserRating);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Inflated against the parent for layout params but not attached, as the adapter contract
		// requires.
		final View view = mInflater.inflate(R.layout.ondemandlistview, parent,
				false);

		final ViewHolder holder = new ViewHolder();
		holder.title = (TextView) view.findViewById(R.id.movie_name);
		holder.mReleasedTextView = (TextView) view.findViewById(R.id.txt_released);
		holder.mGenreTextView = (TextView) view.findViewById(R.id.txt_genre);
		holder.moviePoster = (NetworkImageView) view.findViewById(R.id.movie_poster);
		holder.mpaaRating = (ImageView) view.findViewById(R.id.mpaa_rating_icon);
		holder.duration = (TextView) view.findViewById(R.id.prog_runningTime);
		holder.ratingBar = (RatingBar) view.findViewById(R.id.movie_ratingbar);
		holder.imgWatchlistBM = (ImageView) view
				.findViewById(R.id.watchlist_bookmark_icon);
		holder.mHDImageView = (ImageView) view.findViewById(R.id.hd_icon);
		holder.premiumIcon = (NetworkImageView) view.findViewById(R.id.premium_icon);

		holder.uvImageView = (ImageView) view.findViewById(R.id.uv_imageview);
		holder.imageViewDisney = (ImageView) view.findViewById(R.id.dma_imageview);
		holder.mPosterTitle = (FIOSTextView) view.findViewById(R.id.poster_title);
		// The row and its parent are kept in the holder for the delayed-load check in bindView.
		holder.view = view;
		holder.viewGroup = parent;
		// The director and studio sections of the layout are not used in this list.
		view.findViewById(R.id.layout_director)
				.setVisibility(View.GONE);
		view.findViewById(R.id.layout_studio).setVisibility(View.GONE);
		view.setTag(holder);
		return view;
	}

	public void resetUnblockedItemIndex() {
		// Clears the unblocked row, so every row is checked against parental control again on its
		// next bind.
		mUnblockedIndex = -1;
	}

	public int getUnblockedItemIndex() {
		return mUnblockedIndex;
	}

	@Override
	public void onPinValidationPass() {
		// Unblocks the row tapped last and rebinds so it shows its real title and poster.
		mUnblockedIndex = mClickedItemIndex;
		notifyDataSetChanged();
	}

	@Override
	public void onPinValidationFail() {
		// A failed PIN leaves the row blocked and changes no state.
		MsvLog.i(CLASSTAG, "onPinValidationFail");
	}

	/**
	 * Dismiss the existing UV dialogs
	 */
	public void dismissUVPopup() {

		// Closes whichever UV or DMA popup was shown last; does nothing if none has been opened.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}
}
