package com.ralsadex.guideon.overseas.dao.live.impl.response;

/**
 * One entry of GetIpgCategory: the results key as type and its value as category.
 */
public class Category {
    private String type;
    private String category;

    public void setType(String type) {
        this.type = type;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
