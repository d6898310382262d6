/*
 * Shows a row of text tabs inside a horizontal scroll view and tracks one selected tab.
 * addElements builds the tabs from the seasonIds labels and selects the tab at initialPos. Clicks
 * and updateTabs move the selection and report the tab's tag to the registered listener.
 * initialPos holds the selected tab's view id, and each id equals that tab's index, so the two can
 * be compared directly. registerForClickEvents must run before any click, because both selection
 * paths call the listener without a null check.
 */
package com.pelvatix.fiosmobile.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;

import java.util.List;

public class ScrollableTabBarWidget extends LinearLayout implements View.OnClickListener{
	private LinearLayout lLayout;
	private HorizontalScrollView hsView;
	private Context myContext;
    private ScrollableTabBarListener seasonCountListener;
    private int startIndex; 
    private int endIndex; 
    private int count;
    private int initialPos;
    private LinearLayout.LayoutParams mParams;
    private int mTabItemHeight;
	private List<String> seasonIds;
	private boolean isRedUnderLinedBackgroundSelected = true;

    public ScrollableTabBarWidget(Context context, AttributeSet arrts){
        super(context, arrts);
        myContext = context;
        init();
        
        // mTabItemHeight is read in init, so init must run before this line. The right margin is
        // 8dp in pixels: at density 2.0, (int)(8*2.0) gives 16px.
        mParams = new LayoutParams(LayoutParams.WRAP_CONTENT,mTabItemHeight);       
        float scale = myContext.getResources().getDisplayMetrics().density;
        int dpAsPixels = (int) (8*scale);
        mParams.setMargins(0,0,dpAsPixels,0);
    }
   
    /**
     * addElements reads labels from seasonIds, so setSeasonIds must already have supplied at least
     * count entries.
     */
    public void setCount(int count,int initialPos){
        this.count = count;
        this.initialPos = initialPos;
        startIndex =1; 
        endIndex = count;
        addElements();
    }  

    public void setSeasonIds(List<String> seasonIds, int initialPos) {
        this.seasonIds = seasonIds;
        // The tab count always follows the list size; an empty list adds no tabs and selects
        // nothing.
        this.count = seasonIds.size();

        this.initialPos = initialPos;
        addElements();
    }

    /**
     * Only stores the position; no tab is restyled until the next addElements, click or
     * updateTabs.
     */
    public void setinitialPosition(int initialPos) {
        this.initialPos = initialPos;
    }
      
    
    public void setCount(int count,int initialPos,int startIndex,int endIndex){
        this.count = count;
        this.initialPos = initialPos;
        this.startIndex = startIndex;
        this.endIndex = endIndex; 
        addElements();
    }



    public void registerForClickEvents(ScrollableTabBarListener seasonCountListener){
        this.seasonCountListener = seasonCountListener;
    }
      
