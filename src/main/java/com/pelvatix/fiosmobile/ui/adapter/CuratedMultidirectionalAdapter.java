/*
 * Binds a vertical list of category rows, each holding a horizontal scroll view fed by an inner
 * adapter that shows at most ten movie or series cards. Rows whose category id is "PRM" or "NTW"
 * use a premium layout with image-only cards; other rows go through loadData, which applies
 * parental-control blocking, loads posters through the Volley helper, shows release year and
 * critic score, and wires card taps. A tap on blocked content opens a PIN dialog with this adapter
 * as its listener; on success the tapped row and card become the single unlocked card and the list
 * redraws. Scroll callbacks save each row's first visible index and pixel offset into its
 * CategoryGroup, which getView uses to restore the row, and they clear the unlock once that card
 * scrolls out of view.
 */
package com.pelvatix.fiosmobile.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.pelvatix.fiosmobile.FadeInNetworkImageView;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.msv.MovieListFragment;
import com.pelvatix.fiosmobile.mm.msv.data.CategoryGroup;
import com.pelvatix.fiosmobile.mm.msv.data.FeaturedMovie;
import com.pelvatix.fiosmobile.mm.tvepisodes.TvEpisodeListFragment;
import com.pelvatix.fiosmobile.ui.activity.HomeActivity;
import com.pelvatix.fiosmobile.ui.fragment.OnDemandNetworksFragment;
import com.pelvatix.fiosmobile.ui.fragment.OnDemandPremiumFragment;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.ui.view.FiOSMultiDirectionalScrollView;
import com.pelvatix.fiosmobile.utils.common.ActivityUtils;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinDialog;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;
import com.pelvatix.fiosmobile.utils.ui.PremiumLandingItemClickListener;
import com.pelvatix.fiosmobile.volley.FiOSVollyHelper;
import com.pelvatix.fiosmobile.volley.NetworkImageErrorListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class for the categorical movies list data 
 *
 */
