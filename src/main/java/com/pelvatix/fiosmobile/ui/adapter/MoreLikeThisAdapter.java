/*
 * Binds a list of related titles into a RecyclerView, each shown as a poster and a title. Items
 * that parental controls block show the lock image and the blocked text, unless their position
 * equals positionUnblocked, so one row can be revealed. Tapping the poster tags it with its item
 * and reports it to the listener with code 1 and the position. setMoreLikeThisItemList swaps the
 * list and redraws every row.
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
import com.pelvatix.fiosmobile.data.MoreLikeThisItem;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.ui.OnDBItemClickListener;
import com.pelvatix.fiosmobile.volley.FiOSVollyHelper;

import java.util.List;

public class MoreLikeThisAdapter extends
		RecyclerView.Adapter<MoreLikeThisAdapter.MoreLikeThisHolder> {
	private List<MoreLikeThisItem> moreLikeThisItemList;
	private Context context;
	private LayoutInflater inflater;
	private OnDBItemClickListener onItemClickListener;
	/**
	 * -1 means no row is unblocked. The constructor and resetPositionUnblocked both set it.
	 */
	private int positionUnblocked = -1;


	public MoreLikeThisAdapter(Context context, OnDBItemClickListener onItemClickListener) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.onItemClickListener = onItemClickListener;
		resetPositionUnblocked();
	}
	@Override
	public MoreLikeThisHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// Inflated with a null parent, so the root's XML layout params are not resolved against
		// the RecyclerView.
		View v = LayoutInflater.from(viewGroup.getContext()).inflate(
				R.layout.more_like_this_child, null);
		return new MoreLikeThisHolder(v);
	}
	@Override
	public void onBindViewHolder(MoreLikeThisHolder moreLikeThisHolder,
			final int position) {
		final MoreLikeThisItem moreLikeThis = moreLikeThisItemList.get(position);
		// The TV flag from the content type picks which rating scale the rating is checked
		// against.
		if(ParentalControlHelper.isLinearContentBlockedGeneric(
				moreLikeThis.getRating(),
				ParentalControlHelper.isTVContent(moreLikeThis.getContentType()))
				&& position != getPositionUnblocked()) {
			FiOSVollyHelper.loadImage(null,
					moreLikeThisHolder.thumbnailImage, R.drawable.icon_parentalcontrols_portrait_black, -1);
			moreLikeThisHolder.title.setText(context.getString(R.string.blocked_content));
		} else {
			FiOSVollyHelper.loadImage(moreLikeThis.getPoster_lrg(), moreLikeThisHolder.thumbnailImage,
					R.drawable.small_poster, -1);
			moreLikeThisHolder.title.setText(moreLikeThis.getTitle());
		}

		// A new listener is built on each bind so it captures this row's item and position. It
		// sets the item as the clicked view's tag before calling back.
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				view.setTag(moreLikeThis);
				onItemClickListener.onDBItemClick(1, view, position);
			}
		};
		moreLikeThisHolder.imageLayout.setOnClickListener(listener);
	}
	@Override
	public int getItemCount() {
		// Zero rows until a list is set, so binding never runs on a null list.
		return moreLikeThisItemList == null ? 0 : moreLikeThisItemList.size();
	}
	@Override
	public long getItemId(int position) {
		// Item ids are just the positions, so they change when the list changes.
		return position;
	}


	public List<MoreLikeThisItem> getMoreLikeThisItemList() {
		return moreLikeThisItemList;
	}

	public void setMoreLikeThisItemList(
			List<MoreLikeThisItem> moreLikeThisItemList) {
		this.moreLikeThisItemList = moreLikeThisItemList;
		notifyDataSetChanged();
	}

	public static class MoreLikeThisHolder extends RecyclerView.ViewHolder {
		ImageView thumbnailImage;
		TextView title;
		View imageLayout;
		public MoreLikeThisHolder(View view) {
			super(view);
			thumbnailImage = (ImageView) view
					.findViewById(R.id.mlt_imageview);
			title = (TextView) view.findViewById(R.id.mlt_title_textview);
			// Looks up the same id as thumbnailImage, so the click target is the poster itself.
			imageLayout = view
					.findViewById(R.id.mlt_imageview);

		}
	}

	public void resetPositionUnblocked() {
		setPositionUnblocked(-1);
	}

	public int getPositionUnblocked() {
		return positionUnblocked;
	}

	public void setPositionUnblocked(int positionUnblocked) {
		this.positionUnblocked = positionUnblocked;
	}

}
