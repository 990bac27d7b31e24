package com.ralsadex.guideon.overseas.dao.live.impl.bean;

/**
 * The requesting device in every request; Gson writes the field as the key deviceId.
 */
public class Device {
    /**
     * The field name is the JSON key, so renaming it changes the request.
     */
    private String deviceId;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
