package com.normevik.httplib.app.bean;

import com.normevik.httplib.BaseHttpBean;

/**
 * 修改家庭名称的返回，只用到 code
 */
public class UpdateFamilyBean extends BaseHttpBean {
}
