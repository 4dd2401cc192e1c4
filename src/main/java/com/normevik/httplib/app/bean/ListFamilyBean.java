/*
 * Response for the home list: the shared BaseHttpBean fields plus data, in which each home holds
 * rooms and each room holds devices.
 */
package com.normevik.httplib.app.bean;

import com.normevik.httplib.BaseHttpBean;

import java.util.List;

/**
 * 家庭列表：每个家庭带房间，每个房间带设备
 */
public class ListFamilyBean extends BaseHttpBean {
    private List<FamilyDataBean> data;

    public List<FamilyDataBean> getData() {
        return data;
    }

    public void setData(List<FamilyDataBean> data) {
        this.data = data;
    }
}
