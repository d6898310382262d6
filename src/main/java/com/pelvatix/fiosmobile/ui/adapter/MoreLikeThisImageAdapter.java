/*
 * Shows a list of MovieAdItem entries in a grid, each cell an image and a title. getView inflates
 * a cell once, caches its views in a ViewHolder tag, then on every bind loads the item's final
 * image URL, using the item's resId as the placeholder, and sets its title.
 */
package com.pelvatix.fiosmobile.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.mm.ads.MovieAdItem;
import com.pelvatix.fiosmobile.volley.FiOSVollyHelper;

import java.util.List;

/**
 * Adapter class to maintain list item view for recommended
 */

public class MoreLikeThisImageAdapter extends BaseAdapter {

    /**
     * List given to the constructor. Count and items are read straight from it, so it must not be
     * null.
     */
    private List<MovieAdItem> mRecommedndeProductList;
    private LayoutInflater mLayoutInflater = null;
    private Context mContext = null;

    public MoreLikeThisImageAdapter(Context context,
            List<MovieAdItem> recommendedProductList) {
        this.mContext = context;
        this.mRecommedndeProductList = recommendedProductList;
        this.mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return mRecommedndeProductList.size();
    }

    @Override
    public MovieAdItem getItem(int position) {
        return mRecommedndeProductList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, whatever its position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder viewHolder = null;

        // A new cell is inflated only without a recycled view. Its lookups are kept in the tag for
        // reuse.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            view = mLayoutInflater.inflate(R.layout.more_like_this_griditem,
                    null);
            viewHolder.thumbnailImageView = (NetworkImageView) view
                    .findViewById(R.id.more_like_this_imageview);
            viewHolder.titleTextView = (TextView) view
                    .findViewById(R.id.title_textview);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        MovieAdItem libraryProduct = getItem(position);
        // The placeholder is the item's own resource id, and -1 is passed as the other drawable.
        FiOSVollyHelper.loadImage(libraryProduct.getFinalImgUrl(),
                viewHolder.thumbnailImageView, libraryProduct.getResId(),
                -1);

        viewHolder.titleTextView.setText(libraryProduct.getTitleForView());

        // Both views are set visible on every bind, whatever state a recycled cell had.
        viewHolder.thumbnailImageView.setVisibility(View.VISIBLE);
        viewHolder.titleTextView.setVisibility(View.VISIBLE);

        return view;
    }

    private class ViewHolder {
        private NetworkImageView thumbnailImageView;
        private TextView titleTextView;
    }

}
