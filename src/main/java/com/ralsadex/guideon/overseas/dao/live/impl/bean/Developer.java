package com.ralsadex.guideon.overseas.dao.live.impl.bean;

/**
 * The developer's credentials in every request; Gson writes the fields as the keys apikey and name.
 */
public class Developer {
    /**
     * By Gson's default settings, a field left null is left out of the JSON.
     */
    private String apikey;
    private String name;

    public void setApikey(String apikey) {
        this.apikey = apikey;
    }

    public void setName(String name) {
        this.name = name;
    }
}
