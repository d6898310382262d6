/*
 * Models a search response read by Gson: the status code and description, total and "avail" counts
 * for channels, titles and people, lists of channels, people and titles, and separate live TV and
 * VOD sections. Each nested section has its own count and its own list of titles. The class only
 * stores and returns values, and nothing computes one field from another.
 */
package com.pelvatix.fiosmobile.mm.msv.data;

import com.google.gson.annotations.SerializedName;
import com.pelvatix.fiosmobile.data.ResponseData;

import java.util.ArrayList;

public class SearchDataModel extends ResponseData {
    private int statuscode;

    private String statusdescription;

    /**
     * Fields without SerializedName bind to JSON keys of the same name, so the key must read
     * exactly "availchancount". A missing key leaves 0, which looks the same as a reported zero.
     */
    private int channelscount;

    private int availchancount;

    private int availtitlescount;

    private int titlescount;

    private int peoplescount;

    private int availpplcount;

    /**
     * A list stays null rather than empty when its key is missing, so callers need a null check
     * before iterating.
     */
    @SerializedName("channels")
    private ArrayList<SearchChannel> searchChannels;

    @SerializedName("people")
    private ArrayList<People> searchPeoplesContent;

    @SerializedName("titles")
    private ArrayList<DashboardDataModel> searchTitleContent;

    /**
     * "livetv" and "vod" are JSON objects, not arrays, and each maps to one nested instance.
     */
    @SerializedName("livetv")
    private LiveTVContent liveTvContent;

    @SerializedName("vod")
    private VODcontent vodContent;

    public int getStatuscode() {
        return statuscode;
    }

    public void setStatuscode(int statuscode) {
        this.statuscode = statuscode;
    }

    public String getStatusdescription() {
        return statusdescription;
    }

    public void setStatusdescription(String statusdescription) {
        this.statusdescription = statusdescription;
    }

    public int getChannelscount() {
        return channelscount;
    }

    public void setChannelscount(int channelscount) {
        this.channelscount = channelscount;
    }

    public int getAvailchancount() {
        return availchancount;
    }

    public void setAvailchancount(int availchancount) {
        this.availchancount = availchancount;
    }

    public ArrayList<SearchChannel> getSearchChannels() {
        return searchChannels;
    }

    public void setSearchChannels(ArrayList<SearchChannel> searchChannels) {
        this.searchChannels = searchChannels;
    }

    public ArrayList<DashboardDataModel> getSearchTitleContent() {
        return searchTitleContent;
    }

    /**
     * Setters keep the given list reference without copying it.
     */
    public void setSearchTitleContent(ArrayList<DashboardDataModel> searchTitleContent) {
        this.searchTitleContent = searchTitleContent;
    }

    public int getTitlescount() {
        return titlescount;
    }

    public void setTitlescount(int titlescount) {
        this.titlescount = titlescount;
    }

    public int getAvailtitlescount() {
        return availtitlescount;
    }

    public void setAvailtitlescount(int availtitlescount) {
        this.availtitlescount = availtitlescount;
    }

    public ArrayList<People> getSearchPeoplesContent() {
        return searchPeoplesContent;
    }

    public void setSearchPeoplesContent(ArrayList<People> searchPeoplesContent) {
        this.searchPeoplesContent = searchPeoplesContent;
    }

    public int getPeoplescount() {
        return peoplescount;
    }

    public void setPeoplescount(int peoplescount) {
        this.peoplescount = peoplescount;
    }

    public int getAvailpplcount() {
        return availpplcount;
    }

    public void setAvailpplcount(int availpplcount) {
        this.availpplcount = availpplcount;
    }

    public LiveTVContent getLiveTvContent() {
        return liveTvContent;
    }

    public void setLiveTvContent(LiveTVContent liveTvContent) {
        this.liveTvContent = liveTvContent;
    }

    public VODcontent getVodContent() {
        return vodContent;
    }

    public void setVodContent(VODcontent vodContent) {
        this.vodContent = vodContent;
    }

    /**
     * LiveTVContent is a non-static inner class, so code creating one needs an enclosing
     * SearchDataModel, as in outer.new LiveTVContent().
     */
    public class LiveTVContent extends ResponseData {
        private int count;

        /**
         * The key "titles" also appears at the top level; each SerializedName applies only inside
         * its own class's JSON object, so the two lists do not mix.
         */
        @SerializedName("titles")
        private ArrayList<DashboardDataModel> searchLiveTvModels;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public ArrayList<DashboardDataModel> getSearchLiveTvModels() {
            return searchLiveTvModels;
        }

        public void setSearchLiveTvModels(ArrayList<DashboardDataModel> searchLiveTvModels) {
            this.searchLiveTvModels = searchLiveTvModels;
        }
    }

    public class VODcontent extends ResponseData {
        /**
         * The count is read as sent and is not tied to the size of searchVodModels.
         */
        private int count;

        @SerializedName("titles")
        private ArrayList<DashboardDataModel> searchVodModels;

        public ArrayList<DashboardDataModel> getSearchVodModels() {
            return searchVodModels;
        }

        public void setSearchVodModels(ArrayList<DashboardDataModel> searchVodModels) {
            this.searchVodModels = searchVodModels;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

}
