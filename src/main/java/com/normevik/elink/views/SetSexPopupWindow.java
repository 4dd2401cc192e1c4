/*
 * Popup with a radio group for sex, pre-checked from the given value. On OK it reports 1 for male
 * or 0 for female to the listener and closes. Cancel closes without a callback.
 */
package com.normevik.elink.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.normevik.elink.R;

/**
 * 选择性别的弹窗: 1 男, 0 女
 */
public class SetSexPopupWindow extends PopupWindow {

    public SetSexPopupWindow(Context context, int sex, OnSexChangedListener listener, String title) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_set_sex, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.public_white)));

        ((TextView) view.findViewById(R.id.tv_pop_title)).setText(title);
        RadioGroup rgSex = view.findViewById(R.id.rg_sex);
        // Any value other than 1, including 2, starts with female checked.
        rgSex.check(sex == 1 ? R.id.rb_male : R.id.rb_female);
        view.findViewById(R.id.tv_pop_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.tv_pop_ok).setOnClickListener(v -> {
            if (listener != null) {
                // Anything except the male button reports 0, even when nothing is checked.
                listener.onSexListener(rgSex.getCheckedRadioButtonId() == R.id.rb_male ? 1 : 0);
            }
            dismiss();
        });
    }

    public interface OnSexChangedListener {
        void onSexListener(int sex);
    }
}
