package com.normevik.httplib.app.bean;

import com.normevik.httplib.BaseHttpBean;

/**
 * 创建家庭的返回，只用到 code
 */
public class AddFamilyBean extends BaseHttpBean {
}
