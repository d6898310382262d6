/*
 * Declares paired getters and setters for a media item. Text values such as id, title, tags and
 * the avail and expire dates are typed as plain strings. Nested model objects include Thumbnails,
 * Duration, Airdates, Season, Show, Stores, Cues and Assets, along with a list of Promo entries
 * and a boolean sub-window flag. Callers can read and fill all these fields on any implementing
 * class through this single type. The interface holds no logic, so any defaults, null handling or
 * date checks belong to the implementing classes.
 */
package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.util.ArrayList;

public interface MediaTypeInterface {

	public void setDescription(String description);

	public String getDescription();

	public void setLongdescription(String longDescription);

	public String getLongdescription();

	public void setUrl(String url);

	public String getUrl();

	public void setId(String id);

	public String getId();

	public void setLegacyid(String legacyId);

	public String getLegacyid();

	public void setTmsid(String tmsid);

	public String getTmsid();

	public void setTitle(String title);

	public String getTitle();

	public void setThumbnails(Thumbnails thumbnails);

	public Thumbnails getThumbnails();

	public void setTags(String tags);

	public String getTags();

	public void setDuration(Duration duration);

	public Duration getDuration();

	public void setKeywords(String keywords);

	public String getKeywords();

	public void setNumber(String number);

	public String getNumber();

	public void setAvaildate(String availdate);

	public String getAvaildate();

	public void setExpiredate(String expiredate);

	public String getExpiredate();

	public void setAirdates(Airdates airdates);

	public Airdates getAirdates();

	public void setType(String type);

	public String getType();

	public void setSeason(Season season);

	public Season getSeason();

	public void setShow(Show show);

	public Show getShow();

	public void setStores(Stores stores);

	public Stores getStores();

	public void setTrackcode(TrackCode trackCode);

	public TrackCode getTrackcode();

	public void setAdtarget(AdTarget adtarget);

	public AdTarget getAdtarget();

	public void setClosedcaption(ClosedCaption closeCaption);

	public ClosedCaption getClosedcaption();

	/**
	 * The list type is ArrayList, not List, so an implementation must accept and return that
	 * concrete class.
	 */
	public void setPromos(ArrayList<Promo> promos);

	public ArrayList<Promo> getPromos();

	public void setCues(Cues cues);

	public Cues getCues();
	
	public void setAssets(Assets assets);
	
	public Assets getAssets();

	/**
	 * Implementations must declare setInSubWindon and isInSubWindon with exactly these names to
	 * satisfy the interface.
	 */
	public void setInSubWindon(boolean isSubWindow);

	public boolean isInSubWindon();

}
