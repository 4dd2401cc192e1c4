package com.normevik.httplib.app.bean;

import com.normevik.httplib.BaseHttpBean;

/**
 * 修改子用户的返回，只用到 code
 */
public class UpdateSubUserBean extends BaseHttpBean {
}
