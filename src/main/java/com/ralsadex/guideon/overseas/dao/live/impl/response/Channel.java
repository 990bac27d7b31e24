/*
 * Holds one channel's fields as a serializable bean with plain getters and setters and a toString
 * that prints every field. EPGDBAPI fills one from the favourite channel table, setting the id,
 * name, ccid, logo flag and a two-image logo list, and reads those same fields when storing a
 * channel; it does not store the remaining fields. Boolean accessors drop the field's "is" prefix,
 * so for example setHaveLogo writes isHaveLogo.
 */
package com.ralsadex.guideon.overseas.dao.live.impl.response;

import java.io.Serializable;
import java.util.Vector;

public class Channel implements Serializable {
    /**
     * channel实体类
     */
    private static final long serialVersionUID = 5920252830797919180L;
    private boolean fav;
    private String channelId;
    private String channelName;
    private String channelNameshort;
    private boolean isHaveTvAiring;
    private String type;
    /**
     * Stored by EPGDBAPI in the tv_channel_id column and read back from it; that code does not
     * touch the tvchannel_id field below.
     */
    private String ccid;
    private boolean isHaveLogo;
    private String tvchannel_id;
    private String logicNumber;
    /**
     * When storing, EPGDBAPI keeps only entries whose size is "110" or "220", and when reading it
     * rebuilds exactly those two.
     */
    private Vector<Image> logo;

    /**
     * Sets fav to false explicitly; every other field starts as null or false.
     */
    public Channel() {
        this.fav = false;
    }

    @Override
    public String toString() {
        return "Channel [fav=" + fav + ", channelId=" + channelId + ", channelName="
                + channelName + ", channelNameshort=" + channelNameshort + ", isHaveTvAiring="
                + isHaveTvAiring + ", type=" + type + ", ccid=" + ccid + ", isHaveLogo="
                + isHaveLogo + ", tvchannel_id=" + tvchannel_id + ", logicNumber=" + logicNumber
                + ", logo=" + logo + "]";
    }

    public String getCcid() {
        return ccid;
    }

    public void setCcid(String ccid) {
        this.ccid = ccid;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }


    public String getChannelNameshort() {
        return channelNameshort;
    }

    public void setChannelNameshort(String channelNameshort) {
        this.channelNameshort = channelNameshort;
    }

    public boolean isHaveTvAiring() {
        return isHaveTvAiring;
    }

    public void setHaveTvAiring(boolean isHaveTvAiring) {
        this.isHaveTvAiring = isHaveTvAiring;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isHaveLogo() {
        return isHaveLogo;
    }

    public void setHaveLogo(boolean isHaveLogo) {
        this.isHaveLogo = isHaveLogo;
    }

    public String getLogicNumber() {
        return logicNumber;
    }

    public void setLogicNumber(String logicNumber) {
        this.logicNumber = logicNumber;
    }

    public Vector<Image> getLogo() {
        return logo;
    }

    public void setLogo(Vector<Image> logo) {
        this.logo = logo;
    }

    /**
     * Static, so it returns the class constant rather than any per-instance value.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public boolean isFav() {
        return fav;
    }

    public void setFav(boolean fav) {
        this.fav = fav;
    }

    public String getTvchannel_id() {
        return tvchannel_id;
    }

    public void setTvchannel_id(String tvchannel_id) {
        this.tvchannel_id = tvchannel_id;
    }

}