public class CuratedMultidirectionalAdapter extends BaseAdapter implements
        ParentalControlPinResponseListener, FiOSMultiDirectionalScrollView.OnScrollListener {

    /**
     * Outer rows; a row's index here is stored as the tag of its horizontal scroll view, which is
     * how the scroll callbacks find the CategoryGroup to update.
     */
    private List<CategoryGroup> categoryList;
    private String brandingUrl;
    private Activity mActivity;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Both adapters share these view types; the values must stay 0 and 1 because getViewTypeCount
     * returns 2 and item view types must fall in 0 to count minus one.
     */
    private static final int PREMIUM_VIEW = 0;
    private static final int REGULAR_VIEW = 1;
    /**
     * Written by both getView methods right before it is read, so it only holds the type of the
     * cell currently being bound.
     */
    private int mViewType;
    private int mType;
    /**
     * Set true once a PIN passes; onScroll clears the unlocked card only while this is true, and
     * then sets it back to false.
     */
    private boolean isListCanRefresh;

    /**
     * These request fields hold the last tapped card's identifiers and are read by
     * showDetailsPage, possibly after a PIN dialog has closed.
     */
    protected String mContentIdRequested;
    protected String mContentTypeRequested;
    /**
     * Created on the first tap on blocked content and reused for later taps.
     */
    private ParentalControlPinDialog pinDialog;

    /**
     * Caps the cards per row and also sets the View All threshold: a row with 9 items shows 9
     * cards and no button, a row with 25 items shows 10 cards and the button.
     */
    private static final int MAX_HORIZONTAL_LIST_ITEM = 10;

    /**
     * Default for the first constructor; sent to the View All screens as the "networkID" argument.
     */
    private String mNetworkId = "0";
    protected String pid;
    protected String paid;
    protected String mSeriesId;
    /**
     * Filled from the tapped card and passed both to View All screens and to the details page.
     */
    private String mBranding;

    /**
     * Together with mUnLockedParentPos this names the one card, by column and row, that a PIN
     * unlocked; -1 in either means no card is unlocked.
     */
    private int positionUnblocked = -1;
    /**
     * The pending card while the PIN dialog is open; promoted to the unlocked position only by
     * onPinValidationPass.
     */
    private int mCLickedPosition;
    private int mClickedParentPosition;
    private int mUnLockedParentPos;

    /**
     * Inflation and string lookups use the application context, while the Activity is kept for
     * fragment navigation, dialogs and the details page; the adapter starts with no unlocked card.
     */
    public CuratedMultidirectionalAdapter(Activity activity,
                                          List<CategoryGroup> categoryList, int type) {
        mContext = activity.getApplicationContext();
        mActivity = activity;
        mInflater = LayoutInflater.from(mContext);
        this.categoryList = categoryList;
        mType = type;
        brandingUrl = null;
        resetPositionUnblocked();
    }

    public CuratedMultidirectionalAdapter(Activity activity,
                                          List<CategoryGroup> categoryList, int type,
                                          String mimgUrl, String networkId, String branding) {
        mContext = activity.getApplicationContext();
        mActivity = activity;
        mInflater = LayoutInflater.from(mContext);
        this.categoryList = categoryList;
        mType = type;

        // Rejects null, empty and the literal text "null" in any case, leaving brandingUrl null;
        // otherwise prefixes the bootstrap image base URL to the given path.
        if (mimgUrl != null && mimgUrl.length() > 0 && !"null".equalsIgnoreCase(mimgUrl)) {
            brandingUrl = MasterConfigUtils.getBootStrapStringPropertyValue(mContext,
                    "vod_network_image_lib_base_url")
                    + mimgUrl;
        }
        mNetworkId = networkId;
        resetPositionUnblocked();
    }

    /**
     * Swaps the list reference without notifying, so callers must follow with notifyDataSetChanged
     * or refreshScreen to redraw.
     */
    public void setCategoryList(List<CategoryGroup> movieLists) {
        this.categoryList = movieLists;
    }

    @Override
    public int getCount() {
        // Reports zero rows when the list is null or empty, or when the first group has a null id,
        // even if later groups hold data.
        return (categoryList != null && !categoryList.isEmpty() && categoryList.get(0).getId() != null) ? categoryList
                .size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return categoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Matches "PRM" and "NTW" case-sensitively here, while the premium View All handler
        // compares them ignoring case.
        if (("PRM".equals(categoryList.get(position).getId())) || "NTW".equals(categoryList.get(position).getId())) {
            return PREMIUM_VIEW;
        } else {
            return REGULAR_VIEW;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        mViewType = getItemViewType(position);

        // A group with a null movie list counts as zero items, which hides View All and skips
        // binding the inner adapter.
        int moviesListCount = 0;
        if (categoryList.get(position).getMoviesList() != null) {
            moviesListCount = categoryList.get(position).getMoviesList().size();
        }

        if (mViewType == REGULAR_VIEW) {

            ViewHolder1 holder1;
            if (convertView == null) {
                holder1 = new ViewHolder1();
                convertView = mInflater.inflate(R.layout.featured_multi_directional_gallery_list, null);
                holder1.buttonViewAll = (TextView) convertView.findViewById(R.id.bt_viewAll);
                holder1.titleHeader = (TextView) convertView.findViewById(R.id.category_title);
                holder1.mMultiDirectionalScrollView = (FiOSMultiDirectionalScrollView) convertView.findViewById(R.id.mMultiWayView);
                // Every row's scroll view reports to this adapter; the row is told apart by the
                // position tag set further down.
                holder1.mMultiDirectionalScrollView.setOnScrollListener(this);
                holder1.adapter = new MultiDirectionalAdapter();
                holder1.mMultiDirectionalScrollView.setAdapter(holder1.adapter);
                convertView.setTag(holder1);
            } else {
                holder1 = (ViewHolder1) convertView.getTag();
            }

            // The button carries its CategoryGroup as a tag so the single shared click listener
            // knows which row was pressed.
            holder1.buttonViewAll.setTag(categoryList.get(position));
            holder1.buttonViewAll.setOnClickListener(mViewAllButtonClickListener);
            holder1.titleHeader.setText(categoryList.get(position).getCategoryName());

            // Regular rows use INVISIBLE so the header keeps its space; premium rows below use
            // GONE instead.
            if (moviesListCount < MAX_HORIZONTAL_LIST_ITEM) {
                holder1.buttonViewAll.setVisibility(View.INVISIBLE);
            } else {
                holder1.buttonViewAll.setVisibility(View.VISIBLE);

            }

            // "MOV" in any case gets the movie icon, and any other type, including null, gets the
            // TV show icon.
            if ("MOV".equalsIgnoreCase(categoryList.get(position).getType())) {
                holder1.titleHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icn_movie, 0, 0, 0);
            } else {
                holder1.titleHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icn_tv_show, 0, 0, 0);
            }

            setVisibility(holder1);

            // Re-tagged on every bind because recycled row views move between positions, and the
            // scroll callbacks rely on this tag.
            holder1.mMultiDirectionalScrollView.setTag(position);
            if (categoryList.get(position) != null && moviesListCount > 0) {
                holder1.adapter.setData(categoryList.get(position), position, convertView, parent);
                // Restores the horizontal position that onScrollStateChanged saved for this group,
                // so a row scrolled earlier reappears where it was left.
                holder1.mMultiDirectionalScrollView.setSelectionFromOffset(categoryList.get(position).getIndex(), categoryList.get(position).getOffSet());
            }
        } else {
            ViewHolder2 holder2;
            if (convertView == null) {
                holder2 = new ViewHolder2();
                convertView = mInflater.inflate(R.layout.featured_multi_directional_premium_gallery_list, null);
                holder2.buttonViewAll = (TextView) convertView.findViewById(R.id.bt_viewAll);
                holder2.titleHeader = (TextView) convertView.findViewById(R.id.category_title);
                holder2.mMultiDirectionalScrollView = (FiOSMultiDirectionalScrollView) convertView.findViewById(R.id.mMultiWayView);
                holder2.mMultiDirectionalScrollView.setOnScrollListener(this);
                holder2.adapter = new MultiDirectionalAdapter();
                holder2.mMultiDirectionalScrollView.setAdapter(holder2.adapter);
                convertView.setTag(holder2);
            } else {
                holder2 = (ViewHolder2) convertView.getTag();
            }

            if (moviesListCount < MAX_HORIZONTAL_LIST_ITEM) {
                holder2.buttonViewAll.setVisibility(View.GONE);
            } else {
                holder2.buttonViewAll.setVisibility(View.VISIBLE);
            }

            holder2.buttonViewAll.setTag(categoryList.get(position));
            // A new listener per bind sends the row to the premium or networks screen; the cast
            // needs the Activity to be a HomeActivity.
            holder2.buttonViewAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ("PRM".equalsIgnoreCase((((CategoryGroup) view.getTag())).getId())) {
                        OnDemandPremiumFragment premiumFragment = new OnDemandPremiumFragment();
                        ((HomeActivity) (mActivity)).replaceFragment(R.id.fragment_content,
                                premiumFragment, "Premium", true);
                    } else if ("NTW".equalsIgnoreCase(((CategoryGroup) view.getTag()).getId())) {
                        OnDemandNetworksFragment networkFragment = new OnDemandNetworksFragment();
                        ((HomeActivity) (mActivity)).replaceFragment(R.id.fragment_content,
                                networkFragment, "Networks", true);
                    }
                }
            });
            holder2.titleHeader.setText(categoryList.get(position).getCategoryName());
            // Clears any movie or TV icon left on a recycled header, since premium rows show none.
            holder2.titleHeader.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            setThumbnailVisibility(holder2);

            holder2.mMultiDirectionalScrollView.setTag(position);
            // Premium rows bind their cards but do not restore a saved scroll position.
            if (categoryList.get(position) != null && moviesListCount > 0) {
                holder2.adapter.setData(categoryList.get(position), position, convertView, parent);
            }
        }

        return convertView;

    }

    private void setVisibility(ViewHolder1 holder) {
    }

    private void setThumbnailVisibility(ViewHolder2 holder) {
    }

    static class ViewHolder1 {
        MultiDirectionalAdapter adapter;
        TextView titleHeader;
        TextView buttonViewAll;
        FiOSMultiDirectionalScrollView mMultiDirectionalScrollView;

    }

    static class ViewHolder2 {
        MultiDirectionalAdapter adapter;
        TextView titleHeader;
        TextView buttonViewAll;
        FiOSMultiDirectionalScrollView mMultiDirectionalScrollView;

    }

    /**
     * Opens the full list for a row, choosing the movie list when the first item's type is "MOV"
     * and the TV episode list otherwise; the button is visible only for rows with at least ten
     * items. Both paths send the category id, name, view type, network id and branding, add
     * "isShowLogo" only when mType is not 7, reset the selected tab on a HomeActivity and replace
     * the content fragment.
     */
    private final View.OnClickListener mViewAllButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CategoryGroup cat = (CategoryGroup) v.getTag();
            if ("MOV".equalsIgnoreCase((cat.getMoviesList().get(0)).getType())) { // check for
                // movie/series
                MovieListFragment movieListFragment = new MovieListFragment();
                Bundle args = new Bundle();
                args.putInt("request", 703);
                args.putString("GenericProdID", cat.getId());
                args.putString("title", cat.getCategoryName());
                args.putBoolean("isChildFragment", true);
                args.putString("filter", "Original Release Date");//select original release date to sort
                args.putInt("type", mType);
                args.putInt("viewType", 12);
                args.putString("networkID", mNetworkId);
                args.putString("branding", mBranding);
                if (mType != 7) {
                    args.putBoolean("isShowLogo", true);
                }
                movieListFragment.setArguments(args);
                if (mActivity instanceof HomeActivity) {
                    ((HomeActivity) mActivity).resetSelectedTab();
                }
                ((HomeActivity) (mActivity)).replaceFragment(R.id.fragment_content,
                        movieListFragment, "wht_fragment", true);
            } else {
                TvEpisodeListFragment tvListFragment = new TvEpisodeListFragment();
                Bundle args = new Bundle();
                args.putInt("request", 724);
                args.putString("GenericProdID", cat.getId());
                args.putString("title", cat.getCategoryName());
                args.putBoolean("isChildFragment", true);
                args.putString("filter", "Original Release Date");//select original release date to sort
                args.putInt("type", mType);
                args.putInt("viewType", 12);
                args.putString("networkID", mNetworkId);
                args.putString("branding", mBranding);
                tvListFragment.setArguments(args);
                if (mType != 7) {
                    args.putBoolean("isShowLogo", true);
                }
                if (mActivity instanceof HomeActivity) {
                    ((HomeActivity) mActivity).resetSelectedTab();
                }
                ((HomeActivity) mActivity).replaceFragment(R.id.fragment_content,
                        tvListFragment, "wht_fragment", true);
            }
            // Records the interaction with the row name appended, so a row named "Action" is
            // tracked as "view all:Action".
            TrackingHelper.trackOnDemandInteractions("view all:" + cat.getCategoryName());
        }
    };

    /**
     * One per row holder; a recycled row reuses it and setData rebinds it to the new group.
     */
    class MultiDirectionalAdapter extends BaseAdapter {

        /**
         * Starts empty so getCount is zero before the first setData.
         */
        List<FeaturedMovie> list = new ArrayList<>();
        int parentPosition;
        /**
         * The outer row view and outer list are kept so the image loader's shouldDelay can judge
         * the whole row when deciding whether to fetch.
         */
        View mConvertView;
        ViewGroup mParent;
        CategoryGroup categoryGroup;

        /**
         * Stores the group, its movie list reference, the row position and the outer views, then
         * notifies so the scroll view redraws its cards.
         */
        private void setData(CategoryGroup categoryGroup, int
                position, View convertView, ViewGroup parent) {
            this.categoryGroup = categoryGroup;
            list = categoryGroup.getMoviesList();
            parentPosition = position;
            mConvertView = convertView;
            mParent = parent;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Returns the smaller of the list size and the cap: 4 items give 4 cards, 15 items
            // give 10.
            return (list.size() <= MAX_HORIZONTAL_LIST_ITEM) ? list.size() : MAX_HORIZONTAL_LIST_ITEM;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getItemViewType(int position) {
            // The whole row shares one card type, taken from the group id; a null group falls back
            // to regular cards.
            if (categoryGroup != null) {
                if (("PRM".equals(categoryGroup.getId())) || "NTW".equals(categoryGroup.getId())) {
                    return PREMIUM_VIEW;
                }
            }
            return REGULAR_VIEW;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            mViewType = getItemViewType(position);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                if (mViewType == REGULAR_VIEW) {
                    // Inflating with the parent but without attaching gives the card the scroll
                    // view's layout params.
                    convertView = mInflater.inflate(R.layout.featured_multi_directional_list_item, parent, false);
                    holder.mTextView = (TextView) convertView.findViewById(R.id.tv_thumbnail);
                    holder.mThumbnailImgView = (NetworkImageView) convertView.findViewById(R.id.iv_thumbnail);
                    holder.mSubChannelImgView = (NetworkImageView) convertView.findViewById(R.id.iv_subsChannel);
                    holder.imageLayout = convertView.findViewById(R.id.imgLayout);
                    holder.rottenMovieIcon = (ImageView) convertView
                            .findViewById(R.id.movie_icon_percentage);
                    holder.rottenMoviePercentageTxt = (TextView) convertView
                            .findViewById(R.id.movie_precentage_text_view);
                    holder.releaseYear = (TextView) convertView.findViewById(R.id.movie_year);
                    holder.mPosterTitle = (FIOSTextView) convertView.findViewById(R.id.poster_title);
                } else {
                    convertView = mInflater.inflate(R.layout.featured_multi_directional_premium_gallery_list_item, parent, false);
                    holder.mThumbnailImgView = (NetworkImageView) convertView.findViewById(R.id.iv_thumbnail_prm);
                    holder.mPosterTitle = (FIOSTextView) convertView.findViewById(R.id.poster_title);
                }

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (mViewType == REGULAR_VIEW) {

                // Regular cards are bound by loadData, which also gets the row position so a
                // parental unlock matches both row and column.
                loadData(holder.mThumbnailImgView, holder.mTextView, list.get(position), position,
                        parentPosition, mConvertView,
                        mParent, holder.imageLayout, holder.rottenMovieIcon,
                        holder.rottenMoviePercentageTxt, holder.releaseYear, holder.mPosterTitle);
            } else {
                // Premium cards load only when a medium image URL exists; a URL containing "http"
                // is used as is, otherwise the bootstrap base URL is prefixed.
                if (list.get(position).getMedImgUrl() != null) {
                    String movieUrl;
                    if (list.get(position).getMedImgUrl().contains("http")) {
                        movieUrl = list.get(position).getMedImgUrl();

                    } else {
                        movieUrl = MasterConfigUtils.
                                getBootStrapStringPropertyValue(mContext,
                                        "vod_network_image_lib_base_url") + list.get(position)
                                .getMedImgUrl();
                    }

                    // When shouldDelay returns true the image view gets no URL and no placeholder
                    // ids, so nothing is fetched for this bind.
                    if (!FiOSVollyHelper.shouldDelay(position, mConvertView, mParent, list.get(position)
                            .getMedImgUrl())) {
                        final ViewHolder holder1 = holder;
                        FiOSVollyHelper.loadImage(movieUrl, (FadeInNetworkImageView) holder.mThumbnailImgView,
                                R.drawable.large_poster, R.drawable.poster_image,
                                new NetworkImageErrorListener() {
                                    @Override
                                    public void onError() {
                                        // On a failed load the title is shown as text over the
                                        // error image; on success the title text is cleared so
                                        // only the poster shows.
                                        holder1.mPosterTitle.setText("");
                                        if (!TextUtils.isEmpty(list.get(position).getTitle())) {
                                            holder1.mPosterTitle.setText(list.get(position).getTitle());
                                        } else {
                                            holder1.mPosterTitle.setText(list.get(position).getTitle());
                                        }

                                        holder1.mPosterTitle.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onSucess() {
                                        holder1.mPosterTitle.setText("");
                                    }
                                });
                    } else {
                        FiOSVollyHelper.loadImage(null, holder.mThumbnailImgView, 0,
                                0);
                    }
                }

                // The card's FeaturedMovie is attached as a tag so the premium click listener can
                // read it; a fresh listener is set on each bind.
                holder.mThumbnailImgView.setTag(list.get(position));
                holder.mThumbnailImgView.setOnClickListener(new PremiumLandingItemClickListener(mActivity));
            }

            return convertView;
        }

        /**
         * Premium cells fill only mThumbnailImgView and mPosterTitle, and the other fields stay null for them.
         */
        class ViewHolder {
            TextView mTextView;
            NetworkImageView mThumbnailImgView;
            NetworkImageView mSubChannelImgView;
            View imageLayout;
            ImageView rottenMovieIcon;
            TextView rottenMoviePercentageTxt;
            TextView releaseYear;
            FIOSTextView mPosterTitle;
        }

    }

    /**
     * Clears both the unlocked column and row to -1; called by the constructors, by card taps and
     * when the unlocked card scrolls off screen.
     */
    public void resetPositionUnblocked() {
        setPositionUnblocked(-1);
        mUnLockedParentPos = -1;
    }

    public int getPositionUnblocked() {
        return positionUnblocked;
    }

    public void setPositionUnblocked(int positionUnblocked) {
        this.positionUnblocked = positionUnblocked;
    }

    public boolean isListCanRefresh() {
        return isListCanRefresh;
    }

    public void setListCanRefresh(boolean isListCanRefresh) {
        this.isListCanRefresh = isListCanRefresh;
    }

    public int getUnLockedParentPos() {
        return mUnLockedParentPos;
    }

    public void setUnLockedParentPos(int mUnLockedParentPos) {
        this.mUnLockedParentPos = mUnLockedParentPos;
    }

    /**
     * Redraws all rows, which rebinds each inner adapter through setData so cards reflect the
     * current unlock state.
     */
    public void refreshScreen() {
        notifyDataSetChanged();
    }

    /**
     * Binds one regular card: picks the blocked or normal image and title, sets release year and
     * critic score, then installs the tap handler that either opens the details page or asks for
     * the PIN.
     */
    private void loadData(final NetworkImageView
                                  iv_thumbnail, TextView tv_thumbnail, final FeaturedMovie
                                  movie, final int movPos, final int parentPos, View convertView,
                          ViewGroup parent, View imageLayout, ImageView rottenTomatoIcon,
                          TextView rottenTomatoText, TextView releaseYear, final FIOSTextView mPosterTitle) {
        iv_thumbnail.setVisibility(View.VISIBLE);
        String rating = movie.getRatingMPAA();
        // Both coordinates must match; with the unlock at column 3 of row 1, column 3 of row 2 is
        // still treated as locked.
        boolean isUnlocked = (movPos == getPositionUnblocked()) && (parentPos == getUnLockedParentPos()) ? true : false;
        // A card is blocked when the parental-control helper blocks its rating and type for
        // on-demand and it is not the unlocked card; this value is captured for the tap handler.
        final boolean isContentBlocked = (ParentalControlHelper.isContentBlockedForOD(rating, mContext, movie.getType())) && !isUnlocked ? true : false;
        if (isContentBlocked) {

            // Blocked cards show the parental-control icon and the blocked text instead of the
            // poster and title.
            FiOSVollyHelper.loadImage(null, iv_thumbnail, R.drawable.icon_parentalcontrols_portrait_black, -1);


            tv_thumbnail.setText(mContext.getString(R.string.blocked_content));
        } else {

            String thumbNailUrl = MasterConfigUtils.getBootStrapStringPropertyValue(mContext,
                    "vod_network_image_lib_base_url");
            String movieUrl;
            if (movie.getMedImgUrl() != null && movie.getMedImgUrl().contains("http")) {
                movieUrl = movie.getMedImgUrl();
            } else {
                movieUrl = thumbNailUrl + movie.getMedImgUrl();
            }
            int resId = R.drawable.small_poster;
            // When shouldDelay returns true the small poster drawable is shown as both default and
            // error image and no network request is made.
            if (!FiOSVollyHelper.shouldDelay(movPos, convertView, parent, movie
                    .getSmallImgUrl())) {
                FiOSVollyHelper.loadImage(movieUrl,
                        (FadeInNetworkImageView) iv_thumbnail, R.drawable.large_poster,
                        R.drawable.poster_image,
                        new NetworkImageErrorListener() {
                            @Override
                            public void onError() {
                                mPosterTitle.setText("");
                                if (!TextUtils.isEmpty(movie.getTitle())) {
                                    mPosterTitle.setText(movie.getTitle());
                                } else {
                                    mPosterTitle.setText(movie.getTitle());
                                }

                                mPosterTitle.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onSucess() {
                                mPosterTitle.setText("");
                            }
                        });
            } else {
                FiOSVollyHelper.loadImage(null, iv_thumbnail, resId, resId);
            }

            // The title text is set even when the poster later loads.
            tv_thumbnail.setText(movie.getTitle());
        }

        // All three extras start hidden because card views are recycled, and each is shown again
        // only when this movie has the data.
        rottenTomatoText.setVisibility(View.INVISIBLE);
        rottenTomatoIcon.setVisibility(View.INVISIBLE);
        releaseYear.setVisibility(View.INVISIBLE);

        if (movie.getOrgRelDate() != null) {
            releaseYear.setText(movie.getOrgRelDate());
            releaseYear.setVisibility(View.VISIBLE);
        }
        // The critic score is shown only when the feature flag is on, the item is not TV content
        // and a score string is present.
        if (AppUtils.isRottenTomatoFlagEnabled() && !ParentalControlHelper.isTVContent(movie.getType()) &&
                movie.getCritScore() != null) {
            rottenTomatoIcon.setVisibility(View.VISIBLE);
            // Thresholds: under 60 shows green_spat, 60 to 74 shows tomato, 75 and above shows
            // certified_fresh; 74 gives tomato and 75 gives certified_fresh.
            int rtScore = Integer.parseInt(movie.getCritScore());
            if (rtScore < 60) {
                rottenTomatoIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.green_spat));
            } else if (rtScore >= 60 && rtScore < 75) {
                rottenTomatoIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.tomato));
            } else if (rtScore >= 75) {
                rottenTomatoIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.certified_fresh));
            }

            rottenTomatoText.setVisibility(View.VISIBLE);
            // Shown as the raw score with a percent sign, such as "82%".
            rottenTomatoText.setText(movie.getCritScore() + "%");
            rottenTomatoText.setBackgroundColor(Color.TRANSPARENT);
            // A score of zero or below hides both the icon and the text after they were set.
            if (rtScore <= 0) {
                rottenTomatoIcon.setVisibility(View.GONE);
                rottenTomatoText.setVisibility(View.GONE);

            }
        }

        // A card with no content type only shows a toast; otherwise the tap records the
        // identifiers showDetailsPage needs before deciding between PIN and details.
        imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (movie.getType() == null) {
                    Toast.makeText(mContext, "No Content Type retuned from Server", Toast.LENGTH_SHORT).show();
                } else {
                    mContentIdRequested = movie.getId();
                    mContentTypeRequested = movie.getType();
                    pid = movie.getPID();
                    paid = movie.getPAID();
                    mSeriesId = movie.getSeriesID();
                    mBranding = movie.getBranding();

                    // Clears the current unlock only when the tapped card differs in both column
                    // and row: with the unlock at column 2 of row 0, tapping column 5 of row 1
                    // clears it, but column 5 of row 0 keeps it.
                    if ((movPos != getPositionUnblocked()) &&
                            (parentPos != getUnLockedParentPos())) {
                        resetPositionUnblocked();
                        notifyDataSetChanged();
                    }
                    // For a blocked card the tapped position is held as pending, any unlock is
                    // cleared and redrawn, and the PIN login dialog is shown; the details page is
                    // not opened on this path.
                    if (isContentBlocked) {
                        if (null == pinDialog) {
                            pinDialog = new ParentalControlPinDialog(mActivity,
                                    CuratedMultidirectionalAdapter.this, false);
                        }
                        mCLickedPosition = movPos;
                        mClickedParentPosition = parentPos;
                        resetPositionUnblocked();
                        notifyDataSetChanged();
                        pinDialog.showDialog(ParentalControlPinDialog.SHOW_PIN_LOGIN_DIALOG);
                    } else {
                        // An open card drops any pending PIN request and goes straight to the
                        // details page.
                        mCLickedPosition = -1;
                        mClickedParentPosition = -1;
                        showDetailsPage();
                    }
                }
            }
        });
    }

    /**
     * Opens details with the fields the last tap recorded, so it must run after a tap has set
     * them.
     */
    protected void showDetailsPage() {
        ActivityUtils.launchDetailsPage(mActivity, mContentTypeRequested,
                mContentIdRequested, false, pid, paid, mSeriesId, mBranding, false);
    }

    /**
     * Promotes the pending card to the unlocked one, lets onScroll clear it later, and redraws so
     * loadData now shows that card's poster.
     */
    @Override
    public void onPinValidationPass() {
        setUnLockedParentPos(mClickedParentPosition);
        setPositionUnblocked(mCLickedPosition);
        setListCanRefresh(true);
        refreshScreen();
    }

    /**
     * Drops the pending card; the previous unlock was already cleared when the dialog opened.
     */
    @Override
    public void onPinValidationFail() {
        mClickedParentPosition = -1;
        mCLickedPosition = -1;
    }


    /**
     * For any state other than 2, saves the first visible card and the left edge of the first
     * child, 0 when there is none, into the row's group; a first card 4 with left -30 stores index
     * 4 and offset -30 for getView to restore.
     */
    @Override
    public void onScrollStateChanged(FiOSMultiDirectionalScrollView view, int scrollState) {
        if (scrollState != 2) {
            int index = view.getFirstVisiblePosition();
            View v = view.getChildAt(0);
            int offset = (v == null) ? 0 : v.getLeft();
            categoryList.get((Integer) view.getTag()).setIndex(index);
            categoryList.get((Integer) view.getTag()).setOffSet(offset);
        }
    }

    @Override
    public void onScroll(FiOSMultiDirectionalScrollView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Rows without a position tag are ignored.
        if (view != null && view.getTag() != null) {
            int parentPosition = (Integer) view.getTag();
            if (getUnLockedParentPos() != -1) {
                if (parentPosition == getUnLockedParentPos() && isListCanRefresh()) {

                    // The visible range is firstVisibleItem to firstVisibleItem plus
                    // visibleItemCount minus 1; with first 2 and count 3 the range is 2 to 4, so
                    // an unlocked card 5 is cleared and refreshing stops, though it stays drawn
                    // unlocked until its row is rebound.
                    if (getPositionUnblocked() < firstVisibleItem || (getPositionUnblocked() > firstVisibleItem + visibleItemCount - 1)) {
                        resetPositionUnblocked();
                        setListCanRefresh(false);
                    }
                }
            }
        }
    }
}
