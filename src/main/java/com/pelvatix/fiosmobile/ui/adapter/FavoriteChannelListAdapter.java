/*
 * Supplies grid cells for a channel list and marks each channel whose number is a key in a
 * separate favorites map. The host sets the channel list and the favorites map through setters
 * before the grid draws. getView reuses cells through a ViewHolder tag and fills in the number,
 * call sign and a Volley-loaded logo with a placeholder. It then sets the indicator image's
 * selected state from the map lookup.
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
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.tvlisting.migration.EPGChannel;
import com.pelvatix.fiosmobile.utils.common.LiveTVUtils;
import com.pelvatix.fiosmobile.volley.FiOSVollyHelper;

import java.util.HashMap;
import java.util.List;

public class FavoriteChannelListAdapter extends BaseAdapter {

	/**
	 * Source of rows; while null, getCount reports zero items.
	 */
	private List<HydraChannel> allChannelList;

	private final LayoutInflater mInflater;

	/**
	 * Keyed by channel number, and only the presence of a key is read here. It must be set before
	 * any non-null item is drawn, since getView looks up every item in it.
	 */
	private HashMap<Integer, EPGChannel> favoriteChannelHashMap;
	
	private boolean shouldDelay = false;

	public FavoriteChannelListAdapter(Context context) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public HydraChannel getItem(int position) {
		return allChannelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public int getCount() {
		return (allChannelList != null) ? allChannelList.size() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means no recycled cell. The new cell keeps its holder as a tag so
		// later reuses skip findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.favorites_editor_grid_item, null);
			viewHolder.channelNameTextView = (TextView) convertView.findViewById(R.id.channel_name_textview);
			viewHolder.channelNumberTextView = (TextView) convertView.findViewById(R.id.channel_number_textview);
			viewHolder.channelLogo = (NetworkImageView) convertView.findViewById(R.id.channel_logo_imageview);
			viewHolder.favoriteStateImageView = (ImageView) convertView.findViewById(R.id.favorite_indicator_imageview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		HydraChannel item = getItem(position);

		if (item != null) {
			// Appending "" turns the number into text; passing the number alone to setText would
			// pick the int overload, which treats it as a string resource id.
			viewHolder.channelNumberTextView.setText( item.getNumber() + "");
			viewHolder.channelNameTextView.setText(item.getCallSign());
			// The logo URL is built from the channel's fsid plus the "_s.png" suffix.
			String channelLogoUrl = LiveTVUtils.getChannelLogoThumbnailUrl(FiosTVApplication.getAppContext(),
					item.getFsid() , "_s.png");
			// The placeholder is set before the load so a recycled cell does not keep the previous
			// channel's logo while the new one arrives.
			viewHolder.channelLogo.setDefaultImageResId(R.drawable.place_holder);
			FiOSVollyHelper.loadImage(channelLogoUrl, viewHolder.channelLogo, R.drawable.place_holder, R.drawable.place_holder);
			
			// Both branches set the state explicitly because a recycled cell still carries the
			// previous row's selection.
			if(favoriteChannelHashMap.get(item.getNumber())!=null){
				viewHolder.favoriteStateImageView.setSelected(true);
			}else{
				viewHolder.favoriteStateImageView.setSelected(false);
			}
			
		}

		return convertView;
	}
	
	public List<HydraChannel> getAllChannelList() {
		return allChannelList;
	}

	public void setAllChannelList(List<HydraChannel> allChannelList) {
		this.allChannelList = allChannelList;
	}
	
	public HashMap<Integer, EPGChannel> getFavoriteChannelHashMap() {
		return favoriteChannelHashMap;
	}

	public void setFavoriteChannelHashMap(HashMap<Integer, EPGChannel> favoriteChannelHashMap) {
		this.favoriteChannelHashMap = favoriteChannelHashMap;
	}
	
	private static class ViewHolder{
		private NetworkImageView channelLogo;
		private TextView channelNumberTextView;
		private TextView channelNameTextView;
		private ImageView favoriteStateImageView;
	}

	public void setCanLoadImage(boolean shouldDelay) {
		this.shouldDelay = shouldDelay;
	}
}
