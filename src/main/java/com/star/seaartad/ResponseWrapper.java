/*
 * Generic holder for a server answer; T is the type of the payload.
 */
package com.star.seaartad;

import com.google.gson.annotations.SerializedName;

/**
 * Server answer: {"code": 20000, "msg": "...", "data": {...}}. info keeps the raw answer.
 */
public class ResponseWrapper<T> {
    private int code;
    private String msg;
    /**
     * Gson reads the JSON key data into the field named object, so the Java name can differ from
     * the name on the wire.
     */
    @SerializedName("data")
    private T object;
    private String info;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getObject() {
        return object;
    }

    public void setObject(T object) {
        this.object = object;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
