/*
 * Binds a list of FeaturedMovie items to grid cells that show a poster, title, network logo,
 * release date and critic score, and opens a details screen when a cell is tapped. getView reuses
 * cells through a ViewHolder and decides for each position whether parental controls hide the
 * item. It also attaches a click listener that either asks for a PIN or builds an ACTION_VIEW
 * intent in showDetailsPage. The adapter is also the PIN dialog's listener: a passed check stores
 * the tapped position in positionUnblocked and redraws, so that one cell shows as unblocked until
 * a different cell is tapped. Whether each item opens as a movie or a series follows the type of
 * the first item, read in the constructor.
 */
package com.pelvatix.fiosmobile.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.pelvatix.fiosmobile.FadeInNetworkImageView;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.msv.data.FeaturedMovie;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinDialog;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;
import com.pelvatix.fiosmobile.volley.FiOSVollyHelper;
import com.pelvatix.fiosmobile.volley.NetworkImageErrorListener;

import java.util.List;

/**
 * This class creates the Custom Grid View for ODMovieTvShows.
 */
public class ODMovieTvShowsGridAdapter extends BaseAdapter implements ParentalControlPinResponseListener {
    
    private static final String CLASSTAG = ODMovieTvShowsGridAdapter.class.getSimpleName();
    private Context mContext;
    private List<FeaturedMovie> mContentItems;
    private String mContentType = null;
    /**
     * Image library base URL from the bootstrap config, put in front of relative poster paths;
     * because the field is static, every instance reads the value loaded by whichever constructor
     * ran last.
     */
    private static String mThumbNailUrl = null;
    private ParentalControlPinDialog mPinDialog;
    /**
     * Position waiting for PIN entry, or -1 when no PIN check is pending; it is copied into
     * positionUnblocked when the check passes.
     */
    private int mCLickedPosition;
    /**
     * Identifiers of the last tapped item, filled in by the click listener and handed to
     * showDetailsPage.
     */
    protected String mId = null;
    protected String mPid = null;
    protected String mPaid = null;
    protected String mSeriesId = null;
    private String mBranding = "";
    /**
     * Title and duration of the last tapped item; showDetailsPage reads these fields directly when
     * it fills the intent extras.
     */
    private String mTitleOfContent = "";
    private String mDurationOfContent = "";
    /**
     * The single position whose blocked content is shown after a passed PIN check, or -1 when
     * there is none; getView treats that position as unblocked.
     */
    private int positionUnblocked = -1;
    /**
     * Set to true after a passed PIN check and read only through isListCanRefresh.
     */
    private boolean isListCanRefresh;
    /**
     * Deep-link prefixes; the tapped item's id is appended to form the details URI, e.g. id 123
     * gives the movie prefix followed by 123.
     */
    private static final String mMovieAppUrl = "app://com.pelvatix.fiosmobile.mm/moviedetails/";
    private static final String mTvSeriesAppUrl = "app://com.pelvatix.fiosmobile.mm/tvseriesdetails/";
    /**
     * Grid variant passed by the caller; getView compares it with 1, 2 and 7 to decide whether the
     * network logo is shown.
     */
    private int mType;
    
    /**
     * ViewHolder used to hold the UI elements.
     */
    static class ViewHolder {
        NetworkImageView thumbNail;
        TextView title;
        View imageLayout;
        NetworkImageView ivBranding;
        ImageView rottenMovieIcon;
        TextView rottenMoviePercentageTxt;
        TextView releaseYear;
        FIOSTextView mPosterTitle;
        
    }
    
    /**
     * Keeps the caller's list, takes the content type from its first item when there is one, loads
     * the poster base URL and clears any unblocked position.
     */
    public ODMovieTvShowsGridAdapter(Context context, List<FeaturedMovie> items, int type) {

        mContext = context;
        mContentItems = items;
        if(mContentItems != null && !mContentItems.isEmpty() && mContentItems.get(0) != null) {
            mContentType = mContentItems.get(0).getType();
        }
        mThumbNailUrl = MasterConfigUtils.getBootStrapStringPropertyValue(mContext,
                "vod_image_lib_base_url");
        mType = type;
		resetPositionUnblocked();
    }

