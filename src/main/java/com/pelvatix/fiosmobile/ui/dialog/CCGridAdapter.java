/*
 * Shows a grid of color choices in which each string in the array is both the caption and, parsed
 * with Color.parseColor, the swatch color. Tapping a cell stores its position and string in static
 * fields, tells the SingleChoiceDialogListener, then redraws the grid. Because the chosen state is
 * static, it outlives the adapter and is shared by every instance, so other code reads it through
 * the static getData and getValue.
 */
package com.pelvatix.fiosmobile.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.utils.ui.SingleChoiceDialogListener;

public class CCGridAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    private ViewHolder holder = null;

    private SingleChoiceDialogListener mSingleChoiceDialogListener;

    /**
     * Fixed from the array length in the constructor, so later changes to the array's length are
     * never seen; a null array fails right there.
     */
    private int itemCount = -1;
    private String[] items;
    /**
     * Static, so the last tap in any instance wins and the values stay after the dialog is gone;
     * data starts at 0 and value at null until the first tap.
     */
    private static int data = 0;
    private static String value = null;

    public CCGridAdapter(String[] items, Context c)
    {
        inflater = (LayoutInflater)c.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        itemCount = items.length;

    }

    @Override
    public int getCount()
    {
        return itemCount;
    }

    @Override
    public Object getItem( int position )
    {
        // Always null, so callers must read the chosen value through getValue rather than through
        // the adapter's items.
        return null;
    }

    @Override
    public long getItemId( int position )
    {
        return position;
    }

    public void setSingleChoiceDialogListener(
            SingleChoiceDialogListener singleChoiceDialogListener) {
        mSingleChoiceDialogListener = singleChoiceDialogListener;
    }


    public static int getData() {
        return data;
    }

    public static String getValue() {
        return value;
    }

    public void setData(int selecteditem)
    {
       // Writes the shared static field even though the setter is an instance method.
       CCGridAdapter.data = selecteditem;
    }

    public void setValue(String selectedchannelitem)
    {
       CCGridAdapter.value = selectedchannelitem;
    }

    @Override
    public View getView( final int position, View convertView,ViewGroup parent )
    {

        if( convertView == null )
        {
            convertView = inflater.inflate(R.layout.cc_options_grid_item, null);
            holder = new ViewHolder();
            holder.txtTitle = (TextView)convertView
                            .findViewById(R.id.cc_color_title);
            holder.viewColor = (ImageView)convertView
                            .findViewById(R.id.cc_color_grid);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        holder.txtTitle.setText(items[position]);
        // Each item must be a color string Color.parseColor accepts, such as "#FF0000" or "red";
        // any other string makes it throw IllegalArgumentException while the cell is drawn.
        holder.viewColor.setBackgroundColor(Color.parseColor(items[position]));


        convertView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {
                // Stores the choice before calling the listener, so the listener sees the new
                // position and string through the static getters.
                setData(position);
                setValue(items[position]);

                // No null check, so setSingleChoiceDialogListener must be called before any cell
                // can be tapped.
                mSingleChoiceDialogListener.setSingleChoiceDialogListener();
                // Redraws every visible cell, which also rebinds their click handlers to the
                // current positions.
                notifyDataSetChanged();

            }
        });

        return convertView;
    }

    static class ViewHolder
    {
        public TextView txtTitle;
        public ImageView viewColor;

    }
}
