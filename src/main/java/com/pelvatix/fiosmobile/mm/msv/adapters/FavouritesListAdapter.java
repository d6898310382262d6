/*
 * Binds up to 25 favourite channels into RecyclerView cards, each showing either the channel
 * number, call sign and logo, or a parental-control placeholder when the channel's current program
 * is blocked. Before it binds a card or handles a tap, the adapter sets the channel's program to
 * the first entry of its program map and then hands the channel and the current time to
 * LiveTVUtils.manageMultiPrograms. Tapping a blocked card opens a PIN dialog; a passing PIN
 * records that position as the one unblocked card and rebinds the list. Tapping an unblocked card
 * launches program details. positionUnblocked is the state shared between binding and click
 * handling, and refreshPCInList clears it.
 */
package com.pelvatix.fiosmobile.mm.msv.adapters;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.data.HydraProgram;
import com.pelvatix.fiosmobile.tvlisting.TVLisitngUtils;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.LiveTVUtils;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinDialog;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;
import com.pelvatix.fiosmobile.volley.FiOSVollyHelper;

import java.util.Calendar;
import java.util.List;
import java.util.Map.Entry;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentSkipListMap;

public class FavouritesListAdapter extends RecyclerView.Adapter<FavouritesListAdapter.ViewHolder> {

	private Context mContext;
	private LayoutInflater inflater;
	private List<HydraChannel> mFavList;
	private Handler mPcHandler;
	/**
	 * Index of the single favourite unlocked by PIN, or -1 when none is; only this index escapes
	 * the blocked treatment, so at most one blocked card is revealed at a time.
	 */
	private int positionUnblocked = -1;

	/**
	 * Instantiates a new favorites list adapter constructor.
	 *
	 * @param appContext the app context
	 * @param fLst the favourites list
	 * @param handler the handler
	 */
	public FavouritesListAdapter(Context appContext, List<HydraChannel> fLst,
			Handler handler) {
		mContext = appContext;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mFavList = fLst;
		mPcHandler = handler;
		resetPositionUnblocked();
	}

