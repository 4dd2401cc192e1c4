/*
 * Response to uploading one brushing record; data is the record as the server saved it, carrying
 * its new id.
 */
package com.normevik.httplib.device.ToothBrush;

import com.normevik.httplib.BaseHttpBean;

/**
 * 上传一条刷牙记录的返回，data 为服务器保存的记录（带 id）
 */
public class AddToothBrushBean extends BaseHttpBean {
    private ToothBrushBean data;

    public ToothBrushBean getData() {
        return data;
    }

    public void setData(ToothBrushBean data) {
        this.data = data;
    }
}
