package com.normevik.httplib;

/**
 * onSuccess: 返回 code 为 200；onFailed: 其它 code（返回的 bean）或网络失败（null）
 */
public interface OnHttpNewListener {
    <T> void onSuccess(T data);

    <T> void onFailed(T data);
}
