/*
 * Serves as the shared param of the request actions: each request sets only the fields it needs,
 * and the rest stay null so Gson leaves them out. Paging values are kept as text and so go out as
 * JSON strings, not numbers. The array and Vector setters keep the caller's object itself, so
 * later changes to it show up in the request.
 */
package com.ralsadex.guideon.overseas.dao.live.impl.bean;

import com.ralsadex.guideon.bean.ReportChannelBean;

import java.util.Vector;

/**
 * The param of a request; Gson writes only the fields that are set, under their own names.
 */
public class Param {
    private String page;
    private String pagesize;
    private String ipgcategory_l1;
    private String searchString;
    /**
     * An array, so the key is written as a JSON array even with one channel.
     */
    private String[] tvchannel_id;
    private String timearea;
    private String timezone;
    private String type;
    private String series_id;
    private String program_title;
    private String program_id;
    /**
     * Also an array, written as a JSON array of ids.
     */
    private String[] contributor_id;
    private String country;
    private String version;
    /**
     * Each element goes out as a nested object keyed by ReportChannelBean's field names.
     */
    private Vector<ReportChannelBean> channelList;

    public void setPage(String page) {
        this.page = page;
    }

    public void setPagesize(String pagesize) {
        this.pagesize = pagesize;
    }

    public void setIpgcategory_l1(String ipgcategory_l1) {
        this.ipgcategory_l1 = ipgcategory_l1;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }

    public void setTvchannel_id(String[] tvchannel_id) {
        this.tvchannel_id = tvchannel_id;
    }

    public void setTimearea(String timearea) {
        this.timearea = timearea;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSeries_id(String series_id) {
        this.series_id = series_id;
    }

    public void setProgram_title(String program_title) {
        this.program_title = program_title;
    }

    public void setProgram_id(String program_id) {
        this.program_id = program_id;
    }

    public void setContributor_id(String[] contributor_id) {
        this.contributor_id = contributor_id;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setChannelList(Vector<ReportChannelBean> channelList) {
        this.channelList = channelList;
    }
}