	/**
	 * Only swaps the reference: no notify is issued here, and positionUnblocked still refers to an
	 * index in the old list.
	 */
	public void setFavList(List<HydraChannel> favList) {
		mFavList = favList;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Method resets the unblocked position to -1
	 */
	public void resetPositionUnblocked() {
		setPositionUnblocked(-1);
	}

	/**
	 * Method returns the position of the unblocked program in fav list
	 *
	 * @return the position unblocked
	 */
	public int getPositionUnblocked() {
		return positionUnblocked;
	}

	/**
	 * Sets the unblocked position to the unblocked position value
	 *
	 * @param positionUnblocked the new position unblocked
	 */
	public void setPositionUnblocked(int positionUnblocked) {
		this.positionUnblocked = positionUnblocked;
	}

	/**
	 * For example, 40 favourites yield 25 rows, 3 yield 3, and an empty list yields 0.
	 */
	@Override
	public int getItemCount() {

		// at most 25 favourites are shown
		return ((mFavList.size() <= 25) ? mFavList.size() : 25);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		final HydraChannel favChannel = mFavList.get(position);

		// The card and its image area both route taps to one handler, with the position captured
		// when the holder was bound.
		holder.cardView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				favouriteItemOnClick(holder, position);
			}
		});

		holder.imageLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				favouriteItemOnClick(holder, position);
			}
		});
		// Epoch milliseconds do not depend on time zone, so the GMT calendar returns the same
		// instant as any other zone would.
		long nAfterOffSetFromGMT = Calendar.getInstance(
                TimeZone.getTimeZone("GMT")).getTimeInMillis();
        ConcurrentSkipListMap<Long, HydraProgram> m = favChannel
                .getProgramsMap();
        if (m != null && !m.isEmpty()) {

            // ceilingEntry(0) picks the entry with the smallest key at or above 0, so the earliest
            // program becomes the starting point that manageMultiPrograms is given.
            Entry<Long, HydraProgram> firstPgrm = m.ceilingEntry((long) 0);
            favChannel.setProgram(firstPgrm.getValue());
            LiveTVUtils.manageMultiPrograms(favChannel, nAfterOffSetFromGMT);
        }

		// A card is masked when the ratings check blocks its program, unless it is the
		// PIN-unlocked position; with an empty program map, whatever program the channel already
		// held is checked.
		if( (ParentalControlHelper.isContentBlockedWatchNowOrTVL(favChannel.getProgram().getTvrat(), favChannel.getProgram().getMprat(),
				favChannel.getProgram().isTvShow(), mContext)) &&
				(position != getPositionUnblocked()) ){
			// A null URL with the parental-control drawable shows the placeholder in place of a
			// logo.
			FiOSVollyHelper.loadImage(null, holder.iv_thumbnail, R.drawable.parental_control_fav_recent,-1);
			holder.tv_title.setText(mContext.getString(R.string.blocked_content));
		}
		else{
			int resId = R.drawable.dashboard_place_holder;


			//Set the title
			holder.tv_title.setText(favChannel.getNumber() + " "
					+ favChannel.getCallSign());

			if (holder.iv_thumbnail != null) {

				FiOSVollyHelper.loadImage(LiveTVUtils.getDashboardChannelLogoThumbnailUrl(
						FiosTVApplication.getAppContext(), favChannel.getFsid(),
						LiveTVUtils.getChannelLogoUrlSuffix()), holder.iv_thumbnail,
						resId, -1);

			} else {
				FiOSVollyHelper.loadImage(null, holder.iv_thumbnail,
						resId, -1);
			}
		}

	}

	/**
	 *Method to handle a click on a favourite item
	 *
	 * @param holder the holder
	 * @param position the position
	 */
	private void favouriteItemOnClick(final ViewHolder holder, final int position){
		// Repeats the program selection done in binding, so the tap checks the same program the
		// card displayed.
		final HydraChannel channelClicked = mFavList.get(position);
		CommonUtils.setLaunchFromValue("favorites");

		long nAfterOffSetFromGMT = Calendar.getInstance(
                TimeZone.getTimeZone("GMT")).getTimeInMillis();
        ConcurrentSkipListMap<Long, HydraProgram> m = channelClicked
                .getProgramsMap();
        // With no programs there is nothing to check or launch, so the tap is ignored.
        if (m == null || m.isEmpty())
            return;

        Entry<Long, HydraProgram> firstPgrm = m.ceilingEntry((long) 0);
        channelClicked.setProgram(firstPgrm.getValue());
        LiveTVUtils.manageMultiPrograms(channelClicked, nAfterOffSetFromGMT);

        if (channelClicked.getProgram() != null) {
            if ((ParentalControlHelper.isContentBlockedWatchNowOrTVL(channelClicked.getProgram().getTvrat(), channelClicked.getProgram().getMprat(),
                    channelClicked.getProgram().isTvShow(), mContext)) &&
                    (position != getPositionUnblocked())) {
					// The showDialog call returns right away; the outcome arrives later through
					// the listener.
					new ParentalControlPinDialog(mContext, new ParentalControlPinResponseListener() {

						@Override
						public void onPinValidationPass() {
							// A correct PIN replaces any earlier unlocked position with this one,
							// and the full rebind shows this card's real title and logo while
							// re-masking the one unlocked before it.
							setPositionUnblocked(position);
							FavouritesListAdapter.this.notifyDataSetChanged();

						}

						@Override
						public void onPinValidationFail() {

						}
					}, false).showDialog(2);
            }else{
            	// Reached when the program is not blocked, or when this card is already unlocked.
            	launchDetailsActivity(channelClicked);

            }

			// Runs after the dialog is shown or the details are launched, so an ordinary unblocked
			// tap also sends message 1; only a tap on the unlocked card skips it.
			if ((position != getPositionUnblocked()) && (mPcHandler != null)) {
				/***
				 * Notify the parental control handler
				 */

				Message msg = Message.obtain();
				msg.what = 1;
				mPcHandler.sendEmptyMessage(msg.what);
			}

        }



	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflating against the parent without attaching lets the parent's layout params apply,
		// while RecyclerView attaches the view itself.
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.favourites_listview_layout, parent, false);
		return new ViewHolder(v);
	}

	/**
	 * The Class ViewHolder.
	 */
	static class ViewHolder extends RecyclerView.ViewHolder {
		NetworkImageView iv_thumbnail;
		TextView tv_title;
		CardView cardView;
		View imageLayout;

		public ViewHolder(View convertView) {
			super(convertView);
			iv_thumbnail = (NetworkImageView) convertView
					.findViewById(R.id.movie_poster_logo);
			tv_title = (TextView) convertView.findViewById(R.id.movie_title);
			cardView = (CardView) convertView.findViewById(R.id.card_view);
			imageLayout = convertView.findViewById(R.id.imgLayout);
			//no extra padding for overlapping corners
            cardView.setPreventCornerOverlap(false);
		}

	}

	/**
	 * Resets the parental control state and refreshes the list
	 */

	public void refreshPCInList() {
		/***
		 * Reset the PC related positions
		 */
		resetPositionUnblocked();
		// Once the unlocked index is cleared, the rebind masks every blocked card again.
		notifyDataSetChanged();
	}

	/**
	 * Launches the TV listing details for the clicked channel.
	 *
	 * @param channelClicked the channel clicked
	 */
	protected void launchDetailsActivity(final HydraChannel channelClicked) {

		// Stores the converted program and channel on the application instance before launching
		// details with an empty bundle.
		FiosTVApplication.getAppInstance().setProgram(LiveTVUtils.getProgramFromHydraChannel(channelClicked));
		FiosTVApplication.getAppInstance().setChannel(LiveTVUtils.getChannelFromHydraChannel(channelClicked));
		final Bundle bundle = new Bundle();
		TVLisitngUtils.launchTVLDetails(bundle, mContext, LiveTVUtils.getProgramFromHydraChannel(channelClicked));
	}

}
