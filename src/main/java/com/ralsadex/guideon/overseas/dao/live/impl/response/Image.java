package com.ralsadex.guideon.overseas.dao.live.impl.response;

import java.io.Serializable;

/**
 * One image of an answer: its type (SMALL, LARGE, ...) or, for a logo, its size, and its url.
 */
public class Image implements Serializable {
    /**
     * A fixed value, so serialized copies stay readable after changes to the class that keep the
     * fields compatible. Change it when a change should break old copies.
     */
    private static final long serialVersionUID = 1L;
    private String type;
    private String size;
    private String url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
