/*
 * Server answer for the thermometer record list; data may be null or empty, and the download code
 * checks both.
 */
package com.eldanex.modulethermometer.http;

import com.normevik.greendaolib.bean.ThermometerRecord;
import com.normevik.httplib.BaseHttpBean;

import java.util.List;

/**
 * 服务器返回的体温记录
 */
public class TempListBean extends BaseHttpBean {
    private List<ThermometerRecord> data;

    public List<ThermometerRecord> getData() {
        return data;
    }
}
