package com.pelvatix.fiosmobile.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;

/**
 * This is the Singleton Class for the provider for getting the
 * View for the Help Grid View.
 *
 */
public class HelpGridViewProvider {
	/*
	 * private instance of the class.
	 */
	private static HelpGridViewProvider helpGridViewProvider = null;
	
	/*
	 * Instance of the Layout Inflator.
	 */
	private LayoutInflater mLayoutInflater = null;
		
	/**
	 * Returns singleton instance of HelpGridViewProvider class.
	 * 
	 * @return HelpGridViewProvider
	 */
	public static HelpGridViewProvider getInstance() {
		// Every call takes the class lock, so concurrent first calls create only one instance.
		synchronized (HelpGridViewProvider.class) {
			if (null == helpGridViewProvider)
				helpGridViewProvider = new HelpGridViewProvider();
		}
		return helpGridViewProvider;
	}
	
	/**
	 * Returns the view after inflating help_grid_item resource
	 * 
	 * @param context
	 * @return View
	 */
	public View getHelpViewForItem(Context context) {
		// The inflater is kept by the singleton and is obtained again whenever a call passes a
		// different context.
		if (null == mLayoutInflater || mLayoutInflater.getContext() != context) {
			mLayoutInflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		View view = null;
		if (AppUtils.isTabletDevice(context)) {
			// A null root means the item's root layout params are not applied; the caller attaches
			// the view to its parent.
			view = mLayoutInflater.inflate(R.layout.help_grid_item, null);
		}else{
			view = mLayoutInflater.inflate(R.layout.help_grid_item_phone, null);
		}
		return view;
	}
	
	/**
	 * Init Values to each Grid according to the Help Type
	 * 
	 * @param view
	 * @param helpEnum
	 */
	public void initValues(View view, HELP helpEnum) {
		ImageView helpIcon = (ImageView) view.findViewById(R.id.iv_help_icon);
		TextView helpTitle = (TextView) view.findViewById(R.id.tv_help_title);
		TextView helpDescription = (TextView) view.findViewById(R.id.tv_help_description);
		
		// A null helpEnum throws here. UNKNOWN falls to default and leaves the views unchanged.
		switch (helpEnum) {
		case TROUBLESHOOT:
			helpIcon.setBackgroundResource(R.drawable.faq_icon);
			helpTitle.setText(R.string.str_help_faq);
			helpDescription.setText(R.string.troubleshooting_description);
			break;
		case WHATS_NEW:
			helpIcon.setBackgroundResource(R.drawable.guide_icon);
			helpTitle.setText(R.string.guide);
			helpDescription.setText(R.string.guide_description);
			break;
		case SEND_FEEDBACK:
			helpIcon.setBackgroundResource(R.drawable.send_feedback_icon);
			helpTitle.setText(R.string.feedback);
			helpDescription.setText(R.string.feedback_description);
			break;
		case REPORT_A_BUG_N_TRACK_ISSUE:
			helpIcon.setBackgroundResource(R.drawable.report_n_track_issue);
			helpTitle.setText(R.string.report_a_bug_n_track_issue);
			helpDescription.setText(R.string.report_a_bug_n_track_issue_description);
			break;
		case FIOS_MOBILE_SUPPORT:
			helpIcon.setBackgroundResource(R.drawable.mobile_support_icon);
			helpTitle.setText(R.string.fios_online_community);
			helpDescription.setText(R.string.fios_support_description);
			break;
		case VMS_TROUBLESHOOT:
			helpIcon.setBackgroundResource(R.drawable.troubleshooting_icon);
			helpTitle.setText(R.string.vms_troubleshooting_title);
			helpDescription.setText(R.string.vms_troubleshooting_description);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Enum Type for identifying different items rendered for Help grid.
	 */
	public enum HELP {
		/**
		 * No constant uses 9005, so valueOf(9005) returns UNKNOWN.
		 */
		UNKNOWN(-9000), TROUBLESHOOT(9001), WHATS_NEW(9002), SEND_FEEDBACK(9003), 
		REPORT_A_BUG_N_TRACK_ISSUE(9004), FIOS_MOBILE_SUPPORT(9006), VMS_TROUBLESHOOT(9007);
		
		private int value = -1;
		private HELP(int value){
			this.value = value;
		}
		
		public int getValue(){
			return value;
		}
		
		/**
		 * Overloads the built-in valueOf(String). Matches by code with a linear search and returns
		 * UNKNOWN, never null, when nothing matches.
		 */
		public static HELP valueOf (int value){
			for (HELP org : HELP.values()){
				if (org.getValue() == value){
					return org;
				}
			}
			return UNKNOWN;
		}
	}

}
