package com.pelvatix.fiosmobile.search.callbacks;

import android.view.View;

/**
 * This interface implemented by parent activity, to get callback of click action from sub view.
 */
public interface OnSearchItemClickListener {

    /**
     * Values for the type argument of OnSearchItemClick, from 0 through 4.
     */
    int LAYOUT_IMAGE = 0;//type of image layout
    int LAYOUT_DETAILS = 1;//type of details layout
    int CHANNEL = 2;//type of channel info
    int TITLE = 3;
    int PEOPLE = 4;

    void OnSearchItemClick(int type, View view, int position, int listLengthType);
}
