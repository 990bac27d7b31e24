/*
 * Holds one contributor entry; only the name can be read back, while the contributor id and image
 * reference are stored through setters and kept inside.
 */
package com.ralsadex.guideon.overseas.dao.live.impl.response;

/**
 * One director or actor of a programme detail.
 */
public class Person {
    private String contributorId;
    private String name;
    private String img;

    public void setContributorId(String contributorId) {
        this.contributorId = contributorId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
