package com.pelvatix.fiosmobile.tvlisting.migration.filter;

import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.tvlisting.migration.EPGStatusListener;

/*
 * Interface defines all View based functionalities 
 */
public interface EPGView extends CommandListener {

	int EPG_CHANNEL_PAGE_SIZE = 40;
	int EPG_PROGRAM_DURATION = 249;
	
	int EPG_VIEW_ALL = 5001;
	int EPG_VIEW_FAVORITE = 5003;
	int EPG_VIEW_LIVE_TV = 5005;
	int EPG_VIEW_SUBSCRIBE = 5006;
	
	int EPG_HD_ALL = 5011;
	int EPG_HD_HD = 5012;
	
	String STATUS_SUCCESS_TV00="TV00";
	
	public enum View {
		UNKNOWN (-1, "NA"),
		ALL (5001, "All"),
		LIVE_TV (5005, "LTV"),
		FAVORITE (5003, "FAV"),
		SUBSCRIBE (5006, "SUB");
		
		private int value;
		private String name;
		private View(int value, String name)
		{
			this.value = value;
			this.name = name;
		}
		public int value() {return value;} 
		public String getName() {return name;}
		
		/**
		 * getting filter type enum
		 * @param value
		 * @return View type
		 */
		public static View valueOf(int value) {
			for (View v : View.values()) {
				if (v.value == value)
					return v;
			}
			return UNKNOWN;
		}
		
		/**
		 * Matches the short name ignoring case, e.g. "fav" gives FAVORITE, not the constant name.
		 * A null name matches nothing and gives UNKNOWN.
		 */
		public static View valueOfName(String name) {
			for (View v : View.values()) {
				if (v.name.equalsIgnoreCase(name))
					return v;
			}
			return UNKNOWN;
		}
	}
	
	
	public enum HD {
		UNKNOWN (-1, "NA"),
		ALL (5011, "All"),
		HD (5012, "HD");
		
		private int value;
		private String name;
		private HD(int value, String name)
		{
			this.value = value;
			this.name = name;
		}
		public int value() {return value;} 
		public String getName() {return name;}
		
		/**
		 * getting HD filter type enum
		 * @param value
		 * @return HD type
		 */
		public static HD valueOf(int value) {
			for (HD v : HD.values()) {
				if (v.value == value)
					return v;
			}
			return UNKNOWN;
		}
		
		/**
		 * Same rules as View.valueOfName: the short name is matched ignoring case, and no match
		 * gives UNKNOWN.
		 */
		public static HD valueOfName(String name) {
			for (HD v : HD.values()) {
				if (v.name.equalsIgnoreCase(name))
					return v;
			}
			return UNKNOWN;
		}
	}

	public void setProgramGrid(EPGProgramGrid epgProgramGrid);

	/**
	 * getting EPGProgramGrid instance
	 * **/
	
	public EPGProgramGrid getProgramGrid();

	public void setStatusListener(EPGStatusListener statusListener);

	/**
	 * getting EPGStatusListener instance
	 */
	public EPGStatusListener getStatusListener();
	
	public void requestChannels();
	
	public void requestPrograms(int startingChannelIndex, int numberOfChannels, long startTime, int pageSize);
	
	public EPGView.View view();
	
	/**
	 * getting the HD filter type of the view
	 * @return the type
	 */
	public EPGView.HD hd();

	public void cleanup();

	void cancelCommand();

	/**
	 * setter method to set start date time
	 * @param epgStartTime
	 */
	public void setStartTime(long epgStartTime);
	
	/**
	 * getter method to get start date time
	 * @return the start date time
	 */
	public long getStartTime();
}
