package com.normevik.httplib.app.bean;

import com.normevik.httplib.BaseHttpBean;

/**
 * 绑定邮箱/手机的返回，只用到 code
 */
public class BindEmailBean extends BaseHttpBean {
}
