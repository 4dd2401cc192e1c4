package com.normevik.httplib.device.bean;

import com.normevik.httplib.BaseHttpBean;

/**
 * 更新（绑定/解绑）设备的返回，只用到 code
 */
public class UpdateDeviceBean extends BaseHttpBean {
}
