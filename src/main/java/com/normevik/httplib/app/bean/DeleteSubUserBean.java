package com.normevik.httplib.app.bean;

import com.normevik.httplib.BaseHttpBean;

/**
 * 删除子用户的返回，只用到 code
 */
public class DeleteSubUserBean extends BaseHttpBean {
}
