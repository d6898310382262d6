/*
 * Binds a show element: five string attributes, several text elements, and optional nested
 * thumbnails, fullepisodes, clips, trackcode and categories objects. Every member is optional, so
 * any of them reads as null when missing. Each accessor returns its field unchanged except
 * getDaypart, which translates one value on the way out.
 */
package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "show", strict = false)
public class Show implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * One annotation covers all five fields, each read from the attribute of the same name.
	 */
	@Attribute(required = false)
	private String id, type, brand, tmsid, twitter;
	
	/**
	 * Each of these five is the text of a child element named like the field.
	 */
	@Element(required = false)
	private String title, description, daypart, tunein, genre;

    /**
     * Read from the prefix element, although the field is named showPrefix.
     */
    @Element(name = "prefix", required = false)
    private String showPrefix;
	
	@Element(required = false)
	private Thumbnails thumbnails;
	
	/**
	 * A single text value, separate from the nested categories object below.
	 */
	@Element(required = false)
	private String category;

	
	@Element(required = false)
	private Fullepisodes fullepisodes;
	
	@Element(required = false)
	private Clips clips;
	
	@Element(required = false)
	private TrackCode trackcode;
	
	@Element(required = false)
	private Categories categories;

	public Categories getCategories() {
		return categories;
	}

	public void setCategories(Categories categories) {
		this.categories = categories;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getTmsid() {
		return tmsid;
	}

	public void setTmsid(String tmsid) {
		this.tmsid = tmsid;
	}

	public String getTwitter() {
		return twitter;
	}

	public void setTwitter(String twitter) {
		this.twitter = twitter;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	/**
	 * Trims and ignores case only for the test. So " PrimeTime " returns "evening", while "daytime
	 * " or null come back exactly as stored. The field itself is never rewritten.
	 */
	public String getDaypart() {
		if (daypart != null && daypart.trim().equalsIgnoreCase("primetime")) {
			return "evening";
		} else {
			return daypart;
		}
	}
	
	public void setDaypart(String daypart) {
		this.daypart = daypart;
	}
	
	public Thumbnails getThumbnails() {
		return thumbnails;
	}
	
	public void setThumbnails(Thumbnails thumbnails) {
		this.thumbnails = thumbnails;
	}
	
	public String getTunein() {
		return tunein;
	}
	
	public void setTunein(String tunein) {
		this.tunein = tunein;
	}
	
	public Fullepisodes getFullepisodes() {
		return fullepisodes;
	}
	
	public void setFullepisodes(Fullepisodes fullepisodes) {
		this.fullepisodes = fullepisodes;
	}

	public Clips getClips() {
		return clips;
	}

	public void setClips(Clips clips) {
		this.clips = clips;
	}

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getShowPrefix() {
        return showPrefix;
    }

    public void setShowPrefix(String showPrefix) {
        this.showPrefix = showPrefix;
    }

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public TrackCode getTrackcode() {
		return trackcode;
	}

	public void setTrackcode(TrackCode trackcode) {
		this.trackcode = trackcode;
	}
}
