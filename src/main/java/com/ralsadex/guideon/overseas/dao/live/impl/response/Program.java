/*
 * Holds one programme's data behind plain accessors: text ids, names and epoch-second times, the
 * channel logo and programme images, and the people. Getters hand out the held Vectors and arrays
 * themselves, so a caller that changes them changes this programme.
 */
package com.ralsadex.guideon.overseas.dao.live.impl.response;

import java.util.Vector;

/**
 * One programme of an answer; times are epoch seconds as text.
 */
public class Program {
    private String programId;
    private String ccId;
    private String programName;
    /**
     * Two channel identifiers are kept side by side, each with its own accessors; neither is
     * derived from the other here.
     */
    private String channelId;
    private String tvchannel_id;
    private String description;
    /**
     * Start and end are text, so comparing or sorting programmes by time needs them parsed to
     * numbers first; as strings, "999" sorts after "1000".
     */
    private String startTime;
    private String endTime;
    private String programCategory;
    private String channelName;
    /**
     * seriesId and contributorIds have getters but no setters, so they stay null unless something
     * writes the fields directly, as Gson's reflection does.
     */
    private String seriesId;
    private String[] contributorIds;
    /**
     * haveLogo and director can be set, but this class gives no way to read them.
     */
    private boolean haveLogo;
    /**
     * Logo images carry a size rather than a type, per Image.
     */
    private Vector<Image> channelLogo;
    private Vector<Image> imgVector;
    private Vector<Person> director;
    private Vector<Person> actor;
    /**
     * Defaults to 0 until set; storing it does not order anything by itself.
     */
    private int sort;

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public String getCcId() {
        return ccId;
    }

    public void setCcId(String ccId) {
        this.ccId = ccId;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getTvchannel_id() {
        return tvchannel_id;
    }

    public void setTvchannel_id(String tvchannel_id) {
        this.tvchannel_id = tvchannel_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getProgramCategory() {
        return programCategory;
    }

    public void setProgramCategory(String programCategory) {
        this.programCategory = programCategory;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public String[] getContributorIds() {
        return contributorIds;
    }

    public void setHaveLogo(boolean haveLogo) {
        this.haveLogo = haveLogo;
    }

    public Vector<Image> getChannelLogo() {
        return channelLogo;
    }

    public void setChannelLogo(Vector<Image> channelLogo) {
        this.channelLogo = channelLogo;
    }

    public Vector<Image> getImgVector() {
        return imgVector;
    }

    public void setImgVector(Vector<Image> imgVector) {
        this.imgVector = imgVector;
    }

    public void setDirector(Vector<Person> director) {
        this.director = director;
    }

    public Vector<Person> getActor() {
        return actor;
    }

    public void setActor(Vector<Person> actor) {
        this.actor = actor;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
