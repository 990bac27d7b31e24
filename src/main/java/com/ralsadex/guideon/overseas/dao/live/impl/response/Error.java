package com.ralsadex.guideon.overseas.dao.live.impl.response;

/**
 * The error object of every answer: code 0 is success. A plain bean, which Gson also fills by the keys code and info.
 */
public class Error {
    /**
     * An int starts at 0, so an answer without a code reads as success.
     */
    private int code;
    private String info;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
