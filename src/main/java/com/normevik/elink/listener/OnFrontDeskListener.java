package com.normevik.elink.listener;

/**
 * app 前后台切换监听
 */
public interface OnFrontDeskListener {
    /**
     * @param frontDesk true:回到前台 false:进入后台
     */
    void onFrontDesk(boolean frontDesk);
}
