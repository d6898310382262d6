/*
 * Lists the VOD lineup entries of one Vodtitle in a RecyclerView, one row per entry. A row shows a
 * network logo fetched from a configured image base URL, or a rent/buy label when the branding is
 * "fxv". Tapping a row sets the title-VOD flag on both landing fragments before passing the row
 * position to the OnSearchItemClickListener.
 */
package com.pelvatix.fiosmobile.search.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.search.callbacks.OnSearchItemClickListener;
import com.pelvatix.fiosmobile.search.fragments.KeywordSearchLandingFragment;
import com.pelvatix.fiosmobile.search.fragments.VoiceSearchLandingFragment;
import com.pelvatix.fiosmobile.search.models.VodLineupInfo;
import com.pelvatix.fiosmobile.search.models.Vodtitle;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.volley.FiOSVollyHelper;

import java.util.List;

public class VodListAdapter extends RecyclerView.Adapter<VodListAdapter.ViewHolder> {

    private static final String TAG = LinearListAdapter.class.getSimpleName();
    private String mTitleString;
    private Context mContext;
    private Vodtitle mVodTitle;
    /**
     * -1 means no row is unlocked. This value is changed only through resetPositionUnblocked and
     * setPositionUnblocked.
     */
    private int positionUnblocked = -1;
    private final OnSearchItemClickListener searchItemClickListener;
    private boolean isBlockedContent;
    private List<VodLineupInfo> mVodLineupInfos;

    public VodListAdapter(Context context, Vodtitle vodtitle, OnSearchItemClickListener listener) {
        mContext = context;
        mVodTitle = vodtitle;
        // getLineupinfo is called here, so vodtitle must not be null. getItemCount and
        // onBindViewHolder both read this cached list.
        mVodLineupInfos = mVodTitle.getLineupinfo();
        searchItemClickListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView mBrandingImageView;
        public FIOSTextView mRentBuyTxtView;
        public RelativeLayout mItemLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            mBrandingImageView = (ImageView) itemView.findViewById(R.id.branding_imageView);
            mRentBuyTxtView = (FIOSTextView) itemView.findViewById(R.id.rent_purchase_textView);
            mItemLayout = (RelativeLayout) itemView.findViewById(R.id.linear_list_item_layout);
        }
    }

    @Override
    public VodListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.vod_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (mVodTitle != null) {

            if (!mVodLineupInfos.isEmpty()) {
                VodLineupInfo vodLineupInfo = mVodLineupInfos.get(position);
                // equalsIgnoreCase is called on getBranding, so each entry's branding must not be
                // null.
                if (vodLineupInfo.getBranding().equalsIgnoreCase("fxv")) {
                    holder.mRentBuyTxtView.setVisibility(View.VISIBLE);
                    holder.mBrandingImageView.setVisibility(View.GONE);
                } else {
                    // The logo URL is the bootstrap value of vod_network_image_lib_base_url
                    // followed by "/NetworkImages/", the branding and ".png". For branding "xyz"
                    // that gives the base plus "/NetworkImages/xyz.png", with place_holder passed
                    // as both fallback drawables.
                    FiOSVollyHelper.loadImage(MasterConfigUtils.getBootStrapStringPropertyValue(FiosTVApplication.getAppContext(), "vod_network_image_lib_base_url")
                                    + "/NetworkImages/" + vodLineupInfo.getBranding() + ".png",
                            holder.mBrandingImageView,
                            R.drawable.place_holder, R.drawable.place_holder);
                    holder.mBrandingImageView.setVisibility(View.VISIBLE);
                    holder.mRentBuyTxtView.setVisibility(View.GONE);
                }
            }

            holder.mItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both static flags are set before the callback runs, so any code that reads
                    // them during the callback sees true.
                    KeywordSearchLandingFragment.setIsTitleVod(true);
                    VoiceSearchLandingFragment.setIsTitleVod(true);
                    searchItemClickListener.OnSearchItemClick(1, holder.itemView, position, 3);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
      // Returns 0 when the lineup list is null, so no rows are bound.
      int size = 0;
      if (mVodLineupInfos != null) {
          size = mVodLineupInfos.size();
      }
        return size;
        }

    public void resetPositionUnblocked(){
        setPositionUnblocked(-1);
    }

    public int getPositionUnblocked() {
        return positionUnblocked;
    }

    public void setPositionUnblocked(int positionUnblocked) {
        this.positionUnblocked = positionUnblocked;
    }
}
