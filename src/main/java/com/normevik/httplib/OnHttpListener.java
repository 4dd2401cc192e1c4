package com.normevik.httplib;

/**
 * onSuccess: 服务器有返回（code 由调用者判断）；onFailed: 网络或解析失败，bean 为 null
 */
public interface OnHttpListener<T> {
    void onSuccess(T bean);

    void onFailed(T bean);
}
