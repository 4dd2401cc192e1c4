/*
 * Reply of getListBaby; data is the list itself with no wrapper object, and BabyTableUtil turns a
 * null list into an empty one.
 */
package com.normevik.httplib.device.baby.bean;

import com.normevik.httplib.BaseHttpBean;

import java.util.List;

/**
 * 婴儿秤记录列表
 */
public class ListBabyBean extends BaseHttpBean {
    private List<BabyDataBean> data;

    public List<BabyDataBean> getData() {
        return data;
    }

    public void setData(List<BabyDataBean> data) {
        this.data = data;
    }
}
