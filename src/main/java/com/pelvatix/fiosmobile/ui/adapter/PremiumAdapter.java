/*
 * Shows a list or grid of library videos, each row with a thumbnail, a title and an optional
 * subscription-channel badge. getView inflates a row through createListItemView only when no
 * recycled view is offered, then always rebinds it through setListItemViewValues, which reads the
 * ViewHolder stored as the view's tag. Thumbnails load through FiOSVollyHelper;
 * ParentalControlHelper decides per item whether a parental-controls image replaces the product
 * image. The videos list given to the constructor is read on every call, so it must be non-null.
 */
package com.pelvatix.fiosmobile.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.mm.msv.data.MyLibraryProduct;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.volley.FiOSVollyHelper;

import java.util.List;

public class PremiumAdapter extends BaseAdapter
{
	public static final String TAG = PremiumAdapter.class.getSimpleName();

	protected Context mContext;

	public LayoutInflater mLayoutInflator;

	protected HydraChannel mData;
	private int contentType;
	private String subsChannelName;
	private boolean isSubscriptionitem;
	private List<MyLibraryProduct> videosList;
	boolean isForGridView;

	public PremiumAdapter(final Context pContext, int contentType,
			List<MyLibraryProduct> videosList, boolean isForGridView)
	{
		this.contentType = contentType;
		this.videosList = videosList;
		this.isForGridView = isForGridView;
		// init must run before any row is inflated, because createListItemView inflates through
		// mLayoutInflator.
		init(pContext);
	}

	public void init(final Context pContext)
	{
		mContext = pContext;
		mLayoutInflator = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		return videosList.size();
	}

	@Override
	public Object getItem(final int position)
	{
		return videosList.get(position);
	}

	@Override
	public long getItemId(final int pPosition)
	{
		return pPosition;
	}

	@Override
	public View getView(final int pPosition, View pConvertView,
			final ViewGroup pParent)
	{
		View view = pConvertView;
		if (view == null)
		{
			view = createListItemView(pPosition, pParent);

		}
		setListItemViewValues(pPosition, view, pParent);

		return view;
	}

	public View createListItemView(final int pPosition,
			final ViewGroup pParent)
	{
		View view;

		view = mLayoutInflator.inflate(R.layout.movie_item, null);

		ViewHolder holder = new ViewHolder();
		holder.ivThumbnail = (NetworkImageView) view
				.findViewById(R.id.iv_thumbnail);

		holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
		holder.ivSubsChannel = (ImageView) view.findViewById(R.id.iv_subsChannel);
		// Title colour is fixed once at inflation. A recycled row keeps the right colour because
		// isForGridView is only set in the constructor.
		if (isForGridView)
		{
			holder.tvTitle.setTextColor(mContext.getResources().getColor(
					R.color.VideoTitleGridTextColor));
		} else
		{
			holder.tvTitle.setTextColor(mContext.getResources().getColor(
					R.color.VideoTitleGalleryTextColor));
		}

		view.setTag(holder);

		return view;
	}

	public void setListItemViewValues(final int pPosition, View view,
			final ViewGroup pParent)
	{
		// Relies on the holder tag set in createListItemView, so every view passed here must have
		// been inflated by this adapter.
		ViewHolder holder = (ViewHolder) view.getTag();
		holder.tvTitle.setText(videosList.get(pPosition)
				.getTitle());
		String ratingMpaa = videosList.get(pPosition)
				.getMpaaType();
		isSubscriptionitem = videosList.get(pPosition).isSubscriptionItem();
		// Blocking is decided from the item's MPAA rating and content type. A blocked item passes
		// no URL, so only the parental-controls drawable is shown.
		final boolean isBlockedContent = ParentalControlHelper
				.isContentBlockedForOD(ratingMpaa, mContext, videosList.get(pPosition)
						.getContentType());
		if (isBlockedContent)
		{
			FiOSVollyHelper.loadImage(
					null,
					holder.ivThumbnail,
					R.drawable.icon_parentalcontrols_portrait_black,
					-1);
		} else
		{
			FiOSVollyHelper.loadImage(videosList.get(pPosition)
					.getProductSmallImgUrl(), holder.ivThumbnail,
					R.drawable.place_holder, -1);
		}
		// The channel name is read for every item, not only subscription items, so
		// getSubscriptionChannelEmu must return non-null for each one.
		subsChannelName =  videosList.get(pPosition).getSubscriptionChannelEmu().name();
		if(isSubscriptionitem){
			holder.ivSubsChannel.setVisibility(View.VISIBLE);
			// Matching ignores case, so "starz" or "Starz" both pick the STARZ icon.
			if("STARZ".equalsIgnoreCase(subsChannelName)){
				holder.ivSubsChannel.setImageResource(R.drawable.icon_startz);
			}else if("ENCORE".equalsIgnoreCase(subsChannelName)){
				holder.ivSubsChannel.setImageResource(R.drawable.icon_encore);
			}
		}
		else
			holder.ivSubsChannel.setVisibility(View.GONE);
	}

	/**
	 * Caches the three child views of one movie_item row so that rebinding skips repeated
	 * findViewById lookups.
	 */
	final private class ViewHolder
	{

		public NetworkImageView ivThumbnail;
		public TextView tvTitle;
		public ImageView ivSubsChannel;

	}

}
