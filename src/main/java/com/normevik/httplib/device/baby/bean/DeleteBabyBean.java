package com.normevik.httplib.device.baby.bean;

import com.normevik.httplib.BaseHttpBean;

/**
 * 删除婴儿秤记录的返回，只用到 code
 */
public class DeleteBabyBean extends BaseHttpBean {
}
