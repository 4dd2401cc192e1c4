/*
 * Shows a device's customized icon, reading a stored copy first and asking the server only when
 * none is stored. The view only supplies a context, and type is used as the cid.
 */
package cn.net.zalvotia.modulecustomize;

import android.view.View;
import android.widget.ImageView;

import com.normevik.greendaolib.bean.CustomizeInfo;
import com.normevik.modulebase.utils.DeviceTypeUtils;
import com.normevik.modulebase.utils.GlideShowImgUtil;

/**
 * 设备页面的个性化：显示客户定制的设备图标
 */
public class CustomizeLayoutUtils {

    /**
     * @param deviceIcon 显示定制图标的控件，可为null
     */
    public void init(final View view, final ImageView deviceIcon, long appUserId, String token, final int type, int vid, int pid) {
        CustomizeInfoUtils.getInstance(view.getContext()).getCustomizeInfo(appUserId, token, type, vid, pid, true,
                new CustomizeInfoUtils.onCustomizeInfoListener() {
                    @Override
                    public void onSuccess(CustomizeInfo customizeInfo) {
                        if (deviceIcon != null) {
                            // The device-type image is passed as the default along with the
                            // customized icon value; on failure the image view is left as it is.
                            GlideShowImgUtil.showDefaultImg(view.getContext(), DeviceTypeUtils.getDeviceImage(type),
                                    customizeInfo.getIcon(), deviceIcon);
                        }
                    }

                    @Override
                    public void onFailure() {
                    }
                });
    }
}
