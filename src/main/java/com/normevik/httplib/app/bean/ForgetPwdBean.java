package com.normevik.httplib.app.bean;

import com.normevik.httplib.BaseHttpBean;

/**
 * 重置密码的返回，只用到 code
 */
public class ForgetPwdBean extends BaseHttpBean {
}
