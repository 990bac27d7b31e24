/*
 * Carries one channel's identifiers, type, logical number and name into a request: callers fill it
 * through the setters, and Gson reads the private fields directly, since there are no getters.
 */
package com.ralsadex.guideon.bean;

/**
 * One TV channel as ReportChannelList reports it; Gson writes the fields as its keys.
 */
public class ReportChannelBean {
    /**
     * All fields are text, so numeric values are written as JSON strings.
     */
    private String channelid;
    private String channeltype;
    private String logicnumber;
    private String name;
    private String onid;
    private String sid;
    private String tsid;

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public void setChanneltype(String channeltype) {
        this.channeltype = channeltype;
    }

    public void setLogicnumber(String logicnumber) {
        this.logicnumber = logicnumber;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnid(String onid) {
        this.onid = onid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setTsid(String tsid) {
        this.tsid = tsid;
    }
}
