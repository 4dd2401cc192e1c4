/*
 * Server reply for customized device data; CustomizeInfoUtils reads data only when the code is 200
 * and copies its three fields into a CustomizeInfo.
 */
package cn.net.zalvotia.modulecustomize;

import com.normevik.httplib.BaseHttpBean;

/**
 * 客户定制内容：设备名称、列表图标和绑定图标
 */
public class CustomizeInfoBean extends BaseHttpBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        String name;
        String icon;
        String bindIcon;
    }
}
