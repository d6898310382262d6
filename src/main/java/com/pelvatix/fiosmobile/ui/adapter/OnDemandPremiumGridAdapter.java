/*
 * Binds a list of FeaturedMovie items to grid cells that each show one network image, loaded
 * through FiOSVollyHelper, and sends taps to a PremiumLandingItemClickListener built with the
 * owning activity. The list is supplied after construction through setContentItems, and until then
 * the grid reports no items. Each bound image view carries its item as its tag and its position as
 * its id.
 */
package com.pelvatix.fiosmobile.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.NetworkImageView;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.msv.data.FeaturedMovie;
import com.pelvatix.fiosmobile.utils.ui.PremiumLandingItemClickListener;
import com.pelvatix.fiosmobile.volley.FiOSVollyHelper;

import java.util.List;

/**
 * This class creates the Custom Grid View for OnDemand premium items.
 */
public class OnDemandPremiumGridAdapter extends BaseAdapter {
    
	protected String mContentTypeRequested;
	protected String mContentIdRequested;
	/**
	 * Null until setContentItems is called, which getCount turns into zero cells.
	 */
	private List<FeaturedMovie> ODPremiumList;
	private Context mContext;
	private LayoutInflater mInflater;
	private Activity mActivity;
	private String bootStrapImageURLPrefix=null;
	
	
   /**
     * OnDemandPremiumGridAdapter constructor.
     * 
     * @param activity activity
     * @param type type
     */
    public OnDemandPremiumGridAdapter(Activity activity,
            int type) {
        	// The application context is used for the config lookup and for inflation, while the
        	// activity itself is kept for the click listener.
        	mContext = activity.getApplicationContext();
        	mActivity=activity;
         bootStrapImageURLPrefix = MasterConfigUtils.getBootStrapStringPropertyValue(mContext, "vod_network_image_lib_base_url");
         mInflater = LayoutInflater.from(mContext);
    }
    
	@Override
	public int getCount() {
	    return (ODPremiumList != null ? ODPremiumList.size() : 0);
	}

	/**
	 * Replaces the list without calling notifyDataSetChanged, so the caller has to trigger the
	 * redraw.
	 */
	public void setContentItems(List<FeaturedMovie> odPremiumList) {
		this.ODPremiumList = odPremiumList;
	}
    
	@Override
	public Object getItem(int position) {
	    // Returns the position index, not the item.
	    return position;
	}

	@Override
	public long getItemId(int position) {
	    return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	    final FeaturedMovie odPremium;
	    ViewHolder holder;
	    odPremium = ODPremiumList.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ondemand_premium_grid_item, null);
		    holder = new ViewHolder();
	
		    holder.premiumIcon = (NetworkImageView) convertView
		    		.findViewById(R.id.premiumIcon);
		    holder.imageLayout = convertView.findViewById(R.id.imgLayout);
		    convertView.setTag(holder);		    
		} else {
		    holder = (ViewHolder) convertView.getTag();
		}

		
		// A new listener is attached on every bind, whether or not the view was recycled.
		holder.premiumIcon.setOnClickListener(
				new PremiumLandingItemClickListener(mActivity));
		
		if (odPremium.getMedImgUrl() != null) {
			String movieUrl;
			// Paths containing "http" are used as they are; any other path is appended to the
			// network image base URL.
			if(odPremium.getMedImgUrl().contains("http")){
				movieUrl=odPremium.getMedImgUrl();
			}else{
				movieUrl=bootStrapImageURLPrefix
			            + odPremium.getMedImgUrl();
			}
		    // shouldDelay is checked against the raw image path rather than the built URL; when it
		    // returns true, only the placeholder is loaded.
		    if(!(FiOSVollyHelper.shouldDelay(position, convertView, parent, odPremium.getMedImgUrl()))){
		    	FiOSVollyHelper.loadImage(movieUrl,
		    			holder.premiumIcon,
		    			R.drawable.od_premium_ntw_place_holder,
		    			-1);
		    }else{
		    	FiOSVollyHelper.loadImage(null,
		    			holder.premiumIcon,
		    			R.drawable.od_premium_ntw_place_holder,
		    			-1);
		    }
		} 
		// Tag and id are written again on each bind because the view may have been recycled from
		// another position.
		holder.premiumIcon.setTag(odPremium);
		holder.premiumIcon.setId(position);
		return convertView;
	}
    
    static class ViewHolder {
        NetworkImageView premiumIcon;
        View imageLayout;
    }

}
