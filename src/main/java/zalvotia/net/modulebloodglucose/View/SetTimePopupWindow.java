/*
 * Popup that picks one entry from a list of labels, such as measuring periods, using a single
 * picker with the second picker hidden. OK reports the chosen index; Cancel or a tap outside
 * closes without reporting.
 */
package zalvotia.net.modulebloodglucose.View;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import zalvotia.net.modulebloodglucose.R;

/**
 * 从一组文字(如测量时段)中选一项的弹窗, 确定后回调选中的位置
 */
public class SetTimePopupWindow extends PopupWindow implements View.OnClickListener {

    private final NumberPicker mPicker;
    private final OnTimeChangedListener mListener;

    /**
     * @param items    选项
     * @param current  当前选中的位置
     * @param title    标题, 空时不显示
     * @param colorRes 主题色的资源id(确定按钮)
     */
    public SetTimePopupWindow(Context context, String[] items, int current, OnTimeChangedListener listener, String title, @ColorRes int colorRes) {
        super(context);
        mListener = listener;
        View view = LayoutInflater.from(context).inflate(R.layout.blood_glucosr_pop_select, null);
        setContentView(view);
        setWidth((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.public_white)));

        TextView tvTitle = view.findViewById(R.id.tv_pop_title);
        tvTitle.setText(title);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.INVISIBLE : View.VISIBLE);
        TextView tvOk = view.findViewById(R.id.tv_pop_ok);
        tvOk.setTextColor(ContextCompat.getColor(context, colorRes));
        tvOk.setOnClickListener(this);
        view.findViewById(R.id.tv_pop_cancel).setOnClickListener(this);
        // The shared layout has two pickers; only the first is used here.
        view.findViewById(R.id.np_pop_two).setVisibility(View.GONE);

        mPicker = view.findViewById(R.id.np_pop_one);
        mPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mPicker.setWrapSelectorWheel(false);
        // With no items, the picker range is left unset.
        if (items != null && items.length > 0) {
            // Indexes 0 to n-1 map one-to-one onto the labels, so the picker value is the item
            // index.
            mPicker.setDisplayedValues(items);
            mPicker.setMinValue(0);
            mPicker.setMaxValue(items.length - 1);
            // Out-of-range positions are clamped. For example, with 8 items, 9 becomes 7 and -1
            // becomes 0.
            mPicker.setValue(Math.max(0, Math.min(items.length - 1, current)));
        }
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed before the listener runs, whichever button was pressed.
        dismiss();
        if (v.getId() == R.id.tv_pop_ok && mListener != null) {
            mListener.onTimeChanged(mPicker.getValue());
        }
    }

    public interface OnTimeChangedListener {
        /**
         * @param index 选中项的位置
         */
        void onTimeChanged(int index);
    }
}