    /**
     * Same setup as the other constructor except that positionUnblocked is not reset here, so it
     * keeps its field default of -1.
     */
    public ODMovieTvShowsGridAdapter(Context context, List<FeaturedMovie> items, String brandingUrl, int type) {

        mContext = context;
        mContentItems = items;
        if(mContentItems != null && !mContentItems.isEmpty() && mContentItems.get(0) != null) {
            mContentType = mContentItems.get(0).getType();
        }
        mThumbNailUrl = MasterConfigUtils.getBootStrapStringPropertyValue(mContext,
                "vod_image_lib_base_url");
        mType = type;
    }

    /**
     * Replaces the list without calling notifyDataSetChanged and without updating the content type
     * taken from the first item, so the caller must refresh the grid.
     */
    public void setmContentItems(List<FeaturedMovie> items, String brandingUrl) {
        mContentItems = items;

    }
    
    public void setmContentItems(List<FeaturedMovie> items) {
        mContentItems = items;
    }
    
    @Override
    public int getCount() {
        // A null list counts as zero cells.
        return mContentItems != null ? mContentItems.size() : 0;
    }
    
    @Override
    public Object getItem(int position) {
        // Returns the position index itself rather than the FeaturedMovie at that position.
        return position;
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        
        // A new cell is inflated and its views cached in a ViewHolder tag only when no recycled
        // view is passed in; otherwise the cached holder is reused, so every piece of view state
        // below has to be set again on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.od_movie_tv_grid_item,
                   null);
            holder = new ViewHolder();
            
