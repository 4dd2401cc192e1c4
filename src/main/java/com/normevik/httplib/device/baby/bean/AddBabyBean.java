/*
 * Parsed reply of postAddBaby; read getData().getBabyDataId() to learn the server id of the
 * upload.
 */
package com.normevik.httplib.device.baby.bean;

import com.normevik.httplib.BaseHttpBean;

/**
 * 上传一条婴儿秤记录的返回，data 为服务器保存的记录（带 babyDataId）
 */
public class AddBabyBean extends BaseHttpBean {
    private BabyDataBean data;

    public BabyDataBean getData() {
        return data;
    }

    public void setData(BabyDataBean data) {
        this.data = data;
    }
}
