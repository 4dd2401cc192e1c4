package com.normevik.httplib.app.bean;

import com.normevik.httplib.BaseHttpBean;

/**
 * 注册的返回，只用到 code
 */
public class RegisteredBean extends BaseHttpBean {
}
