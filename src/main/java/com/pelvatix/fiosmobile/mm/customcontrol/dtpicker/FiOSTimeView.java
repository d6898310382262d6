/*
 * Provides the slot contract for the date/time scroller and one LinearLayout slot that implements
 * it. Each slot shows a title above a smaller snippet and holds the start and end of the time
 * range it stands for. Values come in either from a labeler's TimeObject or by copying another
 * slot. ScrollLayout uses that copying to shift contents across a fixed set of views rather than
 * adding or removing views.
 */
package com.pelvatix.fiosmobile.mm.customcontrol.dtpicker;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.ui.view.FiOSTypefaceManager;

public interface FiOSTimeView {
	
	int COLOR_0xFF606267 = 0xFF606267;
	
	void setVals(ScrollerDataProvider.TimeObject to);

	void setVals(FiOSTimeView timeView);
	
	String getTitleText();

	String getSnippetText();
	
	long getStartTime();
	
	long getEndTime();
	
	
	
	/**
	 * Slot view with the title stacked above the snippet, both centered. Only the background color
	 * differs between the center slot and the others.
	 */
	public static class TimeLayoutView extends LinearLayout implements FiOSTimeView{
			
			private TextView mTitle;
			private TextView mSnippet;
			/**
			 * Millisecond bounds of the slot's range. ScrollLayout interpolates between them to
			 * map pixel positions to times.
			 */
			private long startTime;
			private long endTime;
			private Context mContext;
		
			public TimeLayoutView(Context context,boolean isCenterView,int textSize){
				super(context);
				mContext = context;
				setupView(isCenterView, textSize);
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
				mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);
				Typeface myTypeface = FiOSTypefaceManager.obtaintTypeface(mContext, 13);
				mTitle.setTypeface(myTypeface);
				mSnippet = new TextView(mContext);
				mSnippet.setLayoutParams(params);
				mSnippet.setGravity(Gravity.CENTER);
				// Snippet text is scaled from the title size, so a size of 20 gives 12.8 dip.
				mSnippet.setTextSize(TypedValue.COMPLEX_UNIT_DIP,0.64F*textSize);
				mSnippet.setTypeface(myTypeface);
				
				if (isCenterView){
					this.setBackgroundColor(mContext.getResources().getColor(R.color.dtp_selected_background_color));
				} else {
					this.setBackgroundColor(mContext.getResources().getColor(R.color.dtp_unselected_background_color));
					
				}
				mTitle.setTextColor(mContext.getResources().getColor(R.color.WhiteColor));
				mSnippet.setTextColor(mContext.getResources().getColor(R.color.WhiteColor));
				this.addView(mTitle);
				this.addView(mSnippet);
			}
		
			@Override
			public void setVals(ScrollerDataProvider.TimeObject to) {
				mTitle.setText(to.mTitle);
				mSnippet.setText(to.mSnippet);
				startTime = to.startTime;
				endTime = to.endTime;
			}
		
			/**
			 * Copies text and range from another slot. ScrollLayout.moveElements uses this to
			 * slide values between neighbouring children.
			 */
			public void setVals(FiOSTimeView tlv) {
				mTitle.setText(tlv.getTitleText());
				mSnippet.setText(tlv.getSnippetText());
				startTime = tlv.getStartTime();
				endTime = tlv.getEndTime();
			}
		
			public long getStartTime() {
				return startTime;
			}
		
			public long getEndTime() {
				return endTime;
			}
		
			public String getTitleText() {
				return mTitle.getText().toString();
			}
		
			public String getSnippetText() {
				return mSnippet.getText().toString();
			}
		}

}
