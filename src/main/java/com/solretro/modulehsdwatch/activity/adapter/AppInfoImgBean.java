/*
 * Adds an icon and a display name to a stored push setting, so that one list row can be drawn from
 * one object.
 */
package com.solretro.modulehsdwatch.activity.adapter;

import android.graphics.drawable.Drawable;

import com.solretro.modulehsdwatch.bean.AppInfoBean;

/**
 * Describe:消息推送列表的一行：应用图标、名称和保存的配置
 */
public class AppInfoImgBean extends AppInfoBean {
    private Drawable drawable;
    private String name;

    public AppInfoImgBean(Drawable drawable, String name, AppInfoBean appInfoBean) {
        // Copies the three stored values, so later setStatus calls on this row do not change the
        // source bean.
        super(appInfoBean.isStatus(), appInfoBean.getPackageNames(), appInfoBean.getNotificationConfig());
        this.drawable = drawable;
        this.name = name;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public String getName() {
        return name;
    }
}
