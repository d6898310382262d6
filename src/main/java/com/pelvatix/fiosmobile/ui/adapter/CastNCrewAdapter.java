/*
 * Feeds a RecyclerView with cast and crew entries, each showing a thumbnail, a name built from
 * first and last name, and a character name. The list starts null, so the adapter shows no rows
 * until setCastNCrewList supplies one. Taps on an entry's image area go to the listener given at
 * construction, with the tapped CastNCrew placed in the view's tag so the listener can tell which
 * entry was chosen.
 */
package com.pelvatix.fiosmobile.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.msv.data.CastNCrew;
import com.pelvatix.fiosmobile.volley.FiOSVollyHelper;

import java.util.List;

public class CastNCrewAdapter extends RecyclerView.Adapter<CastNCrewAdapter.CastNCrewHolder> {

    private final Context mContext;
    private List<CastNCrew> castNCrewList;
    private final LayoutInflater inflater;
    /**
     * This one listener is shared by all rows and receives the tapped view after its tag is set to
     * that row's CastNCrew.
     */
    private final View.OnClickListener dbItemClickListener;

    public CastNCrewAdapter(Context context, View.OnClickListener dbItemClickListener) {
        mContext = context;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dbItemClickListener = dbItemClickListener;
    }

    /**
     * Stores the given list by reference and redraws every row.
     */
    public void setCastNCrewList(List<CastNCrew> dashBoardWatchOnNowList) {
        this.castNCrewList = dashBoardWatchOnNowList;
        notifyDataSetChanged();
    }

    /**
     * @return the castNCrewList
     */
    public List<CastNCrew> getCastNCrewList() {
        return castNCrewList;
    }

    @Override
    public CastNCrewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with no parent, so the root's XML layout_ attributes are not applied.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.cast_n_crew_childview, null);
        return new CastNCrewHolder(view);
    }

    @Override
    public void onBindViewHolder(CastNCrewHolder castNCrewHolder, int position) {
        final CastNCrew castNCrew = castNCrewList.get(position);
        // formThumbnailUrl first turns relative image paths into full URLs.
        FiOSVollyHelper.loadImage(formThumbnailUrl(castNCrew.getSml2ImgUrl()),
                castNCrewHolder.castThumbnailImage, -1, -1);
        castNCrewHolder.title.setText(castNCrew.getFName()+" "+castNCrew.getLName());
        castNCrewHolder.titleRole.setText(castNCrew.getCharName());
        // A new listener is made on each bind so it captures this position's entry. Because the
        // tag is set at click time, a recycled view reports the entry it currently shows.
        View.OnClickListener castItemLayoutClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                v.setTag(castNCrew);
                dbItemClickListener.onClick(v);
            }
        };
        castNCrewHolder.imageLayout.setOnClickListener(castItemLayoutClickListener);
    }

    /**
     * Uses the position as the id, so an entry's id changes when the list is replaced or
     * reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return castNCrewList == null ? 0 : castNCrewList.size();
    }


    /**
     * Finds the child views once per inflated row.
     */
    public static class CastNCrewHolder extends RecyclerView.ViewHolder {
        RelativeLayout parentLayout;
        ImageView castThumbnailImage;
        TextView title;
        TextView titleRole;
        View imageLayout;

        public CastNCrewHolder(View view) {
            super(view);
            parentLayout=(RelativeLayout)view.findViewById(R.id.castItemLayout);
            castThumbnailImage=(ImageView)view.findViewById(R.id.cast_thumbnail_imageview);
            title=(TextView)view.findViewById(R.id.cast_title_textview);
            titleRole=(TextView)view.findViewById(R.id.cast_role_textview);
            imageLayout=view.findViewById(R.id.imgLayout);

        }
    }

    /**
     * Returns null, empty strings and any value containing http unchanged. Any other value gets
     * the bootstrap property vod_image_lib_base_url prepended; for example, a.jpg becomes that
     * base URL followed by a.jpg.
     */
    private String formThumbnailUrl(String imgUrl){
        if (imgUrl != null && imgUrl.length() > 0 && !imgUrl.contains("http")) {
            return MasterConfigUtils.getBootStrapStringPropertyValue(mContext, "vod_image_lib_base_url")
                    + imgUrl;
        }
        return imgUrl;
    }
}
