/*
 * Supplies a list widget with one button view per AssetButton. The adapter holds a mutable list
 * that callers replace or edit through setData, the add methods and the remove methods, and each
 * edit calls notifyDataSetChanged so the widget redraws. getView recycles row views through a
 * ViewHolder, which also records the label's original max lines and padding so every bind can
 * restore them before applying per-button overrides. The free-rent flag changes how rent buttons
 * are drawn, but setFreeRent does not notify, so the change shows on the next redraw.
 */
package com.pelvatix.fiosmobile.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.ui.view.AssetButton;
import com.pelvatix.fiosmobile.ui.view.FiOSTypefaceManager;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;

import java.util.List;

public class AssetsButtonAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<AssetButton> mList;
	private Context mContext;
	/**
	 * When true, getView gives rent and kindle no-rent-buy buttons the free-rent icon and label
	 * instead of their own.
	 */
	private boolean isFreeRent = false;

	public AssetsButtonAdapter(final Context context, final List<AssetButton> list) {
		mContext = context;
		mList = list;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Keeps the caller's list reference rather than a copy, so the add, remove and clear methods
	 * also change the caller's list.
	 */
	public void setData(List<AssetButton> list) {
		mList = list;
		notifyDataSetChanged();
	}

	public void addItem(AssetButton item) {
		mList.add(item);
		notifyDataSetChanged();
	}

	/**
	 * Inserts only when location is in 0..size inclusive, and location equal to size appends. For
	 * example, with size 3, location 3 appends and location 4 is ignored.
	 */
	public void addItem(int location, AssetButton item) {
		if (mList != null && location >= 0 && location <= mList.size()) {
			mList.add(location, item);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public AssetButton getItem(int position) {
		AssetButton item = null;
		if (mList != null && mList.size() > position) {
			item = mList.get(position);
		}
		return item;
	}

	/**
	 * Scans linearly and returns the first match. getView compares these ids with string resource
	 * ids, so the id also marks the button's kind.
	 */
	public AssetButton getItemById(int id) {
		if (mList != null) {
			for (AssetButton tile : mList) {
				if (tile.getId() == id) {
					return tile;
				}
			}
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Positions at or past the end give 0.
		long id = 0;
		if (mList != null && mList.size() > position) {
			id = mList.get(position).getId();
		}
		return id;
	}

	public void removeItem(int position) {
		if (mList != null && mList.size() > position) {
			mList.remove(position);
			notifyDataSetChanged();
		}
	}

	/**
	 * Only the first button with a matching id is found, and List.remove(Object) then drops the
	 * first element equal to it.
	 */
	public void removeItemById(int id) {
		AssetButton removable = getItemById(id);
		if (removable != null) {
			mList.remove(removable);
			notifyDataSetChanged();
		}
	}

	public void removeAll() {
		if (mList != null) {
			mList.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		// Storing the holder in the tag lets recycled views skip findViewById on later binds.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.asset_buttons_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.asset_btn_img);
			holder.text = (TextView) convertView.findViewById(R.id.asset_btn_label);
			holder.assetButtonLayout = (LinearLayout) convertView.findViewById(R.id.asset_button_layout);
			// These defaults are captured once, before any override, so later binds can undo the
			// kindle button's 3-line, 10-pixel-padding changes on a recycled view.
			holder.defaultMaxLines = holder.text.getMaxLines();
			holder.defaultPadding = new int[] { holder.text.getPaddingLeft(), holder.text.getPaddingTop(),
					holder.text.getPaddingRight(), holder.text.getPaddingBottom() };

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

        final Typeface effraRgTypeface = FiOSTypefaceManager.obtaintTypeface(
				mContext, 12);
		holder.text.setTypeface(effraRgTypeface);
		AssetButton btn = mList.get(position);
		// Refreshes the button before its id, image and text are read below.
		btn.refresh();

		//set background at the initial stage to default selector background
		holder.assetButtonLayout.setBackgroundResource(R.drawable.dvr_btn_background_reskin_selector_new);
		// Enabled state is reset on every bind because a recycled view may have shown the disabled
		// watch-now button.
		holder.text.setEnabled(true);
		if (btn.getId() == R.string.asset_watch_now_disabled) {
			holder.assetButtonLayout.setBackgroundResource(R.color.button_pressed_skin);
			holder.text.setEnabled(false);
		}

		holder.img.setImageResource(btn.getImageId());
		// An image id of 0 hides the icon.
		if (btn.getImageId() == 0) {
			holder.img.setVisibility(View.GONE);
		} else {
			holder.img.setVisibility(View.VISIBLE);
		}

		// For a rent or kindle no-rent-buy button with the flag set, the icon is forced visible
		// even when the button's own image id is 0.
		if ((btn.getId() == R.string.asset_rent || btn.getId() == R.string.asset_kindle_no_rent_buy) && isFreeRent) {
			holder.img.setVisibility(View.VISIBLE);
			holder.img.setImageResource(R.drawable.rent_free_btn_selector);
			holder.text.setText(R.string.asset_rent_free);
		} else {
			holder.img.setImageResource(btn.getImageId());
			holder.text.setText(btn.getText());
		}

		// This second pass gives the four recording and play ids fixed strings. Other buttons get
		// their own text again, unless the free-rent label was set above, which the last condition
		// preserves.
		if (btn.getId() == R.string.dvr_cancel_recording) {
			holder.text.setText(mContext.getResources().getString(R.string.cancel_recording));
		} else if (btn.getId() == R.string.dvr_modify_series) {
			holder.text.setText(mContext.getResources().getString(R.string.modify_series));
		} else if (btn.getId() == R.string.dvr_cancel_series) {
			holder.text.setText(mContext.getResources().getString(R.string.dvr_cancel_series));
		} else if (btn.getId() == R.string.dvr_asset_play) {
			holder.text.setText(mContext.getResources().getString(R.string.asset_play));
		} else if (!((btn.getId() == R.string.asset_rent || btn.getId() == R.string.asset_kindle_no_rent_buy) && isFreeRent)) {
			holder.text.setText(btn.getText());
		}
		// Restores the captured defaults before the kindle check so a recycled view does not keep
		// the enlarged settings.
		holder.text.setMaxLines(holder.defaultMaxLines);
		holder.text.setPadding(holder.defaultPadding[0], holder.defaultPadding[1], holder.defaultPadding[2],
				holder.defaultPadding[3]);
		// The kindle button gets up to 3 lines and 10 pixels of padding on each side only when
		// AppUtils does not report an extra-large tablet.
		if ((btn.getId() == R.string.asset_kindle_no_rent_buy) && !AppUtils.isTabletXLargeDevice(mContext)) {
			holder.text.setMaxLines(3);
			holder.text.setPadding(10, 10, 10, 10);
		}
		return convertView;
	}

	public boolean isFreeRent() {
		return isFreeRent;
	}

	public void setFreeRent(boolean isFreeRent) {
		this.isFreeRent = isFreeRent;
	}

	/**
	 * Holds the row's child views plus the label's as-inflated max lines and padding (left, top,
	 * right, bottom).
	 */
	private class ViewHolder {
		public ImageView img;
		public TextView text;
		public LinearLayout assetButtonLayout;
		public int defaultMaxLines;
		public int[] defaultPadding;
	}

}
