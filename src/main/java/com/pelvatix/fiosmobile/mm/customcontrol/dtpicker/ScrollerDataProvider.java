package com.pelvatix.fiosmobile.mm.customcontrol.dtpicker;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.ui.view.FiOSTypefaceManager;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;

import java.util.Calendar;

/** Interface for interacting with vz_datetime_picker that allows us to 
 * provide arbitrary values for the views in it.  
 */
public interface ScrollerDataProvider {

	 int COLOR_0xFF333333 = 0xFF333333;
	 int COLOR_0xFF666666 = 0xFF666666;
	 int COLOR_0xFF444444 = 0xFF444444;

	/** Turn into the home element
	 */
	public void resetToDefault();
	
	/** Called by vz_datetime_picker if a view in it was selected.
	 * @param selectedElement The selected element
	 */
	public void setSelectedElement(ScrollerElement selectedElement);
	
	/** @return Next value for the slider.  
	 */
	public ScrollerElement getNextElement();
	
	/** @return The element that is selected.  
	 */
	public ScrollerElement getSelectedElement();
	
	
	/** @return Previous value for the slider.  
	 */
	public ScrollerElement getPreviouseElement();
	
	/** @return Whether we are at the end of the list or not
	 */
	public boolean isLastElement();
	
	/** @return Whether we are at the beginning of the list or not
	 */
	public boolean isFirstElement();
	
	/** This is a class that you can override to give scrollable text elements 
	 *
	 */
	public static class ScrollerElement {
		
		/**
		 * Holds the title and snippet text for a text scroller element.
		 */
		private String title;
		private String snippet;
		
		/**Sets the main text that you want displayed
		 * @param title
		 */
		public void setTitle(String title){
			this.title = title;
		}
		
		public String getTitle(){
			return title;
		}
		
		/** Sets the smaller, subtext that you want displayed
		 * @param snippet
		 */
		public void setSnippet(String snippet){
			this.snippet = snippet;
		}
		
		public String getSnippet(){
			return snippet;
		}
		
	}
	
	/**What is actually shown in the Scrollable View
	 * For text scrolling
	 */
	public static class ScrollerView extends LinearLayout {
		
		/**
		 * Text element view. A center view shows both lines in the default bold face instead of
		 * the managed typeface.
		 */
		private TextView mTitle;
		private TextView mSnippet;
		private ScrollerElement mElemet;
		private Context mContext;
	
		public ScrollerView(Context context,boolean isCenterView,int textSize){
			super(context);
			mContext = context;
			setupView(isCenterView,textSize);
		}
	
		/** Setup basic look of view */
		protected void setupView(boolean isCenterView,int textSize) {
			this.setGravity(Gravity.CENTER);
			this.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			mTitle = new TextView(mContext);
			mTitle.setLayoutParams(params);
			mTitle.setGravity(Gravity.CENTER);
			mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
			mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
			Typeface myTypeface = FiOSTypefaceManager.obtaintTypeface(mContext, 13);
			mTitle.setTypeface(myTypeface);
			mSnippet = new TextView(mContext);
			mSnippet.setLayoutParams(params);
			mSnippet.setGravity(Gravity.CENTER);
			mSnippet.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
			mSnippet.setTypeface(myTypeface);
			
			if (isCenterView){
				mTitle.setTypeface(Typeface.DEFAULT_BOLD);
				mTitle.setTextColor(mContext.getResources().getColor(R.color.WhiteColor));
				mSnippet.setTypeface(Typeface.DEFAULT_BOLD);
				mSnippet.setTextColor(mContext.getResources().getColor(R.color.WhiteColor));
			} else{
				mTitle.setTextColor(mContext.getResources().getColor(R.color.WhiteColor));
				mSnippet.setTextColor(mContext.getResources().getColor(R.color.WhiteColor));
			}
		}

		/**
		 * The element is kept for getElement and must be non-null.
		 */
		public void setElement(ScrollerElement element){
			mElemet = element;
			mTitle.setText(element.getTitle());
			mSnippet.setText(element.getSnippet());
		}
		
		public ScrollerElement getElement(){
			return mElemet;
		}
	
		
	
	}
	
	
	
	/** A labeled time range shown by one element of the scroller.
	 */
	public static class TimeObject{
		/**
		 * An immutable labeled range in milliseconds. ScrollLayout divides by endTime - startTime,
		 * so endTime should exceed startTime.
		 */
		public final CharSequence mTitle;
		public final CharSequence mSnippet;
		public final long startTime;
		public final long endTime;
		public TimeObject(CharSequence title, CharSequence snippet, long startTime, long endTime){
			mTitle = title;
			mSnippet = snippet;
			this.startTime = startTime;
			this.endTime = endTime;
		}
	}
	
	/** Generic base for labeling time elements.
	 * Extend from this class to provide the elements.
	 */
	public static abstract class Labeler {
		
		
		/**
		 * @param c The calendar set to the time
		 * @return The TimeObject containing the scroll view at that time
		 */
		protected abstract TimeObject timeObjectfromCalendar(Calendar c);
		
		/**
		 * @param time milliseconds, UTC time
		 * @return The element at that time
		 */
		public TimeObject getElem(long time){
			// Resolves the time in the TV listing time zone before labeling it.
			return timeObjectfromCalendar(CommonUtils.getTimeZoneForTVListingFilter(time));
		}
		/**
		 * @param time milliseconds, UTC time
		 * @param amnt Base time to move through
		 * @return The element at that time
		 */
		public abstract TimeObject add(long time, int amnt);
		
		/** Override to customize your view
		 * @param displayAsSelected Whether this is the selected element
		 * @return A view for the slider to use
		 */
		public FiOSTimeView.TimeLayoutView createView(Context c, boolean displayAsSelected) {
			// A text size of 20 dip gives a 20 dip title and a 12.8 dip snippet.
			return new FiOSTimeView.TimeLayoutView(c, displayAsSelected, 20);
		}
	}
	
	
	
}
