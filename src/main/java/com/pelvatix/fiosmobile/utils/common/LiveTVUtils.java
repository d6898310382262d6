/*
 * Builds request URLs and cache keys for the live TV listing service and works out timings aligned
 * to half-hour slots. It also converts between channel and program models and drives poster
 * loading, program-page fetching and popup menus for the rows of the live TV list. Slot times
 * round down to :00 or :30. The "dt" value sent in URLs uses GMT, while the cache keys from
 * getLiveTVTimeSlot use the device's local time. Two static fields hold shared state:
 * currentSlotKey, which callers read and write through its accessors, and channelPosterUrl, which
 * both poster loaders reuse. The page-fetch helpers depend on a set of already loaded page numbers
 * that the caller owns and passes in.
 */
package com.pelvatix.fiosmobile.utils.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.DVRDataCache;
import com.pelvatix.fiosmobile.data.DashBoardWatchOnNowItem;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.data.HydraProgram;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.livetv.LiveTVHydraManager;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.tvlchannel.TVLChannel;
import com.pelvatix.fiosmobile.tvlchannel.TVLChannelManager;
import com.pelvatix.fiosmobile.tvlisting.migration.EPGChannel;
import com.pelvatix.fiosmobile.ui.adapter.LiveTVAdapter;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.volley.FiOSVollyHelper;
import com.pelvatix.fiosmobile.volley.NetworkImageErrorListener;
import com.pelvatix.httpurclconnection.FiOSURLComposer;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentSkipListMap;

public class LiveTVUtils 
{
	private static final String TAG = LiveTVUtils.class.getSimpleName();
	public static final String LIVETV_API_VERSION = "1";
	/**
	 * Slot selectors passed as whichTimeSlot: 0 is the half hour now running and 1 is the half
	 * hour after it; other values are not matched by the URL and key builders.
	 */
	public static final int	LIVETV_CURRENTSLOT = 0;
	public static final int LIVETV_NEXTSLOT = 1;
	private static final String TIME_SLOT_SEPARATOR = "_";
	public static final int MINS_30 = 30;
	public static final int MINS_60 = 60;
	/**
	 * Static slot key shared across callers and set only through setCurrentSlotKey; it stays null
	 * until a caller stores one.
	 */
	private static String currentSlotKey;
	/**
	 * Scratch value shared by both poster loaders; each loop pass overwrites it just before
	 * handing it to FiOSVollyHelper.loadImage.
	 */
	private static String channelPosterUrl;
	/**
	 * Filename endings appended to a service id to form channel logo URLs; getChannelLogoUrlSuffix
	 * picks between the medium and large ones.
	 */
	public static final String CHANNEL_LOGO_SUFFIX_SML = "_s.png";
	public static final String CHANNEL_LOGO_SUFFIX_MED = "_m.png";
	public static final String CHANNEL_LOGO_SUFFIX_LRG = "_l.png";
	/**
	 * This static method is used to get the current slot time present in cache.
	 * **/
	public static String getCurrentSlotKey() {
		return currentSlotKey;
	}
	/**
	 * Set the Cache key
	 * @param key
	 */
	public static void setCurrentSlotKey(String key) {
		LiveTVUtils.currentSlotKey = key;
	}

	/**
	 * This method generates LiveTv URL.
	 * @param whichTimeSlot
	 * @param isInitialRequest
	 * @return URL
	 */
	public static String getLiveTVUrlForTimeSlot(Context context, int whichTimeSlot, boolean isInitialRequest, char chOnly,
			int pgno,int chCount,int sort,String cat,
			String view,String transID)
	{
		
		// A null category means all channels, and "TV Shows" in any letter case becomes "tvshows"
		// before the URL is built, so the category passed on is never null.
		if(cat == null) {
			cat = "All";
		}
		if ("tv shows".equalsIgnoreCase(cat)) {
			cat = "tvshows";
		}
		// The in-home flag is read here and passed down, where it selects "IH" or "OH" for the loc
		// parameter.
		boolean isIH=com.pelvatix.fiosmobile.Blackboard.getInstance().isDeviceInHome();
		return getLiveTVUrlForTimeSlotWithCategory( context,  whichTimeSlot,  isInitialRequest,  chOnly, pgno, chCount, cat, sort, isIH, view, false, transID);
		
	}

