/*
 * Response to a blood glucose upload; data is the record as the server stored it, including the id
 * the server assigned.
 */
package com.normevik.httplib.device.Bloodglucose;

import com.normevik.httplib.BaseHttpBean;

/**
 * 上传一条血糖记录的返回，data 为服务器保存的记录（带 id）
 */
public class AddBloodsugarBean extends BaseHttpBean {
    private BloodsugarBean data;

    public BloodsugarBean getData() {
        return data;
    }

    public void setData(BloodsugarBean data) {
        this.data = data;
    }
}
