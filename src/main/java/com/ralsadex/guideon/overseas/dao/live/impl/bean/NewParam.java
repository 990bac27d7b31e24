package com.ralsadex.guideon.overseas.dao.live.impl.bean;

/**
 * The param of GetAssignChannelProgram; Gson writes the fields as its keys (times are epoch seconds).
 */
public class NewParam {
    /**
     * The underscored names are the JSON keys. The times are text, so Gson writes them as quoted
     * strings.
     */
    private String tvchannel_id;
    private String start_time;
    private String end_time;

    public void setTvchannel_id(String tvchannel_id) {
        this.tvchannel_id = tvchannel_id;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
}