	public static String getLiveTVUrlForTimeSlotWithCategory( Context context, int whichTimeSlot, boolean isInitialRequest, char chOnly,
			int pgno,int chCount,String category,int sort,boolean isIH,
			String view,boolean isDashboard,String transID)
	{
		// The base endpoint comes from the bootstrap master config under the key
		// linear_tvlisting_service_url, and the query string is appended to it.
		String baseUrl = MasterConfigUtils.getBootStrapStringPropertyValue(FiosTVApplication.getAppInstance().getApplicationContext(), "linear_tvlisting_service_url");
		StringBuilder epgBaseUrl = new StringBuilder();
		epgBaseUrl.append(baseUrl);

		String urlLiveTvChannels = null;
		String ePGRegionCode = null;

		if(Blackboard.getInstance() != null && Blackboard.getInstance().getHydraActivation() != null) 
		{
			ePGRegionCode = Blackboard.getInstance().getHydraActivation().getEPGRegion();
		}

		MsvLog.i(TAG,"ePGRegionCode..........."+ePGRegionCode);
		// No URL can be built without the EPG region, so the method returns null in that case and
		// every caller has to handle a null URL.
		if (ePGRegionCode == null) 
		{
			MsvLog.e(TAG,"ePGRegionCode is null...........");
			return urlLiveTvChannels;         
		}

		epgBaseUrl.append("?");

		// A LinkedHashMap keeps insertion order, so the query parameters come out in the order
		// they are put here.
		LinkedHashMap<String, Object> nameValuePairs = new LinkedHashMap<String, Object>();

		nameValuePairs.put("chonly", String.valueOf(chOnly));
		nameValuePairs.put("regid", ePGRegionCode);
		nameValuePairs.put("devtype", FiosTVApplication.getAppInstance().getFiosEnvironment().getHydraDeviceTypeVal());
		nameValuePairs.put("appver", LIVETV_API_VERSION);
		nameValuePairs.put("loc", isIH?"IH":"OH");
		nameValuePairs.put("dur", "30");//Duration is default set to 30 mins.
		nameValuePairs.put("view", view); 

		// Devices not streaming from the cloud always send status=VMS. Otherwise the Hydra
		// activation status code decides: 20 sends EA, 23 sends TVC, and any other code sends REG.
		if(!FiosTVApplication.getVMSUserProfile().isStreamingFromCloud()){
			MsvLog.i(TAG,"IHVMS TEST insdid get channel set status to VMS");
			nameValuePairs.put("status", "VMS");
		}
		else{
			if ( HydraAuthManagerUtils.getHydraActivationStatusCode() == 20) {
				nameValuePairs.put("status","EA");
			}
			else if (HydraAuthManagerUtils.getHydraActivationStatusCode() == 23) {
				nameValuePairs.put("status","TVC");
			}
			else
				nameValuePairs.put("status", "REG");
		}


		// A positive pgno asks for one page of chCount channels. Zero or a negative value sends no
		// pgno and sets chcount to 9999.
		if(pgno > 0)
		{
			nameValuePairs.put("pgno", Integer.toString(pgno));
			nameValuePairs.put("chcount", Integer.toString(chCount));
		}
		else
			nameValuePairs.put("chcount", "9999");

		// category must be non-null here because toLowerCase is called on it directly; the
		// dashboard and favorites paths pass "All", which goes out as "all". A sort value of 1
		// means sort by name and any other value means sort by number.
		nameValuePairs.put("cat",category.toLowerCase());
		nameValuePairs.put("sort",sort==1?"nam":"num");
		String date=null;
		// The offset for dt depends on both flags. On an initial request the current slot uses now
		// and the next slot uses now+30 minutes. On later requests each slot moves forward 30
		// minutes, so current uses +30 and next uses +60. Any other whichTimeSlot leaves dt null.
		if (isInitialRequest == true) {
			if (whichTimeSlot == LIVETV_CURRENTSLOT) {
				date=getTimeSlice(0);
			} else if (whichTimeSlot == LIVETV_NEXTSLOT) {
				date=getTimeSlice(30);
			}
		} else {
			if (whichTimeSlot == LIVETV_CURRENTSLOT) {
				date=getTimeSlice(30);
			} else if (whichTimeSlot == LIVETV_NEXTSLOT) {
				date=getTimeSlice(60);
			}
		}

		nameValuePairs.put("dt", date);
		nameValuePairs.put("Trans", transID);
		epgBaseUrl.append(FiOSURLComposer.generateNameValuePairStringUsingUriBuilder(nameValuePairs));
		urlLiveTvChannels = epgBaseUrl.toString();

		MsvLog.i(TAG,"  m_urlLiveTvChannels........ "+urlLiveTvChannels);
		
		return urlLiveTvChannels;
	}
	/**
	 * Generate the time slice of hour and minute
	 * @param minute
	 * @return
	 */
	public static String getTimeSlice(int minute) {
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		// Calendar field 12 is Calendar.MINUTE, and the add rolls the hour, day, month and year
		// forward when needed.
		cal.add(12, minute);
		DecimalFormat mFormat = new DecimalFormat("00");
		int day = cal.get(Calendar.DATE);
		int month = cal.get(Calendar.MONTH) + 1;
		int year = cal.get(Calendar.YEAR);

		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);
		String minString;
		if (min >= 0 && min < 30) {
			minString = "00";
		} else {
			minString = "30";
		}

