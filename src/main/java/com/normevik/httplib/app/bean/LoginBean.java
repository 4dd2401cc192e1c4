/*
 * Login response: the session token plus a data block with the account id, the username and every
 * sub-user record. The request helpers here take an appUserId and a token on each call.
 */
package com.normevik.httplib.app.bean;

import com.normevik.httplib.BaseHttpBean;

import java.util.List;

/**
 * 登录返回：token 与账号信息（含全部子用户）
 */
public class LoginBean extends BaseHttpBean {
    private String token;
    private DataEntity data;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    /**
     * Account block of the login response; subUserList is a list of HttpUser, and according to
     * HttpUser's comment the entry whose userFlag is 1 is the main account itself.
     */
    public static class DataEntity {
        private long appUserId;
        private String username;
        private List<HttpUser> subUserList;

        public long getAppUserId() {
            return appUserId;
        }

        public void setAppUserId(long appUserId) {
            this.appUserId = appUserId;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public List<HttpUser> getSubUserList() {
            return subUserList;
        }

        public void setSubUserList(List<HttpUser> subUserList) {
            this.subUserList = subUserList;
        }
    }
}
