/*
 * Mirrors ActionType except that param is a NewParam, so the channel programme request carries a
 * channel id and a time range; Gson leaves out any field not set.
 */
package com.ralsadex.guideon.overseas.dao.live.impl.bean;

/**
 * A GetAssignChannelProgram request as Gson writes it, with its NewParam.
 */
public class NewActionType {
    private String action;
    private Developer developer;
    private Device device;
    private NewParam param;

    public void setAction(String action) {
        this.action = action;
    }

    public void setDeveloper(Developer developer) {
        this.developer = developer;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setParam(NewParam param) {
        this.param = param;
    }
}