            holder.thumbNail = (NetworkImageView) convertView.findViewById(R.id.thumbnail);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.ivBranding = (NetworkImageView) convertView.findViewById(R.id.premium_icon);
            holder.imageLayout = convertView.findViewById(R.id.imgLayout);
            holder.rottenMovieIcon = (ImageView) convertView.findViewById(R.id.movie_icon_percentage);
            holder.rottenMoviePercentageTxt = (TextView) convertView.findViewById(R.id.movie_precentage_text_view);
            holder.releaseYear = (TextView) convertView.findViewById(R.id.movie_year);
            holder.mPosterTitle = (FIOSTextView) convertView.findViewById(R.id.poster_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        boolean isBlockedContent = false;
		String rating = mContentItems.get(position).getRatingMPAA();
		
		// Content counts as blocked when the parental control rules block its rating and type,
		// unless this is the one position unlocked by the last passed PIN check.
		if (ParentalControlHelper.isContentBlockedForOD(rating, mContext, mContentItems.get(position).getType())
		        && position != getPositionUnblocked()) 
		{
			isBlockedContent = true;
		}
        
		String logoUrl="";
		
		// Image paths containing "http" are used as absolute URLs; any other path is appended to
		// the bootstrap base URL.
		if(mContentItems.get(position).getMedImgUrl()!=null && mContentItems.get(position).getMedImgUrl().contains("http")){
			logoUrl=mContentItems.get(position).getMedImgUrl();
		}
		else{
			logoUrl=mThumbNailUrl + mContentItems.get(position).getMedImgUrl();
		}
		
		// Final copy so that the click listener uses the blocked state worked out for this bind.
		final boolean isBlocked = isBlockedContent;

        holder.imageLayout.setOnClickListener(new View.OnClickListener() {
            
             @Override
            public void onClick(View v) {

                if (mContentItems != null && !mContentItems.isEmpty()) {
                    mId = mContentItems.get(position).getId();
                    mPid = mContentItems.get(position).getPID();
                    mPaid = mContentItems.get(position).getPAID();
                    mSeriesId = mContentItems.get(position).getSeriesID();
                    mBranding = mContentItems.get(position).getBranding();
                    mTitleOfContent = mContentItems.get(position).getTitle();

                    // The duration string is divided by 60 as an integer, e.g. "5400" becomes "90"
                    // and "59" becomes "0"; a null or empty duration gives an empty string, and a
                    // non-numeric one throws NumberFormatException.
                    if (mContentItems.get(position).getDuration() != null
                            && mContentItems.get(position).getDuration().length() > 0) {
                        mDurationOfContent = String.valueOf((Integer.parseInt(mContentItems.get(
                                position).getDuration())/60));
                    } else {
                        mDurationOfContent = "";
                    }
					// Tapping any cell other than the unlocked one blocks that cell again and
					// redraws, so at most one position is unlocked at a time.
					if (position != getPositionUnblocked()) {
						resetPositionUnblocked();
						notifyDataSetChanged();
					}
                    
                    // A blocked cell opens the PIN dialog and records its position;
                    // onPinValidationPass or onPinValidationFail finishes the flow.
                    if (isBlocked) {
                        mPinDialog = new ParentalControlPinDialog(mContext,
                                ODMovieTvShowsGridAdapter.this, false);
                        mCLickedPosition = position;
                        mPinDialog.showDialog(ParentalControlPinDialog.SHOW_PIN_LOGIN_DIALOG);
                        
                    } else {
						// An unblocked tap leaves no PIN check pending.
						mCLickedPosition = -1;
                        showDetailsPage(mId,mPid,mPaid,mSeriesId,mBranding,mTitleOfContent,
                                mDurationOfContent,mContentItems.get(position).getStarRating());
                    }
                }
            }
            
        });
        // A blocked cell shows the parental control placeholder and a fixed label in place of the
        // poster and title.
        if (isBlockedContent) {
            FiOSVollyHelper.loadImage(null, holder.thumbNail,
                    R.drawable.icon_parentalcontrols_portrait_black, -1);
            holder.title.setText(mContext.getString(R.string.blocked_content));
        } else {
            // The poster is requested only when FiOSVollyHelper.shouldDelay returns false for this
            // cell and URL.
            if(!(FiOSVollyHelper.shouldDelay(position, convertView, parent, logoUrl))){
            	final ViewHolder posterHolder = holder;
                FiOSVollyHelper.loadImage(logoUrl,
                		(FadeInNetworkImageView)holder.thumbNail,
                            R.drawable.large_poster,R.drawable.poster_image,new NetworkImageErrorListener() {
        
                                @Override
                                public void onError() {
                                    // When the poster fails to load, the title is drawn over the
                                    // placeholder; both branches set the same title.
                                    posterHolder.mPosterTitle.setText("");
                                    if (!TextUtils.isEmpty(mContentItems.get(position).getTitle()))
                                    {
                                    	posterHolder.mPosterTitle.setText(mContentItems.get(position).getTitle());
                                    }
                                    else
                                    {
                                    	posterHolder.mPosterTitle.setText(mContentItems.get(position).getTitle());
                                    }
                                    posterHolder.mPosterTitle.setVisibility(View.VISIBLE);
                                    
                                }
    
                                @Override
                                public void onSucess() {
                                	// When the poster loads, the overlay text is cleared so a
                                	// recycled cell does not keep an earlier title.
                                	posterHolder.mPosterTitle.setText("");
                                }
                            });
            }
            holder.title.setText(mContentItems.get(position).getTitle());
        }
        
        // The network logo is shown for grid types 1 and 2 in every case, and for type 7 only when
        // the item has a small logo path; the path is appended to the network image base URL.
        if ((mType == 1) || (mType == 2) || ((mType == 7) && 
                (mContentItems.get(position).getNTWSmlLogoUrl() != null))) {
            holder.ivBranding.setVisibility(View.VISIBLE);
            String smlNtwUrl = MasterConfigUtils.getBootStrapStringPropertyValue(mContext,
                    "vod_network_image_lib_base_url") + mContentItems.get(position).getNTWSmlLogoUrl();
            if(!(FiOSVollyHelper.shouldDelay(position, convertView, parent, smlNtwUrl))){
               FiOSVollyHelper.loadImage(smlNtwUrl, holder.ivBranding,-1,-1);
            }
        }else{
        	// INVISIBLE keeps the logo's space in the layout.
        	holder.ivBranding.setVisibility(View.INVISIBLE);
        }
       
        // When there is no original release date, the text is cleared but any visibility set by an
        // earlier bind stays as it was.
        if (mContentItems.get(position).getOrgRelDate() != null) {
        	holder.releaseYear.setText(mContentItems.get(position).getOrgRelDate());
        	holder.releaseYear.setVisibility(View.VISIBLE);
        } else {
        	holder.releaseYear.setText("");
        }
        if(mContentItems != null){
        	
        	// Both score views start hidden on each bind so a recycled cell never shows another
        	// item's score.
        	holder.rottenMoviePercentageTxt.setVisibility(View.INVISIBLE);
        	holder.rottenMovieIcon.setVisibility(View.INVISIBLE);
        	
        	// Scores are shown only when the feature flag is on and the item is not TV content.
        	if((AppUtils.isRottenTomatoFlagEnabled()) && !ParentalControlHelper.isTVContent(mContentItems.get(position).getType())){
        	
        	if(mContentItems.get(position).getCritScore() != null){
        		holder.rottenMovieIcon.setVisibility(View.VISIBLE);
        		
        		// Score bands: below 60 uses green_spat, 60 to 74 uses tomato, and 75 and above
        		// uses certified_fresh; e.g. "72" shows tomato with "72%". A non-numeric score
        		// throws NumberFormatException.
        		int rtScore = Integer.parseInt(mContentItems.get(position).getCritScore());
        		if (rtScore < 60){
        			holder.rottenMovieIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.green_spat));
        		}
        		else if (rtScore >=  60 && rtScore < 75){
        			holder.rottenMovieIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.tomato));
        		}
        		else if (rtScore >=  75){
        			holder.rottenMovieIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.certified_fresh));
        		}

        		holder.rottenMoviePercentageTxt.setVisibility(View.VISIBLE);
        		holder.rottenMoviePercentageTxt.setText(mContentItems.get(position).getCritScore()+"%");
        		holder.rottenMoviePercentageTxt.setBackgroundColor(Color.TRANSPARENT);
        		
        		// A score of zero or below hides both views again after they were set.
        		if (rtScore <= 0)
        		{
        			holder.rottenMovieIcon.setVisibility(View.GONE);
        			holder.rottenMoviePercentageTxt.setVisibility(View.GONE);
        		}
        	}
        	
        	}
        }
        return convertView;
    }
    
    /**
     * Builds an ACTION_VIEW intent using the movie deep link when the first item's type matches
     * the movies category id (ignoring case) and the series deep link otherwise, then starts it
     * from mContext.
     */
    private void showDetailsPage(String selectedContentId,String pid,String paid,String seriesId, 
            String brnd,String title,String duration,String userRating) {
        Intent detailIntent = null;
        if (mContentType != null && 
                mContentType.equalsIgnoreCase(mContext.getString(R.string.od_categoryId_movies))) {
            detailIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri
                    .parse(mMovieAppUrl + selectedContentId));
        } else {
            detailIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri
                    .parse(mTvSeriesAppUrl + selectedContentId));
            // Only the series route carries the series id.
            detailIntent.putExtra("seriesid", seriesId);
        }
        detailIntent.putExtra("pid", pid);
        detailIntent.putExtra("paid",paid);
        detailIntent.putExtra("content type", mContentType);
        detailIntent.putExtra("brnd",brnd);
        detailIntent.putExtra("self_app",true);
        detailIntent.putExtra("title of content",mTitleOfContent);
        detailIntent.putExtra("duration of content",mDurationOfContent);
        // A null or empty rating becomes 0; the conditional promotes both branches to double, so
        // the extra is always a double, e.g. "4.5" gives 4.5, and a non-numeric rating throws
        // NumberFormatException.
        detailIntent.putExtra("user rating",(TextUtils.isEmpty(userRating)?0:Double.parseDouble(userRating)));
        mContext.startActivity(detailIntent);
    }
    
    @Override
    public void onPinValidationPass() {
       // Unlocks the position whose tap opened the dialog, redraws so getView shows it unblocked,
       // and marks that the list can refresh.
       setPositionUnblocked(mCLickedPosition);		
	   notifyDataSetChanged();
	   setListCanRefresh(true);
    }
    
    @Override
    public void onPinValidationFail() {
		// Clears the pending position; positionUnblocked stays as it is.
		mCLickedPosition = -1;
    }
    private String formBrandUrl(String brandingUrl) {
        // Puts the image base URL in front of a non-null branding path and returns null unchanged.
        return brandingUrl != null ? (MasterConfigUtils.getBootStrapStringPropertyValue(mContext,
                "vod_image_lib_base_url") + brandingUrl) : brandingUrl;
    }
	public void resetPositionUnblocked() {
		// -1 matches no position, so no cell counts as unlocked.
		setPositionUnblocked(-1);
	}
	/**
	 * @return the positionUnblocked
	 */
	public int getPositionUnblocked() {
		return positionUnblocked;
	}
	/**
	 * @param positionUnblocked the positionUnblocked to set
	 */
	public void setPositionUnblocked(int positionUnblocked) {
		this.positionUnblocked = positionUnblocked;
	}

	/**
	 * @return the isListCanRefresh
	 */
	public boolean isListCanRefresh() {
		return isListCanRefresh;
	}

	/**
	 * @param isListCanRefresh the isListCanRefresh to set
	 * */
	public void setListCanRefresh(boolean isListCanRefresh) {
		this.isListCanRefresh = isListCanRefresh;
	}

}
