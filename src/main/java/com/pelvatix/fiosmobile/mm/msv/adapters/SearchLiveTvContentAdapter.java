/*
 * Displays live TV search results as rows with a title and a poster loaded by URL. Content is set
 * through setLiveTvContent, and the count is zero until then. getView reuses recycled rows through
 * a holder kept in each row's tag, then fills them from the DashboardDataModel at that position.
 */
package com.pelvatix.fiosmobile.mm.msv.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.mm.msv.data.DashboardDataModel;
import com.pelvatix.fiosmobile.ui.ApiConfig;
import com.pelvatix.fiosmobile.volley.FiOSVollyHelper;

import java.util.ArrayList;

public class SearchLiveTvContentAdapter extends BaseAdapter {

    private ArrayList<DashboardDataModel> liveTvContentList;

    private Context context;

    private LayoutInflater layoutInflater;

    public SearchLiveTvContentAdapter(Context context) {
        this.context = context;
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setLiveTvContent(
            ArrayList<DashboardDataModel> searchLiveTvModels) {
        // Stores the list as given; the caller must call notifyDataSetChanged for an attached list
        // to show it.
        this.liveTvContentList = searchLiveTvModels;
    }

    @Override
    public int getCount() {
        return liveTvContentList != null ? liveTvContentList.size() : 0;
    }

    @Override
    public DashboardDataModel getItem(int position) {
        // No null guard here; only getCount treats an unset list as empty.
        return liveTvContentList.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Position is used as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LiveTvContentViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = layoutInflater.inflate(
                    R.layout.search_livetv_item_layout, null);
            viewHolder = new LiveTvContentViewHolder();
            viewHolder.titleTextView = (TextView) convertView
                    .findViewById(R.id.title);
            viewHolder.posterImageView = (ImageView) convertView
                    .findViewById(R.id.livetv_content_poster);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LiveTvContentViewHolder) convertView.getTag();
        }

        DashboardDataModel dasboardDataModel = getItem(position);
        viewHolder.titleTextView.setText(dasboardDataModel.getTitle());
        // The poster URL is built from the model's poster id by ApiConfig rather than taken
        // directly from the model.
        String urlImage = ApiConfig.getUrlForImageLoading(dasboardDataModel
                .getPosterid());
        // small_poster is passed for both drawable arguments of loadImage.
        FiOSVollyHelper.loadImage(urlImage, viewHolder.posterImageView,
                R.drawable.small_poster, R.drawable.small_poster);
        return convertView;
    }

    /*
     * View Holder to optimize the listview
     */
    public static class LiveTvContentViewHolder {
        public ImageView posterImageView;
        public TextView titleTextView;
    }

}
