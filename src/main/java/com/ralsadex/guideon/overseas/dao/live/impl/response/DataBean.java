/*
 * Collects one list answer for its caller: the error, the counts and paging, the channel and
 * programme versions, and the entries. It is filled and read through its accessors only; page and
 * totalpage can be set, but this class offers no way to read them.
 */
package com.ralsadex.guideon.overseas.dao.live.impl.response;

import java.util.Vector;

/**
 * The answer of a list request: its error, counts, versions and the parsed entries.
 */
public class DataBean {
    private Error error;
    private int num;
    private int total;
    private int page;
    private int totalpage;
    private String channelVersion;
    private String programVersion;
    /**
     * Typed as Object so that one bean fits every list request; a reader casts each entry to the
     * type its request yields.
     */
    private Vector<Object> objectVector;

    public Error getError() {
        return error;
    }

    public void setError(Error error) {
        this.error = error;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setTotalpage(int totalpage) {
        this.totalpage = totalpage;
    }

    public String getChannelVersion() {
        return channelVersion;
    }

    public void setChannelVersion(String channelVersion) {
        this.channelVersion = channelVersion;
    }

    public String getProgramVersion() {
        return programVersion;
    }

    public void setProgramVersion(String programVersion) {
        this.programVersion = programVersion;
    }

    public Vector<Object> getObjectVector() {
        return objectVector;
    }

    public void setObjectVector(Vector<Object> objectVector) {
        this.objectVector = objectVector;
    }
}
