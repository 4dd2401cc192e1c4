package com.normevik.modulebase.listener;

/**
 * 设备模块从服务器下载记录的结果回调
 */
public interface OnMainDownloadListener {
    /**
     * @param type 下载完成的设备类型
     */
    void onSuccess(int type);

    /**
     * @param type 下载失败的设备类型
     */
    void onFailed(int type);
}
