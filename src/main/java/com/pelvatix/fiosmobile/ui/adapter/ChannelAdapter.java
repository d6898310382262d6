/*
 * Shows search-result channels, each row with a logo, a title and a channel number. setChannelList
 * swaps in the list and redraws, and with no list the count is 0. getView reuses rows through a
 * ViewHolder and builds the logo URL from the channel's fiossvcid and a suffix read from the
 * shared Blackboard instance, loading a placeholder when that id is null.
 */
package com.pelvatix.fiosmobile.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.mm.msv.data.SearchChannel;
import com.pelvatix.fiosmobile.utils.common.LiveTVUtils;
import com.pelvatix.fiosmobile.volley.FiOSVollyHelper;

import java.util.List;

public class ChannelAdapter extends BaseAdapter {
	
	private Context context;
	private List<SearchChannel> mChannelList;
	private LayoutInflater inflater;
	
	public ChannelAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater)this.context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
	}
	
	public void setChannelList(List<SearchChannel> channelList) {
		this.mChannelList = channelList;
		notifyDataSetChanged();
	}
	

	@Override
	public int getCount() {
		return mChannelList == null? 0: mChannelList.size();
	}

	@Override
	public SearchChannel getItem(final int position) {
		// Returns null only when no list is set; any other position goes straight to List.get.
		return mChannelList != null? mChannelList.get(position) : null;
	}

	@Override
	public long getItemId(final int position) {
		// Every row reports id 0, so ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View mConvertView,
			final ViewGroup parent) {

		final ViewHolder mHolder;
		if (mConvertView == null) {
			mHolder = new ViewHolder();
			mConvertView = inflater.inflate(R.layout.channel_list_items, null);
			mHolder.mTitle = (TextView) mConvertView.findViewById(R.id.title);
			mHolder.mChannelNum = (TextView) mConvertView
					.findViewById(R.id.channelNum);
			mHolder.mChannelLogo = (ImageView) mConvertView
					.findViewById(R.id.channelLogo);
			mConvertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) mConvertView.getTag();
		}
		final SearchChannel item = mChannelList.get(position);

		
			if (item != null) {
				
				if (item.getFiossvcid() != null) {
					// The URL is built with the application context, not this adapter's context,
					// plus the shared logo suffix.
					final String mChannelId = LiveTVUtils
							.getChannelLogoThumbnailUrl(FiosTVApplication
									.getAppContext(), item.getFiossvcid(),
									Blackboard.getInstance()
											.getChannelLogoUrlSuffix());
					FiOSVollyHelper.loadImage(mChannelId, mHolder.mChannelLogo, 0, 0);
				}else{
					// With no service id, a null URL is passed together with the placeholder
					// drawable for both image arguments.
					FiOSVollyHelper.loadImage(null, mHolder.mChannelLogo, R.drawable.place_holder, R.drawable.place_holder);
				}
				
				// A null title or number clears its text view.
				if (mHolder.mTitle != null) {
					mHolder.mTitle.setText(item.getTitle());
				}
				if (mHolder.mChannelNum != null) {
					mHolder.mChannelNum.setText(item.getNumber());
				}
		}
		
		return mConvertView;
	}
	
	/**
	 * Child views are found once at inflation and kept in the row's tag.
	 */
	static class ViewHolder {
		private TextView mTitle;
		private TextView mChannelNum;
		private ImageView mChannelLogo;
		
	}

}
