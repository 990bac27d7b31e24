/*
 * Wraps an array of Image posters; the setter keeps the array reference it is given, and toString
 * prints its elements.
 */
package com.ralsadex.guideon.overseas.dao.live.impl.response;

import java.util.Arrays;

public class WikiCover {
    private Image[] poster;

    @Override
    public String toString() {
        return "WikiCover [poster=" + Arrays.toString(poster) + "]";
    }

    public Image[] getPoster() {
        return poster;
    }

    public void setPoster(Image[] poster) {
        this.poster = poster;
    }


}
