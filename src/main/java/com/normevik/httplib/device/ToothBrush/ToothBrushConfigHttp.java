/*
 * Reply to the toothbrush config request and to saving a config; data carries the config and is
 * null when the server has none.
 */
package com.normevik.httplib.device.ToothBrush;

import com.normevik.httplib.BaseHttpBean;

/**
 * 牙刷配置的返回，服务器没有该设备的配置时 data 为 null
 */
public class ToothBrushConfigHttp extends BaseHttpBean {
    private ToothBrushConfigBean data;

    public ToothBrushConfigBean getData() {
        return data;
    }

    public void setData(ToothBrushConfigBean data) {
        this.data = data;
    }
}