		String secString = "00";
		return year
				+ mFormat.format(month) + mFormat.format(day)
				+ mFormat.format(hour) + minString + secString;
	}

	/**
	 * Determines if the Channel is a Disney channel and returns true if it is a Disney Channel when the user is out of home.
	 * @param channel : channel object to be evaluated.
	 * @return : True if the channel is a Disney channel.
	 */
	public static boolean isOOHDisneyABCChannel(HydraChannel channel)
	{
		boolean result=false;
		String isIsooChannel = null;
		if(!HydraAuthManagerUtils.isDeviceInHome() && channel != null)
		{
			TVLChannel tvlChannel = TVLChannelManager.getInstance().getChannel(channel.getFsid());
			if(tvlChannel != null)
			{
				isIsooChannel = tvlChannel.getIsoo();
				if(!TextUtils.isEmpty(isIsooChannel) && isIsooChannel.equals("1") )
					result=true;
			}
		}
		return result;
	}

	/**
	 * Returns true only when the device is out of home and the channel has ipurl "NBCDC", pm "1"
	 * and type "DC", all compared without regard to case. A missing pm or type counts as empty
	 * text and so gives false.
	 */
	public static boolean isOOHNBCULocalChannel(HydraChannel channel)
	{
		boolean result=false;
		if(!HydraAuthManagerUtils.isDeviceInHome() && channel != null)
		{
			String ipURL = channel.getIpurl();
			if(!TextUtils.isEmpty(ipURL))
			{
				String pmValue = "";
				String type = "";

				if(channel.getPm() != null)
					pmValue = channel.getPm();

				if(channel.getType() != null)
					type = channel.getType();

				if(ipURL.equalsIgnoreCase("NBCDC") && pmValue.equalsIgnoreCase("1") 
						&& type.equalsIgnoreCase("DC"))
					result=true;
			}
		}
		return result; 
	}

	/**
	 * Builds the favorites URL with chonly 'F' and appends "&fav=" followed by the channel list as
	 * given, after the encoded query. The dashboard variant forces in-home, sort 0 and category
	 * "All". An empty or null channel list makes the whole result null.
	 */
	public static String getLiveTVUrlForFav(Context context, int whichTimeSlot, boolean isInitialRequest, String channels,boolean isDashboard, int sort, String cat, String view, String transID) {

		String urlLiveTvChannels = null;

		if(isDashboard) {
			urlLiveTvChannels = getLiveTVUrlForTimeSlotWithCategory(context, whichTimeSlot, isInitialRequest, 'F', 0, 0, "All", 0, true, view, true, transID);
		} else {
			urlLiveTvChannels = getLiveTVUrlForTimeSlot( context, whichTimeSlot,  isInitialRequest,  'F', 0, 0,sort,cat, view, transID);
		}

		if (urlLiveTvChannels != null) {
			if(channels != null && !channels.isEmpty())
			{
				// The channel list is added after the URI-builder output, so it goes into the URL
				// exactly as passed in.
				urlLiveTvChannels += "&fav=" + channels;
				MsvLog.i(TAG," favorite Channels URL........ "+urlLiveTvChannels);
			}else{
				urlLiveTvChannels = null;
			}
		}
		return urlLiveTvChannels;
	}

	/**
	 * Method is used to get time slot to update Hydra's LIVETV Data.
	 * 
	 * @return cache key for the time slot
	 */
	public static synchronized String getLiveTVTimeSlot(int whichTimeSlot) {

		Calendar cal = Calendar.getInstance();
		switch (whichTimeSlot) {
		// Only the next slot shifts the clock, by 30 minutes. Every other selector uses the
		// present time.
		case LIVETV_NEXTSLOT:
			cal.add(Calendar.MINUTE, 30);
			break;
		default:
			break;
		}
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);
		String minString;
		if (min >= 0 && min < 30) {
			minString = "00"; //TIME Slot for Hydra API Updates
		} else {
			minString = "30";
		}

		String cat = LiveTVHydraManager.getInstance(FiosTVApplication.getAppContext()).cat;
		int sort = LiveTVHydraManager.getInstance(FiosTVApplication.getAppContext()).sort;
		int view = LiveTVHydraManager.getInstance(FiosTVApplication.getAppContext()).view;
		int hdView = LiveTVHydraManager.getInstance(FiosTVApplication.getAppContext()).hdView;

		if (cat == null) {
			cat = "All";
		}
		if ("tv shows".equalsIgnoreCase(cat)) {
			cat = "tvshows";
		}

		// cat cannot be null at this point, so the "All" branch is taken only for an empty
		// category, and that key carries no sort or view parts.
		String mapKey = hour + TIME_SLOT_SEPARATOR + minString + TIME_SLOT_SEPARATOR + (TextUtils.isEmpty(cat) ? "All" : (cat + "_" + sort + "_" + view + "_" + hdView));
		return mapKey.toLowerCase(Locale.getDefault());
	}
	
	/**
	 * Returns the milliseconds from the start of the current minute to the next :00 or :30
	 * boundary. Seconds are ignored, so at 10:45:40 it returns (60-45)=15 minutes, which is
	 * 900000. Because the minute is always between 0 and 59, the result is always between 1 and 30
	 * minutes; the clamp to zero is never reached.
	 */
	public static int getTimeToUpdateLiveTVNextUI() {
		//Currently the time to update UI when entering LiveTV
		int time = 0;
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		int min = cal.get(Calendar.MINUTE);
		if (min >= 0 && min < 30) {
			time = 30 - min;
		} else {
			time = 60 - min;
		}
		time = time * 60 * 1000;
		if (time < 0) {
			time = 0;
		}
		return time;
	}
	/**
	 * Method is used to get time to fetch current slot of Hydra's next slot.
	 * 
	 * @return
	 */
	public static int getTimeToFetchNextLiveTVSlot() {
		// Schedules the fetch five minutes (300000 ms) ahead of the next boundary. With 18 minutes
		// left this gives 1080000-300000 = 780000. In the last five minutes before a boundary the
		// result is negative.
		return (getTimeToUpdateLiveTVNextUI() - 300000); //5minutes before TIme slot for Hydra API Updates
	}

	/**Receives the time for the request to come in after some time(upto 4 minutes)**/
	public static int getRandomTimeToFetchNextLiveTVSlot() {
		// Adds a random spread of between 0 and up to 4 minutes to the five-minutes-early fetch
		// time, so that clients do not all call the service at the same instant.
		int time = getTimeToFetchNextLiveTVSlot();
		int randomInterval = nextSlotTimeDiff();
		Random numberGenerator = new Random();
		int random = numberGenerator.nextInt(randomInterval * 60 * 1000);
		return (time + random);
	}
	/**Receives the time for the request to come in after some time(upto 4 minutes)**/
	private static int nextSlotTimeDiff() {

		int time = 0;
		Calendar cal = Calendar.getInstance();
		int min = cal.get(Calendar.MINUTE);
		if (min >= 0 && min < 30) {
			time = 30 - min;
		} else {
			time = 60 - min;
		}
		
		if(time>4) {
			time = 4;
		}
		return time;
	}

	/**
	 * Finds the difference of the given time to the system current time and returns the difference value in milliseconds
	 * @param specifiedTime for which the difference to be calculated with system current time
	 * @return diff value in milliseconds
	 */
	public static long getTimeDiffFromCurrentTime(long specifiedTime){

		Calendar specifedTimeCal = Calendar.getInstance();
		specifedTimeCal.setTimeInMillis(specifiedTime);
		specifedTimeCal.set(Calendar.MILLISECOND,0);
		specifedTimeCal.set(Calendar.SECOND,0);

		Calendar currentTimeCal = Calendar.getInstance();
		currentTimeCal.setTimeInMillis(System.currentTimeMillis());
		currentTimeCal.set(Calendar.MILLISECOND, 0);
		currentTimeCal.set(Calendar.SECOND, 0);

		long timeDiff = specifedTimeCal.getTimeInMillis()- currentTimeCal.getTimeInMillis();
		if(timeDiff<0){
			timeDiff = 0;
		}
		return timeDiff;
	}

	/**
	 * Parses a key such as "14_30_..." from getLiveTVTimeSlot. The first part sets today's hour
	 * and the second sets the minute. If a part is not a number it is skipped with a log entry,
	 * and that field keeps the current clock value. A key with fewer than two parts leaves the
	 * time at now.
	 */
	public static long getTimeSlotValInMillis(String timeSlot){

		long specifiedTime = 0l;
		int hour = 0;
		int minute = 0;
		int day = 0;

		String[] array = timeSlot.split("_");
		Calendar cal = Calendar.getInstance();

		if(array != null && array.length >=2){
			try {
				cal.set(Calendar.HOUR_OF_DAY,Integer.parseInt(array[0]));
				cal.set(Calendar.MINUTE,Integer.parseInt(array[1]));
			} catch (NumberFormatException e){
				MsvLog.d(TAG, "Exception : "+ e);
			}
		}

		day = cal.get(Calendar.DATE);
		hour = cal.get(Calendar.HOUR_OF_DAY);
		minute = cal.get(Calendar.MINUTE);

		MsvLog.d(TAG, " hour " + hour);
		MsvLog.d(TAG, " Min " + minute);
		MsvLog.d(TAG, " day " + day);
		// Switching the zone makes the fields read back below come out in GMT. Those GMT fields
		// are then set into a calendar in the device's zone, so the returned millis are the slot's
		// GMT wall-clock time read as local time.
		cal.setTimeZone(TimeZone.getTimeZone("GMT"));
		Calendar destCal = Calendar.getInstance();
		destCal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE),
				cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
		Date date =destCal.getTime(); 
		specifiedTime = date.getTime();

		return specifiedTime;

	}

	public static List<String> getCategoryList()
	{
		List<String> categories;
		categories = Arrays.asList(FiosTVApplication.getAppContext().getResources()
				.getStringArray(R.array.category_filter));

		return categories;
	}

	public static boolean isCurrentlyRunningProgram(final Program program) {

		Calendar currentCalender = CommonUtils.GetSTBTime(0);// Set to 0 secs
		// A program counts as running over the half-open range [start, end), measured against the
		// clock given by CommonUtils.GetSTBTime(0).
		return ((program.getStartTime() <= currentCalender
				.getTimeInMillis()) && (program.getEndTime() > currentCalender.getTimeInMillis()));
	}
	
	public static boolean isCurrentlyRunningProgramDashboard(final long startTime, long endTime) {

		Calendar currentCalender = CommonUtils.GetSTBTime(0);// Set to 0 secs
		return ((startTime <= currentCalender
				.getTimeInMillis()) && (endTime > currentCalender.getTimeInMillis()));
	}
	
	/**
	 * The single-argument form uses the linear_ipg_chanlogohr_url base with a fixed ".png" ending.
	 * The overloads below use the CDN and light-CDN bases with a caller-chosen suffix.
	 */
	public static String getChannelLogoThumbnailUrl(Context c, String fiosServiceId) 
	{
	        StringBuilder url = new StringBuilder();
	        
	        url.append(MasterConfigUtils.getBootStrapStringPropertyValue(c,"linear_ipg_chanlogohr_url")).append("/").append(fiosServiceId).append(".png");
	        
	        return url.toString();
	}
	
	
	public static String getChannelLogoThumbnailUrl(Context c, String fiosServiceId,String suffix) 
    {
            StringBuilder url = new StringBuilder();
            
            url.append(MasterConfigUtils.getBootStrapStringPropertyValue(c,"linear_ipg_chanlogocdn_url")).append("/").append(fiosServiceId).append(suffix);
            
            return url.toString();
    }
    
    public static String getDashboardChannelLogoThumbnailUrl(Context c, String fiosServiceId,String suffix) 
    {
            StringBuilder url = new StringBuilder();
            
            url.append(MasterConfigUtils.getBootStrapStringPropertyValue(c,"linear_ipg_chanlogolightcdn_url")).append("/").append(fiosServiceId).append(suffix);
            
            return url.toString();
    }
	
	public static String getChannelLogoUrlSuffix()
	{
		
		// ldpi, mdpi and hdpi screens get the medium logo. xhdpi, xxhdpi and any other density,
		// for example xxxhdpi, keep the large default.
		int deviceDensity = FiosTVApplication.getAppContext().getResources().getDisplayMetrics().densityDpi;
		String channelLogoSuffix = CHANNEL_LOGO_SUFFIX_LRG;
		
		switch (deviceDensity) {
		case DisplayMetrics.DENSITY_LOW:		//ldpi
			channelLogoSuffix = CHANNEL_LOGO_SUFFIX_MED;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:		//mdpi
			channelLogoSuffix = CHANNEL_LOGO_SUFFIX_MED;
			break;
		case DisplayMetrics.DENSITY_HIGH:		//hdpi
			channelLogoSuffix = CHANNEL_LOGO_SUFFIX_MED;
			break;
		case DisplayMetrics.DENSITY_XHIGH:		//xhdpi
			channelLogoSuffix = CHANNEL_LOGO_SUFFIX_LRG;
			break;
		case DisplayMetrics.DENSITY_XXHIGH:		//xxhdpi
			channelLogoSuffix = CHANNEL_LOGO_SUFFIX_LRG;
			break;
		default:
			break;
		}
		
		return channelLogoSuffix;
		
		
	}
	
	/**
	 * Runs over only the rows attached to the list right now. Child i maps to adapter position
	 * firstVisible+i. Each row's poster is replaced by the parental-control icon when its program
	 * is blocked, unless the channel is an out-of-home isoo channel or the row is the one the user
	 * has unblocked (unblockedIndex). Otherwise the poster is loaded, and the row title is shown
	 * only if that load fails.
	 */
	public static void loadThumbsPosterForSplitView(final Context context,AdapterView<?> view,final int unblockedIndex ){

		int first = view.getFirstVisiblePosition();
		int last = view.getChildCount();

		for(int i = 0;i < last; i++){
			final int itemIndex = (first + i);
			View itemView = view.getChildAt(i );

			// Rows without a ViewHolder tag, and channels with no current program, are left as
			// they are.
			final LiveTVAdapter.ViewHolder holder = (LiveTVAdapter.ViewHolder) itemView.getTag();

			if (null != holder) {

				LiveTVAdapter adapter = (LiveTVAdapter) view.getAdapter();
				final   HydraChannel liveTV = (HydraChannel) adapter.getItem(itemIndex);
				if (null != liveTV && null != liveTV.getProgram()) {	


					final HydraProgram p = liveTV.getProgram();

					if(null != holder.thumbView){
						if(!isOOHDisneyABCChannel(liveTV) && ParentalControlHelper.isContentBlockedWatchNowOrTVL(p.getTvrat(),p.getMprat(),p.isTvShow(), context) && (unblockedIndex != itemIndex))
						{
							FiOSVollyHelper.loadImage(null,
									holder.thumbView,
									R.drawable.icon_parentalcontrols_black,
									R.drawable.icon_parentalcontrols_black);
						}
						else
						{
							if(isOOHDisneyABCChannel(liveTV)){
								channelPosterUrl = liveTV.getChannelLogoUrlComplete();	
							} else{
								// The split view asks for poster variant 1 with horizontal
								// placeholders, while the grid loader below asks for variant 2
								// with portrait ones.
								channelPosterUrl = p.getChannelPosterUrl(1);
							}


							FiOSVollyHelper.loadImage(channelPosterUrl,
									holder.thumbView,
									R.drawable.place_holder,R.drawable.horizontal_poster_image,
									new NetworkImageErrorListener(){

										@Override
										public void onError() {

											if(null != holder.posterTitle){

												holder.posterTitle.setText("");
												if (!TextUtils.isEmpty(p.getEpisodeTitle())) {
													holder.posterTitle.setText(p.getEpisodeTitle());
												} else {
													holder.posterTitle.setText(p.getTitle());
												}									
											}

										}

										@Override
										public void onSucess() {
											if(null != holder.posterTitle){	
												holder.posterTitle.setText("");
											}

										}
									});
						}
					}
				} 
			}

		}

	}

	/**
	 * Works the same way as the split-view loader but with portrait parental-control, placeholder
	 * and error images and poster variant 2.
	 */
	public static void loadThumbsPoster(final Context context,AdapterView<?> view,final int unblockedIndex ){

		int first = view.getFirstVisiblePosition();
		int last = view.getChildCount();

		for(int i = 0;i < last; i++){
			final int itemIndex = first + i;
			View itemView = view.getChildAt(i );

			final LiveTVAdapter.ViewHolder holder = (LiveTVAdapter.ViewHolder) itemView.getTag();

			if (null != holder) {

				LiveTVAdapter adapter = (LiveTVAdapter) view.getAdapter();
				final   HydraChannel liveTV = (HydraChannel) adapter.getItem(itemIndex);
				if (null != liveTV && null != liveTV.getProgram()) {	


					final HydraProgram p = liveTV.getProgram();

					if(null != holder.thumbView){
						if(!isOOHDisneyABCChannel(liveTV) && ParentalControlHelper.isContentBlockedWatchNowOrTVL(p.getTvrat(),p.getMprat(),p.isTvShow(), context) && (unblockedIndex != itemIndex))
						{
							FiOSVollyHelper.loadImage(null,
									holder.thumbView,
									R.drawable.icon_parentalcontrols_portrait_black,
									R.drawable.icon_parentalcontrols_portrait_black);
						}
						else
						{
							if(isOOHDisneyABCChannel(liveTV)){
								channelPosterUrl = liveTV.getChannelLogoUrlComplete();	
							} else{
								channelPosterUrl = p.getChannelPosterUrl(2);
							}

							FiOSVollyHelper.loadImage(channelPosterUrl,
									holder.thumbView,
									R.drawable.large_poster,R.drawable.poster_image,
									new NetworkImageErrorListener(){

										@Override
										public void onError() {

											if(null != holder.posterTitle){

												holder.posterTitle.setText("");
												if (!TextUtils.isEmpty(p.getEpisodeTitle())) {
													holder.posterTitle.setText(p.getEpisodeTitle());
												} else {
													holder.posterTitle.setText(p.getTitle());
												}
											}

										}

										@Override
										public void onSucess() {
											if(null != holder.posterTitle){	
												holder.posterTitle.setText("");
											}

										}
									});
						}
					}
				} 
			}

		}

	}


	/**
	 * Requests the program details for the page containing the first visible channel
	 * in live tv, unless that page is already available.
	 * 
	 * @param: view   for features image grid
	 * @param: Hydra  manager
	 * @param: set of program pages. 
	 */
	public static void requestPrograms(AdapterView<?> view,
			LiveTVHydraManager mLiveTVHydraManager, Set<Integer> mHydraProgramPages ) {

		LiveTVAdapter adapter = (LiveTVAdapter)view.getAdapter();
		if(adapter != null)
		{
			int firstCh = view.getFirstVisiblePosition();
			int size = LiveTVHydraManager.PAGE_SIZE;
			// The page is worked out from the first visible row only. A fetch is started only if
			// that page number is not in the caller's set of loaded pages, and the set is only
			// read here, never changed.
			int currentPage = getPageNumber(firstCh);
			MsvLog.d(TAG, "Program pages available : "+mHydraProgramPages);
			
			if(!mHydraProgramPages.contains(currentPage)){
				mLiveTVHydraManager.fetchPrograms(currentPage,size);
			}
		}

	}

	public static void requestNextProgramPage(AdapterView<?> view,
			LiveTVHydraManager mLiveTVHydraManager, Set<Integer> mHydraProgramPages ) {

		LiveTVAdapter adapter = (LiveTVAdapter)view.getAdapter();
		if(adapter != null)
		{
			int firstCh = view.getFirstVisiblePosition();
			int size = LiveTVHydraManager.PAGE_SIZE;
			int currentPage = getPageNumber(firstCh);
			 
			// Prefetches the page after the one holding the first visible row. For example, first
			// row index 25 with a page size of 10 gives page 3, so page 4 is requested if it is
			// not loaded yet.
			currentPage = currentPage + 1;  //For Next Page (+1)
			
			MsvLog.d(TAG, "Program pages available : "+mHydraProgramPages);
			
			if(!mHydraProgramPages.contains(currentPage)){
				mLiveTVHydraManager.fetchPrograms(currentPage,size);
			}
		}

	}
	

	/**
	 * Fetches an explicit page under the same rule: no request if the caller's set already has it
	 * or the view has no adapter.
	 */
	public static void requestProgramForPage(AdapterView<?> view,
			LiveTVHydraManager mLiveTVHydraManager, Set<Integer> mHydraProgramPages,
			int currentPage) {

		LiveTVAdapter adapter = (LiveTVAdapter)view.getAdapter();
		if(adapter != null)
		{
			int size = LiveTVHydraManager.PAGE_SIZE;
			
			MsvLog.d(TAG, "Program pages available : "+mHydraProgramPages);
			
			if(!mHydraProgramPages.contains(currentPage)){
				mLiveTVHydraManager.fetchPrograms(currentPage,size);
			}

		}

		
	}
	
	/***
	 * Get page number by supplying the index of the channel from which page number needs to be generated.
	 * @param itemindex of the channel
	 * @return: pagenumber for the given channel that matches with the page size of program
	 */
	public static int getPageNumber(int itemIndex){
		itemIndex = itemIndex + 1;
		int currentPage = itemIndex / LiveTVHydraManager.PAGE_SIZE;
		currentPage = currentPage + (itemIndex % LiveTVHydraManager.PAGE_SIZE != 0 ? 1: 0);
		return currentPage;
	}
	

	public static void manageMultiPrograms(HydraChannel ltv, long now) {
		
		if (ltv != null) {
			manageMultiPrograms(ltv, ltv.getProgramsMap(), now);
		}
	
	}
	
	/** 
	 * Sets the program of the channel that is running at the given time, if it has several programs.
	 */
	public static void manageMultiPrograms(HydraChannel ltv, ConcurrentSkipListMap<Long, HydraProgram> map, long now) {

		// Channels with zero or one scheduled program keep whatever program they already have.
		if(ltv == null || map == null || map.size() <= 1 )
		{
			return;
		}

		// The map is keyed by start time, so floorEntry returns the latest program starting at or
		// before now. If that program has already ended, or nothing started before now, the
		// channel's program is left unchanged.
		Map.Entry<Long, HydraProgram> entry = map.floorEntry(now);

		if(entry == null || entry.getValue().getEndTime() <= now)
		{
			return;
		}
		else
		{
			ltv.setProgram(entry.getValue());
		}
	}

	/**
	 * Holds the favorite message and validate the STB id
	 * @param msg
	 * @return
	 */
	public static List<Integer> validateFavs(Message msg){

		List<Integer> favList = null;

		if(msg != null){
			if(msg.getData() != null){
				Bundle data = msg.getData();
				if(data == null || (data.getInt("mFavListType", -1) != -1 )){
					if(msg.obj != null )
						favList = (List<Integer>)msg.obj;
					String stbId = msg.getData().getString("fav_stb_id");

					if(stbId == null || !stbId.equalsIgnoreCase(FiosTVApplication.userProfile.getStbId()))
					{
						favList = null;
					}
				}
			}
		}
		return favList;
	}

	/**
	 * Creates a Program using HydraChannel
	 * @param channel
	 * @return
	 */
	public static Program getProgramFromHydraChannel(HydraChannel channel){

		Program prog = null;
		if( channel != null && channel.getProgram() != null){

			HydraProgram program = channel.getProgram();

			prog = new Program();
			prog.setChannelNumber(channel.getNumber());
			prog.setChannelName(channel.getName());
			prog.setName(program.getTitle());
			prog.setDescription(program.getDescription());
			prog.setActualServiceId(channel.getAfsId());
			prog.setStartTime(program.getStartTime());
			prog.setEpisodeTitle(program.getEpisodeTitle());
			prog.setEndTime(program.getEndTime());
			prog.setFiosId(program.getFid());
			prog.setSeriesID(program.getSeriesId());
			prog.setFlagCc(program.isCC() ? "Y" : "N" ) ;
			prog.setTvpg(program.getTvrat());
			prog.setRating(program.getMprat());
			prog.setNewAiring(program.isNew() ? "Y" : "N");  
			prog.setFlagHdtv(channel.isHD());
			// An audio flag of "SAP" or "STEREO", in any case, sets exactly one of the two flags.
			// An empty flag clears both. Any other value calls neither setter.
			if(!TextUtils.isEmpty(program.getAudioflag()) && ( program.getAudioflag() != null)){

				if(program.getAudioflag().equalsIgnoreCase("SAP"))
				{
					prog.setFlagSap(true);
					prog.setFlagStereo(false);
				}

				else if(program.getAudioflag().equalsIgnoreCase("STEREO")) 
				{
					prog.setFlagSap(false);
					prog.setFlagStereo(true);
				}
			}else{
				prog.setFlagSap(false);
				prog.setFlagStereo(false);

			}
			if(!TextUtils.isEmpty(channel.getFsid())){
				prog.setFsid(channel.getFsid());
			}
		}
		return prog;
	}

	/**
	 * Creates a HydraChannel using Program
	 * @param prog
	 * @return
	 */
	public static HydraChannel getHydraChannelFromProgram(Program prog){

		HydraChannel hydraChannel = null;
		if(prog != null){
			hydraChannel = new HydraChannel();
			hydraChannel.setAfsid(prog.getActualServiceId());
			hydraChannel.setNum(prog.getChannelNumber());
			hydraChannel.setNam(prog.getChannelName());
			hydraChannel.setHd(String.valueOf(prog.isFlagHdtv()));
		}
		return hydraChannel;
	}

	/***
	 * Get the Channel EPG from Hydra channel
	 * @param hydra channel
	 * @return
	 */
	public static EPGChannel getChannelFromHydraChannel(HydraChannel ch ){
		EPGChannel channel = null;
		if(ch == null){
		}else{
			channel = new EPGChannel();
			channel.setNumber(ch.getNumber());
			channel.setCsin(ch.getCallSign());
			channel.setName(ch.getName());
			channel.setAfsid(ch.getAfsId());
		}
		return channel;
	}


	/**
	 * Checks whether the channel is a favorite of the given type for the current STB
	 * @param ch
	 */
	public static boolean isChannelFavorite(HydraChannel ch, int favType){
		String stbId = FiosTVApplication.userProfile.getStbId();;
		return MSVDatabaseAccessLayer.getInstance().isFavoriteChannel(stbId,favType,ch);

	}

	/**
	 * Creates the Popup menu for Live TV and remove favorite and record option if not applicable
	 * @param v
	 * @param item Channel
	 * @return
	 */
	public static PopupMenu createPopupMenu(final Context context, View v, final HydraChannel item , int index,int unblockedIndex){

		PopupMenu  popup = new PopupMenu(context, v);
		Menu menu = popup.getMenu();
		
		HydraProgram program = item.getProgram();
		if(program != null) {
		popup.getMenuInflater().inflate(R.menu.livetv_menu, menu);
			 if(ParentalControlHelper.isContentBlockedWatchNowOrTVL(program.getTvrat(),program.getMprat(), program.isTvShow(), context.getApplicationContext()) && (unblockedIndex != index)) 
				{
					//If content is blocked then hide the menu options
					menu.removeItem(R.id.menu_watch_here);
					menu.removeItem(R.id.menu_watch_on_tv);
					menu.removeItem(R.id.menu_record_episode);
					menu.removeItem(R.id.menu_record_series);
					menu.removeItem(R.id.menu_program_details);
					menu.removeItem(R.id.menu_add_to_favorites);
					menu.removeItem(R.id.menu_unlock);
				}else{
					// For unblocked content the unlock item is dropped, and the series-record item
					// is dropped when the program has no series id.
					menu.removeItem(R.id.menu_unlock);
					
					if(TextUtils.isEmpty(program.getSeriesId())){
						menu.removeItem(R.id.menu_record_series);
					}
					
					Program prog = LiveTVUtils.getProgramFromHydraChannel(item);
					DVRDataCache cache = FiosTVApplication.getDvrCache();
					// The DVR cache decides the episode action: Stop when the program is
					// recording, Delete when it is recorded, Record otherwise. Stop and Delete
					// also remove the series-record option.
					prog = cache.getActiveProgram(prog);
					MenuItem titleItem = menu.findItem(R.id.menu_record_episode);
					titleItem.setTitle(context.getResources().getString(R.string.ltv_menu_dvr_record_episode));
					if(prog != null){ 
						if(prog.isRecording()){
							titleItem.setTitle(context.getResources().getString(R.string.ltv_menu_dvr_record_stop)); 
							menu.removeItem(R.id.menu_record_series);
							
						}else if(prog.isRecorded()){
							titleItem.setTitle(context.getResources().getString(R.string.ltv_menu_dvr_record_delete));
							menu.removeItem(R.id.menu_record_series);

						} 
					}
					titleItem = menu.findItem(R.id.menu_add_to_favorites);
					// Favorite type 1 decides whether the item reads as add or remove.
					if( isChannelFavorite(item,1) ){
						titleItem.setTitle(context.getResources().getString(R.string.ltv_menu_remove_from_fav));
					}else{
						titleItem.setTitle(context.getResources().getString(R.string.ltv_menu_add_to_fav));
					}
			}if (AppUtils.isTabletXLargeDevice(context)) {
				menu.removeItem(R.id.menu_synopsis);
			}
			// convert every menu title with the Effra string helper
			for (int menuIndex = 0; menuIndex < menu.size(); menuIndex++) {
				MenuItem menuItem = menu.getItem(menuIndex);
				if (menuItem.getTitle() != null)
					menuItem.setTitle(CommonUtils.getEffraString(menuItem.getTitle()
							.toString()));
			}
		}
		return popup;
	}

	/**
	 * Convert Hydra channel to EPG Channel
	 * @param channel
	 * @return
	 */
	public static EPGChannel getRecentChannelFromHydraChannel(HydraChannel channel){
		EPGChannel epgChannel = null;
		if (channel == null) {
		} else {
			epgChannel = new EPGChannel();
			epgChannel.setNumber(channel.getNumber());
			epgChannel.setRecentWatchedTime(channel.getRecentWatchedTime());
	 
		}
		return epgChannel;
	}
	/**
	 * Create Program Object from Dashboard OnNow Object
	 * @param mDashBoardWatchOnNowItem
	 * @return
	 */
	public static Program getProgramFromDashboardOnNow(DashBoardWatchOnNowItem mDashBoardWatchOnNowItem) {
		
		// Always returns a Program, which is empty when the item is null. The in-home and
		// out-of-home branches fill the same fields and differ only in the out-of-home flag. The
		// channel number comes from the item first and falls back to the TVL channel looked up by
		// service id.
		boolean isIH = Blackboard.getInstance().isDeviceInHome();
		TVLChannelManager tvlChannelManager = TVLChannelManager.getInstance();
		TVLChannel tvlChannel = mDashBoardWatchOnNowItem != null ? tvlChannelManager.getChannel(mDashBoardWatchOnNowItem.getFiosServiceId()) : null;
		
		Program program = new Program();
		if(mDashBoardWatchOnNowItem != null) {
			if (isIH) {
				program.setChannelName(mDashBoardWatchOnNowItem.getChannelname());
				
				if (tvlChannel != null && !TextUtils.isEmpty(tvlChannel.getAfsid())) {
					program.setActualServiceId(tvlChannel.getAfsid());
				}
				program.setFiosId(mDashBoardWatchOnNowItem.getFiosid());
				program.setName(mDashBoardWatchOnNowItem.getTitle());
				program.setChannelName(mDashBoardWatchOnNowItem.getChannelname());
				program.setType(mDashBoardWatchOnNowItem.getContenttype());
				
				program.setOutOfHome(false);
				
				if(mDashBoardWatchOnNowItem.getChannelnumber() != null){
					program.setChannelNumber(Integer.parseInt(mDashBoardWatchOnNowItem.getChannelnumber()));
				}else if (tvlChannel != null && !TextUtils.isEmpty(tvlChannel.getNum())){
					program.setChannelNumber(Integer.parseInt(tvlChannel.getNum()));
				}
			}else {
				program.setChannelName(mDashBoardWatchOnNowItem.getChannelname());
				
				if( mDashBoardWatchOnNowItem.getChannelnumber() != null){
					program.setChannelNumber(Integer.parseInt(mDashBoardWatchOnNowItem.getChannelnumber()));
				}else if (tvlChannel != null && !TextUtils.isEmpty(tvlChannel.getNum())) {
					program.setChannelNumber(Integer.parseInt(tvlChannel.getNum()));
				}
				if (tvlChannel != null && !TextUtils.isEmpty(tvlChannel.getAfsid())) {
					program.setActualServiceId(tvlChannel.getAfsid());
				}
				program.setFiosId(mDashBoardWatchOnNowItem.getFiosid());
				program.setName(mDashBoardWatchOnNowItem.getTitle());
				program.setChannelName(mDashBoardWatchOnNowItem.getChannelname());
				program.setType(mDashBoardWatchOnNowItem.getContenttype());
				
				program.setOutOfHome(true);
			}
		}
		
		return program;
	}
	
	/**
	 * Returns a random delay in [offset, time to the next boundary). For example, with 18 minutes
	 * (1080000) left and an offset of 300000, the spread is 780000, so the result falls between
	 * 300000 and 1079999. If the offset is greater than the time left, the result is 0; if the two
	 * are equal, the offset is returned.
	 */
	public static int getTimeToFetchProgramNextLiveTVSlot(int timeToFetchProgramNextLiveTVSlot) {
		//Adds a random delay before the next slot starts
		int time = getTimeToUpdateLiveTVNextUI() - timeToFetchProgramNextLiveTVSlot ;
		int randomInterval = time;
		if(randomInterval < 0) {
			time = 0;
			} else {
				Random numberGenerator = new Random();
				int random = randomInterval > 0 ? numberGenerator.nextInt(randomInterval) : 0;
				time = (timeToFetchProgramNextLiveTVSlot + random);
			}
			return time;
	}
	
}
