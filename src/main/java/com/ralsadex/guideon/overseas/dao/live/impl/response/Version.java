/*
 * Holds a channel-list version and a programme-list version as two strings, with getters, setters
 * and a toString that prints both; nothing here parses or compares them.
 */
package com.ralsadex.guideon.overseas.dao.live.impl.response;

public class Version {
    /**
     * version节点实体类
     */
    private String channelversion;
    private String programversion;

    @Override
    public String toString() {
        return "Version [channelversion=" + channelversion + ", programversion=" + programversion
                + "]";
    }

    public String getChannelversion() {
        return channelversion;
    }

    public void setChannelversion(String channelversion) {
        this.channelversion = channelversion;
    }

    public String getProgramversion() {
        return programversion;
    }

    public void setProgramversion(String programversion) {
        this.programversion = programversion;
    }
}
