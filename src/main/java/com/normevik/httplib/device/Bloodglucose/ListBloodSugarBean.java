/*
 * Download response for blood glucose records; the records sit one level down, under data.list,
 * not directly in data.
 */
package com.normevik.httplib.device.Bloodglucose;

import com.normevik.httplib.BaseHttpBean;

import java.util.List;

/**
 * 血糖记录列表
 */
public class ListBloodSugarBean extends BaseHttpBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Wrapper holding the record list, matching the list field in the response.
     */
    public static class DataBean {
        private List<BloodsugarBean> list;

        public List<BloodsugarBean> getList() {
            return list;
        }

        public void setList(List<BloodsugarBean> list) {
            this.list = list;
        }
    }
}
