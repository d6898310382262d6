/*
 * Represents one channel from the channel list: identifiers, call sign, stream and logo URLs,
 * "1"-coded flags and its programs. Programs are held both as a list and as a sorted concurrent
 * map keyed by a long. Channels sort, compare equal and hash by channel number alone. A 43-byte
 * bitmap records which 30-minute blocks of programs have been loaded, each counted in milliseconds
 * from a caller-supplied startingTime; markBlock sets bits and isBlockLoaded tests them, so both
 * calls must use the same startingTime. The logo URL is built once, on demand, and cached.
 */
package com.pelvatix.fiosmobile.data;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.utils.common.LiveTVUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentSkipListMap;

public class HydraChannel implements Comparable<HydraChannel>, Cloneable,
		Serializable {

	private String Id;
	private String afsid;
	private String csin;
	private String fsid;
	private String hd;
	private String livtv;
	private String lcl;
	private String dmurl;
	private String dpurl;
	private String dturl;
	private String ipurl;
	private String murl;
	private String surl;
	private String nam;
	private String ntwid;
	private int num;
	private String pm;
	private String purl;
	private String type;
	private int index;
	private String recentWatchedTime;
	private String token;
	private ArrayList<HydraProgram> programs;
	private static final long serialVersionUID = 1L;
	/**
	 * A ConcurrentSkipListMap keeps its entries sorted by key and allows concurrent access, unlike
	 * the ArrayList in programs; clearPrograms empties both.
	 */
	protected ConcurrentSkipListMap<Long, HydraProgram> programs2;
	private String channelLogoUrlComplete;

	private static final String ONE = "1";
	private HydraProgram program;
	byte[] loadedProgramsByBlock;
	/**
	 * 43 bytes give 344 blocks, so times up to 172 hours after startingTime can be tracked; later
	 * blocks are ignored.
	 */
	static final int numOfBytes = 43; // one bit per 30-minute block

	/**
	 * Starts with empty program collections and no blocks marked as loaded.
	 */
	public HydraChannel() {
		programs = new ArrayList<HydraProgram>();
		programs2 = new ConcurrentSkipListMap<Long, HydraProgram>();
		loadedProgramsByBlock = new byte[numOfBytes];
		clearBlock();
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		this.Id = id;
	}

	public String getAfsId() {
		return afsid;
	}

	public void setAfsid(String afsid) {
		this.afsid = afsid;
	}

	public String getCallSign() {
		return csin;
	}

	public void setCsin(String csin) {
		this.csin = csin;
	}

	public String getDRMMobileURL() {
		return dmurl;
	}

	public void setDmurl(String dmurl) {
		this.dmurl = dmurl;
	}

	public String getDpurl() {
		return dpurl;
	}

	public void setDpurl(String dpurl) {
		this.dpurl = dpurl;
	}

	public String getDRMTabletURL() {
		return dturl;
	}

	public void setDturl(String dturl) {
		this.dturl = dturl;
	}

	public String getFsid() {
		return fsid;
	}

	public void setFsid(String fsid) {
		this.fsid = fsid;
	}

	/**
	 * True only for the string "1"; null, "0" or "true" all give false. getLivtv and isLocal
	 * follow the same rule.
	 */
	public boolean isHD() {
		return hd == null ? false : ONE.equalsIgnoreCase(hd);
	}

	public void setHd(String hd) {
		this.hd = hd;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getIpurl() {
		return ipurl;
	}

	public void setIpurl(String ipurl) {
		this.ipurl = ipurl;
	}

	public boolean getLivtv() {
		return livtv == null ? false : ONE.equalsIgnoreCase(livtv);
	}

	public void setLivtv(String livtv) {
		this.livtv = livtv;
	}

	public String getMobileURL() {
		return murl;
	}

	public void setMurl(String murl) {
		this.murl = murl;
	}

	public String getName() {
		return nam;
	}

	public void setNam(String nam) {
		this.nam = nam;
	}

	public String getNtwid() {
		return ntwid;
	}

	public void setNtwid(String ntwid) {
		this.ntwid = ntwid;
	}

	public int getNumber() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getPm() {
		return pm;
	}

	public void setPm(String pm) {
		this.pm = pm;
	}

	public ArrayList<HydraProgram> getPrograms() {
		return programs;
	}

	public void setPrograms(ArrayList<HydraProgram> programs) {
		this.programs = programs;
	}

	public ConcurrentSkipListMap<Long, HydraProgram> getProgramsMap() {
		return programs2;
	}

	public void setProgramsMap(ConcurrentSkipListMap<Long, HydraProgram> programs) {
		programs2 = programs;
	}

	public String getPurl() {
		return purl;
	}

	public void setPurl(String purl) {
		this.purl = purl;
	}

	public String getStreamingURL() {
		return surl;
	}

	public void setSurl(String surl) {
		this.surl = surl;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isLocal() {
		return lcl == null ? false : ONE.equalsIgnoreCase(lcl);
	}

	public void setlcl(String lcl) {
		this.lcl = lcl;
	}

	/**
	 * The map is cleared only when the list is non-null.
	 */
	public void clearPrograms() {
		if (programs != null) {
			programs.clear();
			programs2.clear();
		}
	}

	/**
	 * Built from fsid and the shared logo suffix on the first call, then cached; later changes to
	 * fsid or to the suffix do not change the returned URL.
	 */
	public String getChannelLogoUrlComplete() {
		if (channelLogoUrlComplete == null) {
			channelLogoUrlComplete = LiveTVUtils.getChannelLogoThumbnailUrl(
					FiosTVApplication.getAppContext(), getFsid(),
					Blackboard.getInstance().getChannelLogoUrlSuffix());

		}
		return channelLogoUrlComplete;
	}

	public HydraProgram getProgram() {
		return program;
	}

	public void setProgram(HydraProgram program) {
		this.program = program;
	}

	public String getRecentWatchedTime() {
		return recentWatchedTime;
	}

	public void setRecentWatchedTime(String recentWatchedTime) {
		this.recentWatchedTime = recentWatchedTime;
	}

	@Override
	public int compareTo(HydraChannel hch) {
		// Sorts ascending by channel number, consistent with equals and hashCode, so channel 5
		// sorts before channel 12 (5 - 12 = -7).
		return this.num - hch.num;

	}

	// Block support
	public boolean isBlockLoaded(long time, long startingTime) {
		boolean isLoaded = false;
		// Integer division truncates toward zero, so a time 8,100,000 ms after startingTime gives
		// block 4, byte 0, mask 0x08. A time less than 30 minutes before startingTime also
		// truncates to block 0.
		int x = (int) ((time - startingTime) / 1800000);
		int byteNum = x / 8;
		byte block = (byte) (1 << (7 - (x % 8)));
		// Earlier times give either a negative byte index or a shifted mask that casts to zero, so
		// they report false, as do blocks past the end of the bitmap.
		if (byteNum < 0 || byteNum >= numOfBytes)
			return false;

		isLoaded = (loadedProgramsByBlock[byteNum] & block) != 0;
		return isLoaded;
	}

	// Inclusive fromTime, exclusive toTime
	public int markBlock(long fromTime, long toTime, long startingTime) {
		// Returns how many blocks were newly set: markBlock(start, start + 5,400,000, start) sets
		// blocks 0 to 2 (mask 0xE0 in byte 0) and returns 3, and repeating the call returns 0.
		// Out-of-range blocks are skipped and not counted.
		int markedBlocks = 0;
		int fromTimeIndex = (int) ((fromTime - startingTime) / 1800000);
		int toTimeIndex = (int) ((toTime - startingTime) / 1800000);
		for (int x = fromTimeIndex; x < toTimeIndex; x++) {

			int byteNum = x / 8;
			if (x < 0 || byteNum >= numOfBytes)
				continue;

			byte block = (byte) (1 << (7 - (x % 8)));
			if ((loadedProgramsByBlock[byteNum] & block) == 0) {
				loadedProgramsByBlock[byteNum] |= block;
				markedBlocks++;
			}
		}
		return markedBlocks;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		// Equality uses only the channel number, so two channels with the same number but
		// different names or URLs are equal.
		if (obj != null && obj instanceof HydraChannel) {
			HydraChannel c = (HydraChannel) obj;
			result = (num == c.num);
		}

		return result;
	}

	@Override
	public int hashCode() {
		// Hashing on num alone keeps this consistent with equals.
		return num;
	}

	private void clearBlock() {
		for (int i = 0; i < numOfBytes; ++i) {
			loadedProgramsByBlock[i] = 0;
		}
	}
}
