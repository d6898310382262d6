/*
 * Feeds a list view with TVEpisode rows, each showing an episode label and name, an optional
 * length in minutes, a star rating and a description. A ViewHolder kept in the row's tag lets
 * recycled rows skip the child view lookups. The list must be handed in through setEpisodeList
 * before display; addList appends to that same list and redraws. cleanUp drops the inflater, after
 * which no new rows can be inflated.
 */
package com.pelvatix.fiosmobile.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.mm.msv.data.TVEpisode;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SeasonsListAdapter extends BaseAdapter
{
	
	private static final String TAG = SeasonsListAdapter.class.getSimpleName();
	
	/**
	 * Fetched from the system service in the constructor and set to null by cleanUp.
	 */
	private LayoutInflater mLayoutInflater;
	
	/**
	 * Null until setEpisodeList is called; getCount and getItem treat null as an empty list.
	 */
	private List<TVEpisode> mEpisodeProductList;

	protected Context mContext;
	
	/**
	 * Caches a row's child views; attached with setTag when the row is first inflated and read
	 * back when it is reused.
	 */
	private final class ViewHolder 
	{
		public TextView titleTextView;
		
		public TextView lengthTextView;
		
		public TextView descriptionTextView;
		
		public ImageView isHDImageView;
		
		public RatingBar mCommunityRatingBar;
		
	}
	
	public SeasonsListAdapter(Context context)
	{
		MsvLog.d(TAG, "Inside LiveTvListAdapter");
		mContext = context;
		
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setEpisodeList(List<TVEpisode> episodeList) 
	{
		// Only stores the reference and sends no notifyDataSetChanged, so the caller must set it
		// before the list is shown or redraw the list itself.
		mEpisodeProductList = episodeList;
	}
	
	public int getCount() {
		return (mEpisodeProductList != null) ? mEpisodeProductList.size() : 0;	
	}

	public TVEpisode getItem(int position) {
		// Returns null both for a null list and for a position past the end instead of throwing.
		return (mEpisodeProductList != null && position < mEpisodeProductList.size()) ? mEpisodeProductList.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Appends into the list given to setEpisodeList, so that list must be non-null and modifiable;
	 * null or empty input is ignored and causes no redraw.
	 */
	public void addList(List<TVEpisode> list)
    {
        if (list != null && !list.isEmpty())
        {            
            mEpisodeProductList.addAll(list);
            notifyDataSetChanged();
        }
    }
	
	@Override
	public View getView(int position, View view, ViewGroup parent) 
	{
		ViewHolder viewHolder = null;
		
		// On first use a row inflates the layout and looks up its children once; a reused row gets
		// its holder back from the tag.
		if(view == null) {
			viewHolder = new ViewHolder();    
			view  = mLayoutInflater.inflate(R.layout.seasons_list_item, null);
			viewHolder.titleTextView = (TextView) view.findViewById(R.id.text_title);
			viewHolder.lengthTextView = (TextView) view.findViewById(R.id.text_length);
			viewHolder.descriptionTextView = (TextView) view.findViewById(R.id.text_desc);
			viewHolder.isHDImageView = (ImageView) view.findViewById(R.id.iv_hd_imageview);
			viewHolder.mCommunityRatingBar = (RatingBar) view.findViewById(R.id.community_ratingbar);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
				
		TVEpisode episodeProduct = getItem(position);

		// Keeps the episode on the row view
		view.setTag(R.string.tvepisode_tag, episodeProduct);
		
		String episodeId = "";
		
		// An id of "0", compared without case, is labelled Extras, giving a title like Episode
		// Extras, "Name"; any other id is shown as it is, such as Episode 4, "Name".
		if(episodeProduct.getEpisodeID() != null && episodeProduct.getEpisodeID().equalsIgnoreCase("0"))
		{
			episodeId = "Extras";
		}
		else
		{
			episodeId = episodeProduct.getEpisodeID();
		}
		
		viewHolder.titleTextView.setText("Episode " + episodeId + ","
				+ " \"" + episodeProduct.getName() + "\"");
		
		// The length line is hidden for a null or empty run time; a run time of 01:25:00 shows as
		// Length: 85 mins.
		if (!TextUtils.isEmpty(episodeProduct.getRunTime())) {
			viewHolder.lengthTextView.setVisibility(View.VISIBLE);
			viewHolder.lengthTextView
					.setText("Length: "
							+ getTimeInMinutes(episodeProduct.getRunTime())
							+ " mins");
		} else {
			viewHolder.lengthTextView.setVisibility(View.GONE);
		}
		
		viewHolder.mCommunityRatingBar.setVisibility(View.VISIBLE);
		// A null or empty rating resets the bar to zero so a reused row does not keep the previous
		// rating; a non-numeric string makes Float.parseFloat throw out of getView.
		if (!TextUtils.isEmpty(episodeProduct.getStarRating()))
		{
			viewHolder.mCommunityRatingBar.setRating(Float.parseFloat(episodeProduct.getStarRating()));
		}
		else
		{
			viewHolder.mCommunityRatingBar.setRating(0f);
		}
		
		// The HD icon is hidden on every episode row.
		viewHolder.isHDImageView.setVisibility(View.GONE);
		
		if(viewHolder.descriptionTextView != null)
		{
			viewHolder.descriptionTextView.setVisibility(View.VISIBLE);
			String desc = null;
			if (episodeProduct.getDesription() != null) {
				desc = episodeProduct.getDesription();
			} else {
				desc = mContext.getString(R.string.no_description_available);
			}
			// Long descriptions are cut with an ellipsis at the end; a null description shows the
			// no_description_available text instead.
			viewHolder.descriptionTextView.setEllipsize(TextUtils.TruncateAt.END);
			viewHolder.descriptionTextView.setText(desc);
		} 
		else 
		{
			viewHolder.descriptionTextView.setVisibility(View.INVISIBLE);
		}
		
		return view;
	}
	
	/**
	 * This method is used to get time in Minutes
	 * @param runTime run time in HH:mm:ss format
	 * 
	 * @return total minutes, or null if the run time cannot be parsed
	 */
	private String getTimeInMinutes(String runTime) {
		String returnValue = null;
		String format = "HH:mm:ss";
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(format);
			// Both parsing and getHours/getMinutes use the default time zone, so the fields read
			// back match the parsed text.
			Date dt = formatter.parse(runTime);
			int tempHr = dt.getHours();
			int tempMin = dt.getMinutes();
			int totalDuration = 0;
			// Hours count as 60 minutes each and seconds never enter the sum: 01:25:00 gives 60 +
			// 25 = 85, and 00:45:30 gives 45.
			if (tempHr > 0) {
				totalDuration = tempHr * 60;
			}
			if (tempMin > 0 && tempMin < 60) {
				totalDuration = totalDuration + tempMin;
			}
			returnValue = Integer.toString(totalDuration);
		} catch (ParseException pe) {
			MsvLog.e(TAG, "Date Parse Exception = " + pe.getMessage(), pe);
		} catch (Exception e) {
			MsvLog.e(TAG, "Date Exception = " + e.getMessage(), e);
		}
		return returnValue;
	}
	
	/**
	 * Releases the layout inflater.
	 */
	public void cleanUp() {
		// After this call getView can still rebind rows that already exist, but it must not be
		// asked to inflate a new one.
		mLayoutInflater = null;
	}
}
