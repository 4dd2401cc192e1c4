/*
 * Reply holding a page of toothbrush records, nested one level as data.list; both record queries
 * in ToothbrushHttpUtil parse into it.
 */
package com.normevik.httplib.device.ToothBrush;

import com.normevik.httplib.BaseHttpBean;

import java.util.List;

/**
 * 刷牙记录列表
 */
public class ToothBrushHttpBean extends BaseHttpBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Null when the reply carries no list, so check it before iterating.
         */
        private List<ToothBrushBean> list;

        public List<ToothBrushBean> getList() {
            return list;
        }

        public void setList(List<ToothBrushBean> list) {
            this.list = list;
        }
    }
}