    /**
     * Appends count new TextViews to lLayout. Ids start at 0 on every call, and each tag is the
     * loop index.
     */
    private void addElements(){
        int tabId = 0;
        LayoutInflater inflater = (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TextView curView;
        int padding = (int) myContext.getResources().getDimension(R.dimen.scrollable_tabbar_widget_textview_padding);
		int paddingtop = (int) myContext.getResources().getDimension(
				R.dimen.scrollable_tabbar_widget_textview_paddingtop);
        Typeface effraRgTypeface = FiOSTypefaceManager.obtaintTypeface(myContext, 12);
        for(int i =0 ; i < count ; i++){
        	curView = new TextView(myContext);
			curView.setTypeface(null, Typeface.NORMAL);
            curView.setPadding(padding, 0, padding, 0);
			curView.setGravity(Gravity.CENTER_HORIZONTAL);

                curView.setText(seasonIds.get(i));

                // setTextSize(float) uses sp units, giving 22sp on tablets and 18sp on other
                // devices.
                if(AppUtils.isTabletDevice(myContext)){
                    curView.setTextSize(22);
                }
                else {
                    curView.setTextSize(18);
                }

            curView.setTextColor(myContext.getResources().getColor(R.color.text_color_grey));
			curView.setLayoutParams(mParams);
            curView.setOnClickListener(this);
            curView.setId(tabId++);
            curView.setTag(i);
            curView.setTypeface(effraRgTypeface);
			// The background style also decides the selected text colour: black with the red
			// underline selector, white with the thumbnail selector.
			if (isRedUnderLinedBackgroundSelected) {

				curView.setBackgroundDrawable(myContext.getResources().getDrawable(R.drawable.red_underline_btn_selector));

			} else {

				curView.setBackgroundDrawable(myContext.getResources().getDrawable(R.drawable.season_thumbnail_selector));
			}
			curView.setPadding(padding, paddingtop, padding, 0);
            lLayout.addView(curView,mParams);

        }
        // getChildAt returns null for an index outside 0..childCount-1, so an out-of-range
        // initialPos leaves every tab unselected.
        final TextView tv =  (TextView)lLayout.getChildAt(initialPos);
        if(tv!=null){
            tv.setSelected(true);
            tv.setTypeface(effraRgTypeface);
			if (isRedUnderLinedBackgroundSelected) {

				tv.setTextColor(Color.BLACK);

			} else {

				tv.setTextColor(Color.WHITE);
			}
            // The scroll is posted so that tv.getLeft() is read after layout; before layout it is
            // still 0.
            hsView.post(new Runnable() {		
				@Override
				public void run() {
					hsView.scrollTo(tv.getLeft(), tv.getTop());
				}
			});
        }
    }


    /** 
     * This initializes view.
     */
    private void init(){
        LayoutInflater inflater = (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         inflater.inflate(R.layout.scrollable_tab_bar_layout,this);
         lLayout = (LinearLayout) findViewById(R.id.season_count);
         hsView = (HorizontalScrollView) findViewById(R.id.scroll_view);
         mTabItemHeight = (int) (getResources().getDimension(R.dimen.tab_widget_height));
    }

    @Override
    public void onClick(View v) {
        Typeface effraRgTypeface = FiOSTypefaceManager.obtaintTypeface(myContext, 12);
         // Clicking the tab that is already selected skips restyling and does not call the
         // listener.
         if(initialPos != v.getId()){
          TextView tv =  (TextView)lLayout.getChildAt(initialPos);
          if(tv != null){


        if(AppUtils.isTabletDevice(myContext)){
            tv.setTextSize(22);
        }
        else {
            tv.setTextSize(18);
        }

        tv.setSelected(false);
        tv.setTypeface(effraRgTypeface);
          tv.setTextColor(myContext.getResources().getColor(R.color.text_color_grey));
          }

        if(AppUtils.isTabletDevice(myContext)){
            ((TextView)v).setTextSize(22);
        }
        else {
            ((TextView)v).setTextSize(18);
        }
           v.setSelected(true);
           ((TextView)v).setTypeface(effraRgTypeface);
		if (isRedUnderLinedBackgroundSelected) {

				((TextView) v).setTextColor(Color.BLACK);

		} else {

				((TextView) v).setTextColor(Color.WHITE);
			}
            initialPos = v.getId();
           // The tag is the Integer index set in addElements, and it is unboxed for the listener.
           seasonCountListener.click((Integer)(v.getTag()));
         }
    }



    /**
     * Selects pos from code and notifies the listener. pos must index an existing tab. Unlike
     * onClick, it also notifies when pos is already selected.
     */
    public void updateTabs(int pos){
        Typeface effraRgTypeface = FiOSTypefaceManager.obtaintTypeface(myContext, 12);
            View v = lLayout.getChildAt(pos);
            // When pos equals initialPos, tv and v are the same view. It is first reset to grey
            // and unselected, then selected again, so it ends selected and the listener is still
            // called.
            TextView tv =  (TextView)lLayout.getChildAt(initialPos);
            if(tv != null){
            if(AppUtils.isTabletDevice(myContext)){
                tv.setTextSize(22);
            }
            else {
                tv.setTextSize(18);
            }
            tv.setSelected(false);
            tv.setTypeface(effraRgTypeface);
            tv.setTextColor(myContext.getResources().getColor(R.color.text_color_grey));
            }

            if(AppUtils.isTabletDevice(myContext)){
                ((TextView)v).setTextSize(22);
            }
            else {
                ((TextView)v).setTextSize(18);
            }
            v.setSelected(true);
		if (isRedUnderLinedBackgroundSelected) {

				((TextView) v).setTextColor(Color.BLACK);

		} else {

				((TextView) v).setTextColor(Color.WHITE);
			}
			((TextView) v).setTypeface(effraRgTypeface);

			// Recording the view id keeps the next deselection pointing at this tab, because each
			// id equals its index.
			initialPos = v.getId();
            seasonCountListener.click((Integer)(v.getTag()));
    }

    /** 
     *The Implementing class to this need to implement this interface if they wish to store the status of the season when clicked.
     */
    
   public interface ScrollableTabBarListener{
         public void click(int position);
    }
    


}
