package com.normevik.httplib.app.bean;

import com.normevik.httplib.BaseHttpBean;

/**
 * 删除家庭的返回，只用到 code
 */
public class DeleteFamilyBean extends BaseHttpBean {
}
