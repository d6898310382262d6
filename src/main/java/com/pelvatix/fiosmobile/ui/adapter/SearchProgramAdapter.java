/*
 * Binds a list of SearchProgram results to list rows, each with an icon picked from the first two
 * letters of the item's key and either its title or a blocked-content placeholder chosen by the
 * parental control check. The caller can mark one position as unblocked through setUnBlockedIndex
 * so that row shows its real title, and resetUnblockedItemIndex clears the mark. setSearchResults
 * swaps the backing list and asks the list view to redraw.
 */
package com.pelvatix.fiosmobile.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.SearchProgram;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * This class provides the list adapter for search results
 */
public class SearchProgramAdapter extends BaseAdapter {
	
    /**
     * Log tag built from the class name.
     */
    private static final String CLASSTAG = SearchProgramAdapter.class.getSimpleName();

    /**
     * Backing list; it must not be null, since the constructor and getCount call size() on it.
     */
    private List<SearchProgram> searchResults;
    private final Context context;
    /**
     * Position of the row the user has unblocked, or -1 when none. It is a plain position, so it
     * points at whatever item sits there in the current list, and setSearchResults leaves it
     * unchanged.
     */
    private int mUnblockedIndex = -1;

    /**
     * Constructor
     * 
     * @param context
     * @param searchResults
     */
    public SearchProgramAdapter(Context context, List<SearchProgram> searchResults) {
        super();
        this.context = context;
        this.searchResults = searchResults;
        // Logging the size dereferences the list, so a null list fails here.
        MsvLog.v("FiosTV", " " + CLASSTAG + " searchResults size - " + searchResults.size());
    }

    /**
     * Sets new search results and refreshes the list
     * 
     * @param searchResults
     */
    public void setSearchResults(List<SearchProgram> searchResults) {
        this.searchResults = searchResults;
        // Makes the list view call getCount and getView again so rows reflect the new list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return searchResults.size();
    }

    @Override
    public Object getItem(int position) {
        return searchResults.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so an id follows the slot, not the item, when the
        // list is replaced.
        return position;
    }

    /**
     * Builds each row from scratch by inflating a new view on every call, so a row can never carry
     * the layout of the other subtitle case.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	SearchProgram resultItem = searchResults.get(position);
        String subtitle = resultItem.getSubtitle();
        boolean isBlocked = false;
        String date = resultItem. getProgramStartTime();
        MsvLog.v(CLASSTAG, "subtitle................................................"+subtitle);
        // A null subtitle picks the one-line layout; any non-null value, even an empty one, picks
        // the two-line layout that holds search_subtitle.
        if(subtitle == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.search_list_one_line, null);
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.search_list_two_lines, null);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.search_icon);
        TextView txtTitle = (TextView) convertView.findViewById(R.id.search_title);

        // With mUnblockedIndex at -1 no position matches, so every row goes through the parental
        // check until an index is set.
        if (position == mUnblockedIndex) {
        	// The item the user has unblocked shows its real title
        	isBlocked = false;
        } else {
        	// Checks the content to block as per parental control settings;
        	// blocked content shows the blocked-content text instead of the title
        	isBlocked = ParentalControlHelper.isContentBlockedWatchNowOrTVL(
        			resultItem.getTvpg(), resultItem.getRating(),
        			resultItem.isTvShow(), context);
        }

        if (isBlocked) {
			txtTitle.setText(context.getString(R.string.blocked_content));
		} else {
			txtTitle.setText(resultItem.getTitle());
		}

        // getDbKey must be non-null, because GetIconNumber calls startsWith on it.
        icon.setImageResource(GetIconNumber(resultItem.getDbKey()));

        // The second line shows the program start time string rather than the subtitle text; the
        // subtitle only decides whether that line exists. This test must match the layout choice
        // above, because search_subtitle exists only in the two-line layout.
        if(subtitle != null) {
            TextView txtSubtitle = (TextView) convertView.findViewById(R.id.search_subtitle);
            txtSubtitle.setText(date);
        
        }
        return convertView;
    }
    
    /**
     * This method will format the date to required format
     * 
     * @param startTime
     * @return date
     */
    
 private String getFormattedDate(long startTime){

    	 // The calendar from GetSTBTime only serves as a holder here; its time is overwritten with
    	 // startTime before formatting.
    	 Calendar cal = CommonUtils.GetSTBTime(0L);
 		cal.setTimeInMillis(startTime);
		 // The pattern gives an abbreviated month, a two-digit day, then 12-hour time with an AM
		 // or PM marker, in the default locale.
		 SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, hh:mm a");
		return dateFormat.format(cal.getTimeInMillis());
	}
    
    /**
     * This will have logic to determine which icon to be displayed next to the program title
     * 
     * @param pKey
     * @return icon resource
     */
    private int GetIconNumber(String pKey){
    	// Prefixes are checked in order and the first match wins: SH and MV get the TV icon, AC
    	// the face folder icon, OD the VOD icon, and every other listed prefix the plain folder
    	// icon. A key with no listed prefix, including one shorter than two letters, falls through
    	// to the TV icon.
    	int nImage;
	    if (pKey.startsWith("SH"))
    		nImage = R.drawable.search_tv_icon;
      else if (pKey.startsWith("PT"))
        nImage = R.drawable.search_folder_icon;
      else if (pKey.startsWith("ST"))
        nImage = R.drawable.search_folder_icon;
      else if (pKey.startsWith("DT"))
        nImage = R.drawable.search_folder_icon;
      else if (pKey.startsWith("FL"))
        nImage = R.drawable.search_folder_icon;
      else if (pKey.startsWith("CG"))
        nImage = R.drawable.search_folder_icon;
      else if (pKey.startsWith("TI"))
        nImage = R.drawable.search_folder_icon;
      else if (pKey.startsWith("CH"))
        nImage = R.drawable.search_folder_icon;
      else if (pKey.startsWith("GE"))
        nImage = R.drawable.search_folder_icon;
      else if (pKey.startsWith("VI"))
    	  nImage = R.drawable.search_folder_icon; 
      else if (pKey.startsWith("AC"))
    	  nImage = R.drawable.search_folder_face_icon;
      else if (pKey.startsWith("OD"))
    	  nImage = R.drawable.search_vod_icon; 
      else if (pKey.startsWith("MV"))
      	  nImage = R.drawable.search_tv_icon;
      else if (pKey.startsWith("TM"))
          nImage = R.drawable.search_folder_icon; 
      else if (pKey.startsWith("TS"))
          nImage = R.drawable.search_folder_icon;
      else if (pKey.startsWith("TA"))
          nImage = R.drawable.search_folder_icon; 
      else if (pKey.startsWith("DA"))
          nImage = R.drawable.search_folder_icon;
      else if (pKey.startsWith("GA"))
          nImage = R.drawable.search_folder_icon;         

	  else
		nImage = R.drawable.search_tv_icon;   
		return nImage;    	
    }
    
	/**
	 * This method will reset unblocked item index
	 */
	public void resetUnblockedItemIndex(){
		// No position equals -1, so every row is parental-checked again on its next redraw.
		mUnblockedIndex = -1;
	}
	
	public int getUnblockedItemIndex(){
		return mUnblockedIndex;
	}

	public void setUnBlockedIndex(int mClickedItemIndex) {
		// Only stores the index; the row shows its real title after its next getView, so the
		// caller must trigger a redraw such as notifyDataSetChanged.
		mUnblockedIndex = mClickedItemIndex;
		
	}
}
