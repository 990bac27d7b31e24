package com.ralsadex.guideon.overseas.dao.live.impl.bean;

/**
 * A request as Gson writes it: the action, who asks, from which device, and its param.
 */
public class ActionType {
    private String action;
    private Developer developer;
    private Device device;
    /**
     * This field's type is the only difference from NewActionType, and it decides the keys written
     * under param.
     */
    private Param param;

    public void setAction(String action) {
        this.action = action;
    }

    public void setDeveloper(Developer developer) {
        this.developer = developer;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setParam(Param param) {
        this.param = param;
    }
}
