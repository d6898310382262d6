/*
 * Shows a RecyclerView list of LinearMoreLikeThisItem entries, each cell a poster and a title, and
 * forwards taps to an OnDBItemClickListener. Items blocked by parental controls show a
 * parental-controls image and blocked text unless their position equals positionUnblocked. The
 * list is supplied through setMoreLikeThisItemList, which refreshes every cell; changing
 * positionUnblocked does not refresh anything by itself.
 */
package com.pelvatix.fiosmobile.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.LinearMoreLikeThisItem;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.ui.OnDBItemClickListener;
import com.pelvatix.fiosmobile.volley.FiOSVollyHelper;

import java.util.List;

public class LinearMoreLikeThisAdapter extends RecyclerView.Adapter<LinearMoreLikeThisAdapter.MoreLikeThisHolder>{
    private List<LinearMoreLikeThisItem> moreLikeThisItemList;
    private LayoutInflater inflater;
    private Context context;
    /**
     * -1 matches no adapter position, so by default every blocked item stays blocked.
     */
    private int positionUnblocked = -1;
    private OnDBItemClickListener onItemClickListener;

    public LinearMoreLikeThisAdapter(Context context, OnDBItemClickListener onItemClickListener) {
        this.context = context;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.onItemClickListener =onItemClickListener;
        resetPositionUnblocked();
    }

    @Override
    public MoreLikeThisHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {
        View itemView = LayoutInflater.from(
                viewGroup.getContext()).inflate(R.layout.linear_more_like_this_child, null);
        return new MoreLikeThisHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MoreLikeThisHolder moreLikeThisHolder, final int position) {
        final LinearMoreLikeThisItem moreLikeThis = moreLikeThisItemList.get(position);
        // An item is hidden only if its ratings fail the parental-control check and it is not at
        // positionUnblocked; e.g. with positionUnblocked 2, a blocked item at 2 shows its poster
        // and title while a blocked item at 3 shows the blocked text.
        if (ParentalControlHelper.isContentBlockedWatchNowOrTVL(
                moreLikeThis.getMparating(),
                moreLikeThis.getTvrating(),
                ParentalControlHelper.isTVContent(moreLikeThis
                        .getConttype()), context.getApplicationContext()) && position != getPositionUnblocked()) {
            FiOSVollyHelper.loadImage(null, moreLikeThisHolder.thumbnailImage,
                    R.drawable.icon_parentalcontrols_portrait_black,-1);
            moreLikeThisHolder.title.setText(context.getString(R.string.blocked_content));
        } else {
            FiOSVollyHelper.loadImage(moreLikeThis.getPosterurllrg(),
                    moreLikeThisHolder.thumbnailImage, R.drawable.small_poster,-1);
            moreLikeThisHolder.title.setText(moreLikeThis.getTitle());
        }
        // The listener is set again on every bind and captures this item and its bind-time
        // position; on click it tags the view with the item and passes 1, the view and the
        // position to the listener.
        moreLikeThisHolder.imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setTag(moreLikeThis);
                onItemClickListener.onDBItemClick(1,v,position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Before setMoreLikeThisItemList is called the list is null, which yields zero items.
        return moreLikeThisItemList == null ? 0 : moreLikeThisItemList.size();
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the item id.
        return position;
    }

    /**
     * Looks up the thumbnail, title and clickable image layout once per created view.
     */
    public static class MoreLikeThisHolder extends RecyclerView.ViewHolder {
        ImageView thumbnailImage;
        TextView title;
        View imageLayout;
        public MoreLikeThisHolder(View v) {
            super(v);
            thumbnailImage = (ImageView) v.findViewById(R.id.linear_mlt_imageview);
            title = (TextView) v.findViewById(R.id.linear_mlt_title_textview);
            imageLayout = v.findViewById(R.id.imgLayout);
        }
    }

    public List<LinearMoreLikeThisItem> getMoreLikeThisItemList() {
        return moreLikeThisItemList;
    }

    public void setMoreLikeThisItemList(List<LinearMoreLikeThisItem> moreLikeThisItemList) {
        // Keeps the caller's list object itself and rebinds all cells.
        this.moreLikeThisItemList = moreLikeThisItemList;
        notifyDataSetChanged();
    }

    public void resetPositionUnblocked() {
        this.setPositionUnblocked(-1);
    }

    public int getPositionUnblocked() {
        return positionUnblocked;
    }

    /**
     * Takes effect on the next bind of a cell; no refresh is triggered here, so the caller must
     * request one for the change to show.
     */
    public void setPositionUnblocked(int positionUnblocked) {
        this.positionUnblocked = positionUnblocked;
    }
}
