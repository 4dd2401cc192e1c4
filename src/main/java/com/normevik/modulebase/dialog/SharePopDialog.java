/*
 * Shows a full-width popup with up to three share targets and a cancel row. The constructor
 * inflates the layout, shows or hides each target by its flag and routes every row to onClick.
 * onClick always dismisses the popup, maps the tapped row to SHARE_WECHAT, SHARE_FACEBOOK or
 * SHARE_SAVE, and then tells the listener.
 */
package com.normevik.modulebase.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.normevik.modulebase.R;

/**
 * 底部弹出的分享方式: 1 微信, 2 Facebook, 3 保存到手机
 */
public class SharePopDialog extends PopupWindow implements View.OnClickListener {

    /**
     * Values passed to onShare; 0 is kept for the cancel row and means no callback is made.
     */
    public static final int SHARE_WECHAT = 1, SHARE_FACEBOOK = 2, SHARE_SAVE = 3;
    private final OnShareListener mOnShareListener;

    /**
     * @param showWechat   显示微信
     * @param showFacebook 显示Facebook
     * @param showSave     显示保存
     */
    public SharePopDialog(Activity activity, boolean showWechat, boolean showFacebook, boolean showSave, OnShareListener listener) {
        super(activity);
        mOnShareListener = listener;
        View view = LayoutInflater.from(activity).inflate(R.layout.baseui_popup_share, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside touchable, with the background drawable set below, let a touch
        // outside the popup or the back key close it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.public_white)));
        initItem(view, R.id.tv_share_wechat, showWechat);
        initItem(view, R.id.tv_share_facebook, showFacebook);
        initItem(view, R.id.tv_share_save, showSave);
        view.findViewById(R.id.tv_share_cancel).setOnClickListener(this);
    }

    private void initItem(View root, int id, boolean show) {
        View item = root.findViewById(id);
        // The listener is attached whether or not the row is shown, so changing visibility later
        // needs no extra wiring.
        item.setVisibility(show ? View.VISIBLE : View.GONE);
        item.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        int id = v.getId();
        // Example: tapping the Facebook row gives 2. The cancel row matches none of the ids and
        // gives 0, so the popup closes without a callback.
        int shape = id == R.id.tv_share_wechat ? SHARE_WECHAT : id == R.id.tv_share_facebook ? SHARE_FACEBOOK
                : id == R.id.tv_share_save ? SHARE_SAVE : 0;
        if (shape != 0 && mOnShareListener != null) {
            mOnShareListener.onShare(shape);
        }
    }

    public interface OnShareListener {
        /**
         * @param shape 1 微信, 2 Facebook, 3 保存
         */
        void onShare(int shape);
    }
}
