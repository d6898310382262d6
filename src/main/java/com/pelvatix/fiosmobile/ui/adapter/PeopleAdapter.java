/*
 * Binds a list of People to list rows and reuses row views through a ViewHolder; setPeopleList
 * swaps the data and redraws straight away.
 */
package com.pelvatix.fiosmobile.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.mm.msv.data.People;

import java.util.List;

public class PeopleAdapter extends BaseAdapter {
    private List<People> mPeopleList;

    private Context context;

    private LayoutInflater inflater;

    public PeopleAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public void setPeopleList(List<People> lst) {
        // Holds the caller's list as given, and the notifyDataSetChanged call below makes the view
        // redraw without the caller doing it; a null list empties the view.
        mPeopleList = lst;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is not reached before data arrives.
        return mPeopleList == null ? 0 : mPeopleList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the People object, or null when no list has been set.
        return (mPeopleList != null) ? mPeopleList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Rows are inflated and their two text views cached only when no recycled view is passed
        // in.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.people_list_items,
                    null);
            holder.mTitle = (TextView) convertView.findViewById(R.id.movies);
            holder.mActorName = (TextView) convertView.findViewById(R.id.actor_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        People peopleObj = mPeopleList.get(position);
        // A null entry leaves the text from any earlier bind of this row in place.
        if (peopleObj != null) {
            if (holder.mTitle != null) {
                // The movies text view shows the person's name.
                holder.mTitle.setText(peopleObj.getName());
            }
            if (holder.mActorName != null) {
                holder.mActorName.setText("Brad Pitt");
            }
        }
        return convertView;
    }

    static class ViewHolder {
        private TextView mTitle;

        private TextView mActorName;

    }
}
