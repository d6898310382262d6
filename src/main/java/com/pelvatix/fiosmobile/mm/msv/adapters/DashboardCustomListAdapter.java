/*
 * Builds the rows of a checkbox list in which each dashboard card title can be switched on or off.
 * Each row shows its title passed through CommonUtils.toTitleCase, with a bird icon on the Twitter
 * row. A row's checkbox state comes first from mMapSettings, and otherwise from an int in the
 * "fiostv.pref" preferences, where a missing key counts as 1. Taps write "true" or "false" into
 * mMapSettings under the raw title, and getList hands that map to the caller.
 */
package com.pelvatix.fiosmobile.mm.msv.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;

import java.util.HashMap;
import java.util.List;

public class DashboardCustomListAdapter extends BaseAdapter {

    /**
     * Raw card titles, one per row. They double as keys for mMapSettings and the preferences.
     */
    private List<String> mList;
    private Context mContext;
    /**
     * Maps a title to "true" or "false". Entries are added during getView and on clicks, and never
     * removed.
     */
    private HashMap<String, String> mMapSettings = new HashMap<String, String>();
    private SharedPreferences preferences = null;


    public DashboardCustomListAdapter(Context mContext, List<String> mDBCardListString) {
        this.mList = mDBCardListString;
        this.mContext = mContext;
        // Read once here; getView only reads from it and never writes.
        preferences = mContext
                .getSharedPreferences(
                        "fiostv.pref",
                        Context.MODE_PRIVATE);

    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A new row is inflated and its three views are looked up once. Recycled rows then reuse
        // them through the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dashboard_custom_list, null);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.dashboard_selection_title);
            holder.checkBox =
                    (CheckBox) convertView.findViewById(R.id.dashboard_selection_checkbox);
            holder.twitterBirdImageView = (ImageView) convertView.findViewById(R.id.tw_bird_imageview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final String filterOptionItem = (String) getItem(position);

        if (filterOptionItem != null) {

            String title = getItem(position).toString();
            if (!TextUtils.isEmpty(title)) {
                // For example, "ON DEMAND" is lowercased and then passed to
                // CommonUtils.toTitleCase for the label.
                title = CommonUtils.toTitleCase(title.toLowerCase());
                // The Twitter row is matched by comparing the raw item with the dashboard_twitter
                // string, ignoring case. Its label keeps only the first 12 characters and its bird
                // image is made visible. Other rows hide the image, which a recycled row may have
                // been showing.
                if (filterOptionItem.toString().equalsIgnoreCase(mContext.getResources()
                        .getString(R.string.dashboard_twitter))) {
                    title = title.substring(0, 12);
                    holder.twitterBirdImageView.setVisibility(View.VISIBLE);
                } else {
                    holder.twitterBirdImageView.setVisibility(View.GONE);
                }
                holder.textView.setText(title);
            }
        }
        // A stored choice wins over preferences, so a box the user toggled keeps its state when
        // the row scrolls away and is rebound.
        if (mMapSettings.containsKey(filterOptionItem.toString())) {
            holder.checkBox.setChecked("true".equals(mMapSettings.get(filterOptionItem.toString())));
        } else if (filterOptionItem.toString().equalsIgnoreCase(
                DashboardAdapter.DB_TITLE_ON_NOW)
                && preferences
                .getInt(DashboardAdapter.DB_TITLE_ON_NOW, 1) == 1) {
            // Each known title is checked when its preference int is 1, the default for an absent
            // key, and that state is also recorded in the map. "MY RECORDINGS" and "OLYMPICS ON
            // NOW" use literal keys rather than DashboardAdapter constants.
            mMapSettings.put(filterOptionItem.toString(), "true");
            holder.checkBox.setChecked(true);
        } else if (filterOptionItem
                .toString()
                .equalsIgnoreCase(DashboardAdapter.DB_TITLE_UPNEXT)
                && preferences
                .getInt(DashboardAdapter.DB_TITLE_UPNEXT, 1) == 1) {
            mMapSettings.put(filterOptionItem.toString(), "true");
            holder.checkBox.setChecked(true);
        } else if (filterOptionItem.toString().equalsIgnoreCase(
                "MY RECORDINGS")
                && preferences.getInt(
                "MY RECORDINGS", 1) == 1) {
            mMapSettings.put(filterOptionItem.toString(), "true");
            holder.checkBox.setChecked(true);
        } else if (filterOptionItem
                .toString()
                .equalsIgnoreCase(DashboardAdapter.DB_TITLE_ONDEMAND)
                && preferences
                .getInt(DashboardAdapter.DB_TITLE_ONDEMAND, 1) == 1) {
            mMapSettings.put(filterOptionItem.toString(), "true");
            holder.checkBox.setChecked(true);
        } else if (filterOptionItem
                .toString()
                .equalsIgnoreCase(
                        DashboardAdapter.DB_TITLE_RECENTLY_WATCHED)
                && preferences.getInt(
                        DashboardAdapter.DB_TITLE_RECENTLY_WATCHED,
                        1) == 1) {
            mMapSettings.put(filterOptionItem.toString(), "true");
            holder.checkBox.setChecked(true);
        } else if (filterOptionItem
                .toString()
                .equalsIgnoreCase(
                        DashboardAdapter.DB_TITLE_FAVORITES)
                && preferences
                .getInt(DashboardAdapter.DB_TITLE_FAVORITES,
                        1) == 1) {
            mMapSettings.put(filterOptionItem.toString(), "true");
            holder.checkBox.setChecked(true);
        } else if (filterOptionItem.toString().equalsIgnoreCase(
                DashboardAdapter.DB_TITLE_TWITTER)
                && preferences
                .getInt(DashboardAdapter.DB_TITLE_TWITTER, 1) == 1) {
            mMapSettings.put(filterOptionItem.toString(), "true");
            holder.checkBox.setChecked(true);
        } else if (filterOptionItem.toString().equalsIgnoreCase(
                "OLYMPICS ON NOW")
                && preferences
                .getInt("OLYMPICS ON NOW", 1) == 1) {
            mMapSettings.put(filterOptionItem.toString(), "true");
            holder.checkBox.setChecked(true);
        } else if (filterOptionItem
                .toString()
                .equalsIgnoreCase(DashboardAdapter.DB_TITLE_OLYMPICS_UP_NEXT)
                && preferences
                .getInt(DashboardAdapter.DB_TITLE_OLYMPICS_UP_NEXT, 1) == 1) {
            mMapSettings.put(filterOptionItem.toString(), "true");
            holder.checkBox.setChecked(true);
        } else if (filterOptionItem
                .toString()
                .equalsIgnoreCase(DashboardAdapter.DB_TITLE_OLYMPICS_TONIGHT)
                && preferences
                .getInt(DashboardAdapter.DB_TITLE_OLYMPICS_TONIGHT, 1) == 1) {
            mMapSettings.put(filterOptionItem.toString(), "true");
            holder.checkBox.setChecked(true);
        } else {
            // Unknown titles, and known ones whose preference is not 1, show unchecked and get no
            // map entry, so getList omits them until tapped.
            holder.checkBox.setChecked(false);
        }

        // A new listener is attached on every bind, replacing the old one. A recycled checkbox
        // therefore writes under the title of the row it now shows.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Is the view now checked?
                boolean checked = ((CheckBox) view).isChecked();
                if (checked) {
                    mMapSettings.put(filterOptionItem
                            .toString(), "true");
                } else {
                    mMapSettings.put(filterOptionItem
                            .toString(), "false");
                }

            }
        });
        return convertView;
    }

    /**
     * Returns the live map rather than a copy, so the caller also sees later taps.
     */
    public HashMap<String, String> getList() {
        return mMapSettings;
    }


    /**
     * Holds a row's views so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView textView;
        CheckBox checkBox;
        ImageView twitterBirdImageView;
    }
}
