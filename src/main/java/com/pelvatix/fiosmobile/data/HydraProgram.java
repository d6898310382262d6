/*
 * Holds one program's guide data as short-named string fields and turns a few of them into derived
 * values on request. The stim and etim times are kept as raw longs whose decimal digits follow
 * DT_FORMAT. getStartTime and getEndTime parse them in GMT into epoch milliseconds on every call,
 * and the converted getters pass those milliseconds on to CommonUtils. The cc and isNew flags stay
 * as text and count as true only when equal to "Y". Poster URLs are built lazily from cat, serid
 * or fid and a master config template, then cached per width in two fields.
 */
package com.pelvatix.fiosmobile.data;

import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class HydraProgram implements Serializable {

	private static final String TAG = HydraProgram.class.getSimpleName();
	private String Id;
	private String actr;
	private String adlt;
	private String audflg;
	private String cat;
	private String cc;
	private String desc;
	private String dir;
	private String dvsFlag;
	private String epttl;
	private String genre;
	private String isNew;
	private String mprat;
	private String relyr;
	private String rpt;
	private String serid;
	private String ttl;
	private String tvrat;
	private String upnext;
	private String fid;
	/**
	 * Cache for getChannelPosterUrl(1), with the next field doing the same for width 2. Each stays
	 * null until first requested and is not rebuilt if cat, serid or fid change afterwards.
	 */
	private String channelPosterUrl;
	private String channelPosterUrlForSplitView;
	private boolean isProtected;
	private boolean inConflict;
	private boolean scheduled;
	private boolean recorded;
	private boolean recording;
	private boolean seriesRecorded;
	/**
	 * These are not epoch millis: parseStringDateToLong reads the decimal digits of each value as
	 * DT_FORMAT. A setter must therefore get a 14-digit number laid out as year, month, day, hour,
	 * minute and second.
	 */
	private long etim;
	private long stim;

	protected static final String DT_FORMAT = "yyyyMMddHHmmss";

	public String getId() {
		return Id;
	}

	public void setId(String Id) {
		this.Id = Id;
	}

	public String getActors() {
		return actr;
	}

	public void setActr(String actr) {
		this.actr = actr;
	}

	public String getAdlt() {
		return adlt;
	}

	public void setAdlt(String adlt) {
		this.adlt = adlt;
	}

	public String getAudioflag() {
		return audflg;
	}

	public void setAudflg(String audflg) {
		this.audflg = audflg;
	}

	public String getCategory() {
		return cat;
	}

	public void setCat(String cat) {
		this.cat = cat;
	}

	/**
	 * Only the exact, case-sensitive string "Y" gives true; null, "y" or any other value gives
	 * false.
	 */
	public boolean isCC() {
		if ("Y".equals(cc)) {
			return true;
		} else {
			return false;
		}
	}

	public void setCc(String cc) {
		this.cc = cc;
	}

	public String getDescription() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDirector() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public String getDvsFlag() {
		return dvsFlag;
	}

	public void setDvsFlag(String dvsFlag) {
		this.dvsFlag = dvsFlag;
	}

	public String getEpisodeTitle() {
		return epttl;
	}

	public void setEpttl(String epttl) {
		this.epttl = epttl;
	}

	public long getEndTime() {
		return parseStringDateToLong(String.valueOf(etim));
	}
	
	/**
	 * Passes the parsed milliseconds, not the raw etim digits, to CommonUtils.convertTime.
	 */
	public String getConvertedEndTime() {
		return CommonUtils.convertTime(getEndTime());
	}
	
	public void setEtim(long etim) {
		this.etim = etim;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getGenre() {
		return genre;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	/**
	 * Same rule as isCC: only "Y" counts as new.
	 */
	public boolean isNew() {
		if ("Y".equals(isNew)) {
			return true;
		} else {
			return false;
		}
	}

	public void setIsNew(String isNew) {
		this.isNew = isNew;
	}

	public String getMprat() {
		return mprat;
	}

	public void setMprat(String mprat) {
		this.mprat = mprat;
	}

	public String getReleaseYear() {
		return relyr;
	}

	public void setRelyr(String relyr) {
		this.relyr = relyr;
	}

	public String getRpt() {
		return rpt;
	}

	public void setRpt(String rpt) {
		this.rpt = rpt;
	}

	public String getSeriesId() {
		return serid;
	}

	public void setSerid(String serid) {
		this.serid = serid;
	}

	public String getConvertedStartTime(){
		return CommonUtils.convertTime(getStartTime());
	}

	public long getStartTime() {
		return parseStringDateToLong(String.valueOf(stim));
	}

	public void setStim(long stim) {
		this.stim = stim;
	}

	public String getTitle() {
		return ttl;
	}

	public void setTtl(String ttl) {
		this.ttl = ttl;
	}

	public String getTvrat() {
		return tvrat;
	}

	public void setTvrat(String tvrat) {
		this.tvrat = tvrat;
	}

	public String getUpnext() {
		return upnext;
	}

	public void setUpnext(String upnext) {
		this.upnext = upnext;
	}

	/**
	 * Any category other than "Movies", compared ignoring case, counts as a TV show, and that
	 * includes a null or empty cat.
	 */
	public boolean isTvShow() {
		if ("Movies".equalsIgnoreCase(cat) == false) {
			return true;
		}
		return false;
	}

	/**
	 * Builds a new SimpleDateFormat on each call, so no formatter state is shared between calls.
	 * On ParseException it returns the current time instead of failing, so an unreadable value
	 * looks like a program at the present moment.
	 */
	protected long parseStringDateToLong(String stimeEtime) {
		long timeEtime = 0;
		SimpleDateFormat sdf = new SimpleDateFormat(DT_FORMAT);
		// GMT makes the digits read as UTC whatever the device time zone is.
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		try {
			Date dt = sdf.parse(stimeEtime);
			timeEtime = dt.getTime();
		} catch (ParseException pe) {
			timeEtime = (new Date()).getTime();
		}
		return timeEtime;
	}

	public boolean isRecording() {
		return recording;
	}

	public void setRecording(boolean recording) {
		this.recording = recording;
	}

	public boolean isSeriesRecorded() {
		return seriesRecorded;
	}

	public void setSeriesRecorded(boolean seriesRecorded) {
		this.seriesRecorded = seriesRecorded;
	}
	
	public boolean isRecorded() {
		return recorded;
	}

	public void setRecorded(boolean recorded) {
		this.recorded = recorded;
	}

	public boolean isScheduled() {
		return scheduled;
	}

	public void setScheduled(boolean scheduled) {
		this.scheduled = scheduled;
	}

	public boolean isInConflict() {
		return inConflict;
	}

	public void setInConflict(boolean inConflict) {
		this.inConflict = inConflict;
	}

	public boolean isProtected() {
		return isProtected;
	}

	public void setProtected(boolean isProtected) {
		this.isProtected = isProtected;
	}

	/**
	 * Width 1 selects the normal poster and 2 the split view poster; any other value matches no
	 * case and returns null. A null build result (empty cat) is not cached, so the next call tries
	 * getPosterUrlSuffix again.
	 */
	public String getChannelPosterUrl(int channelPosterWidth) {
		String posterUrlRequested = null;
		switch (channelPosterWidth) {
		case 1:
			if (null == channelPosterUrl) {
				channelPosterUrl = getPosterUrlSuffix(1);
				MsvLog.d("POSTER_URL", channelPosterUrl);
			}
			posterUrlRequested = channelPosterUrl;

			break;

		case 2:
			if (null == channelPosterUrlForSplitView) {
				channelPosterUrlForSplitView = getPosterUrlSuffix(2);
				MsvLog.d("POSTER_URL_FOR_SPLIT_VIEW", channelPosterUrlForSplitView);
			}

			posterUrlRequested = channelPosterUrlForSplitView;
			break;
		}

		return posterUrlRequested;
	}

	/**
	 * Method to generate the poster URL Suffix to download the program poster
	 * image. This function will be used to either download the poster with
	 * normal width or poster with split view width
	 * 
	 * @param channelPosterWidth specifies if the poster URL suffix needs to be
	 *            generated for normal poster width or split view poster width
	 *            Normal(H) or Split (V)
	 * @return returns the generated suffix for requested poster width
	 */
	private String getPosterUrlSuffix(int channelPosterWidth) {
		String posterUrlSuffix;
		posterUrlSuffix = "";
		// With no category the method returns null, which getChannelPosterUrl leaves uncached.
		if (!TextUtils.isEmpty(cat)) {
			String category = null;
			String orientation = null;
			String size = null;
			String imageName = null;
			// Only "movies" in any letter case maps to Movies; every other category maps to
			// TVShows.
			if ("movies".equalsIgnoreCase(cat)) {
				category = "Movies";
			} else {
				category = "TVShows";
			}

			orientation = "H";
			size = "Lrg";
			// Width 2 changes only the orientation to V; size stays Lrg for both widths.
			if (2 == channelPosterWidth) {
				orientation = "V";
				size = "Lrg";
			}

			// Serid is used as channelPosterURL name
			if (!TextUtils.isEmpty(serid)) {
				imageName = serid;
				MsvLog.d(TAG, "channel serid for poster URL = " + serid);

			} else {
				// if serid is not present, fid is used as channelPosterURL name
				imageName = fid;
				MsvLog.d(TAG, "Channel serid not available,channel fid for poster URL = " + fid);

			}
			// append .jpg at the end of the posterURL name
			if (!TextUtils.isEmpty(imageName)) {
				imageName = String.format("%s%s", imageName, ".jpg");
			}

			// The bootstrap template is filled positionally with category, orientation and size.
			// For example, cat "Movies", width 2 and serid "S1" give format(template, "Movies",
			// "V", "Lrg") with "S1.jpg" appended.
			String formatter = MasterConfigUtils.getBootStrapStringPropertyValue(FiosTVApplication.getAppContext(),
					"hydra_poster_base_url_4_1");
			if (!TextUtils.isEmpty(formatter)) {
				try {
					posterUrlSuffix = String.format(formatter, category, orientation, size);
				} catch (Exception exception) {
					Crashlytics.logException(exception);
					MsvLog.v(TAG, "Exception in poster url");
				}
			}
			// If serid and fid are both empty, no image name is added. The result is then the
			// formatted template alone, or "" when the template is missing too.
			if (!TextUtils.isEmpty(imageName)) {
				posterUrlSuffix += imageName;
			}

		} else {
			// posterUrlSuffix is null, if category is not present in the
			// program information
			posterUrlSuffix = null;
		}
		return posterUrlSuffix;
	}

}
