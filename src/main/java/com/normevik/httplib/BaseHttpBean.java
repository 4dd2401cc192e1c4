/*
 * Base class of every server response: the code and msg fields shared by all reply beans.
 */
package com.normevik.httplib;

import com.google.gson.Gson;

/**
 * 所有返回的基类：code 200 表示成功，其它值交给 HttpCodeIm 处理
 */
public class BaseHttpBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        // Gson serialises the runtime class, including subclass fields, and skips null fields. For
        // example, code 200 with msg null prints as the class name followed by {"code":200}.
        return getClass().getSimpleName() + new Gson().toJson(this);
    }
}
