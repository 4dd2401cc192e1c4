/*
 * Shows a dialog that cannot be cancelled by the user, with a device picture and a tip line that
 * the caller can update while it is open. Values from the constructor and from setTips are stored
 * in fields. initData shows the tip and loads the picture from a URL, using the local resource as
 * placeholder and error image. When there is no URL, it shows the local resource instead.
 */
package com.normevik.modulebase.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.normevik.modulebase.R;

/**
 * 牙刷配网/绑定时提示用户按键的弹窗: 设备图片和倒计时提示, 不可手动取消
 */
public class ToothBrushDialogFragment extends BaseDialogFragment {

    private ImageView mIvBind;
    private TextView mTvTips;
    private String mTips;
    private int mBindImageRes;
    private String mBindUrl;
    @ColorRes
    private int mTipsColorRes;

    public ToothBrushDialogFragment() {
        mCancelBlank = false;
    }

    /**
     * @param bindImageRes 本地设备图片, bindUrl 为空时显示
     * @param bindUrl      设备图片地址
     * @param colorRes     提示文字颜色的资源id
     */
    public ToothBrushDialogFragment(String tips, int bindImageRes, String bindUrl, @ColorRes int colorRes) {
        this();
        mTips = tips;
        mBindImageRes = bindImageRes;
        mBindUrl = bindUrl;
        mTipsColorRes = colorRes;
    }

    /**
     * 更新提示(倒计时), 弹窗未显示时在显示后生效
     */
    public void setTips(String tips, @ColorRes int colorRes) {
        mTips = tips;
        mTipsColorRes = colorRes;
        // Null until initView, so early calls only store the tip for initData to apply.
        if (mTvTips != null) {
            mTvTips.setText(mTips);
            if (mTipsColorRes != 0) {
                mTvTips.setTextColor(ContextCompat.getColor(mTvTips.getContext(), mTipsColorRes));
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.baseui_dialog_toothbrush;
    }

    @Override
    protected void initView(View view) {
        mIvBind = view.findViewById(R.id.iv_toothbrush_bind);
        mTvTips = view.findViewById(R.id.tv_toothbrush_tips);
    }

    @Override
    protected void initData() {
        setTips(mTips, mTipsColorRes);
        // Example: a URL with a local image shows the local image while loading and on failure. No
        // URL and resource 0 leave the image view untouched.
        if (!TextUtils.isEmpty(mBindUrl)) {
            // Glide.with(this) ties the load to this fragment's lifecycle.
            Glide.with(this).load(mBindUrl).placeholder(mBindImageRes).error(mBindImageRes).into(mIvBind);
        } else if (mBindImageRes != 0) {
            mIvBind.setImageResource(mBindImageRes);
        }
    }

    @Override
    protected void initListener() {
    }
}
