/*
 * Shows a wheel picker for body weight in whole kilograms, next to a second wheel that holds only
 * the unit, and reports the chosen value through OnChangeListener when the confirm button is
 * tapped. Chained setters store the weight, texts, colors and listener before the dialog is shown.
 * Later, initData turns the stored weight into a wheel index, fills the list from mOneMinkg to
 * mOneMaxkg and applies the stored texts to the views. Scrolling the first wheel keeps selectOne
 * and mOneIndex on the current item, and onClick parses selectOne into the float sent to the
 * listener.
 */
package com.solretro.modulehsdwatch.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.solretro.modulehsdwatch.R;
import com.normevik.modulebase.dialog.BaseDialogFragment;
import com.normevik.modulebase.widget.wheel.OnWheelChangedListener;
import com.normevik.modulebase.widget.wheel.OnWheelScrollListener;
import com.normevik.modulebase.widget.wheel.WheelView;
import com.normevik.modulebase.widget.wheel.adapter.WheelTextAdapter;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 选择体重的弹窗
 */
public class SetWeightDialogFragment extends BaseDialogFragment implements View.OnClickListener {


    /***
     * Select the selected text color
     * 选中的字体颜色
     */
    private int mSelectedColor = R.color.colorMain;

    /***
     * Select the unselect string color
     * 未选中的字体颜色
     */
    private int mUnselectedColor = R.color.lightGrayTextColor;

    /**
     * dialog title
     * 弹窗标题
     */
    private CharSequence mTitle;

    /**
     * Color of the title
     * 标题的颜色
     */
    @ColorInt
    private int mTitleColor = 0;

    /**
     * Cancel tips
     * 取消的提示
     */
    private CharSequence mCancel = "";

    /**
     * Color of the cancel text
     * 取消文字的颜色
     */
    @ColorInt
    private int mCancelColor = 0;

    /**
     * Tips of the confirm
     * 确定的提示
     */
    private CharSequence mOkStr = "";
    /**
     * Color of confirmed text
     * 确定文字的颜色
     */
    @ColorInt
    private int mOkColor = 0;


    private TextView tv_dialog_title;
    private TextView btn_pop_cancel;
    private TextView btn_pop_query;
    private WheelView mWheelViewOne;
    private WheelView mWheelViewTwo;
    /**
     * Wheel texts for each whole kilo from mOneMinkg to mOneMaxkg, e.g. "30", "31" … "200" (171
     * entries); an entry's position equals its kilo value minus mOneMinkg.
     */
    private ArrayList<String> mListOne;
    private ArrayList<String> mListTwo;

    private WheelTextAdapter mOneAdapter;
    private WheelTextAdapter mTwoAdapter;
    /**
     * Position of the selected kilo in mListOne; the change listener keeps it in step with
     * selectOne.
     */
    private int mOneIndex;
    private float mWeight;//体重
    /**
     * Text of the current kilo, which onClick parses into the value sent to the listener; initData
     * seeds it from mListOne at mOneIndex.
     */
    private String selectOne;

    private OnChangeListener mOnChangeListener;

    /**
     * The only entry of the second wheel, so the unit column never offers a choice.
     */
    private static String UNIT_ONE = "kg".toLowerCase(Locale.US);


    public static SetWeightDialogFragment newInstance() {
        return new SetWeightDialogFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_many_select_weight;
    }

    @Override
    protected void initListener() {
        mWheelViewOne.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Reads the text at the wheel's current position rather than using newValue, then
                // turns it back into an index; e.g. "72" gives 72 - 30 = 42.
                String one = (String) mOneAdapter.getItemText(wheel.getCurrentItem());
                selectOne = one;
                mOneIndex = Integer.parseInt(one);
                if (mOneIndex >= mOneMinkg) {
                    mOneIndex = mOneIndex - mOneMinkg;
                }
                mOneAdapter.setSelectedText(one);
            }
        });
        mWheelViewOne.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Highlights the item the wheel settled on once scrolling ends.
                String one = (String) mOneAdapter.getItemText(wheel.getCurrentItem());
                mOneAdapter.setSelectedText(one);
            }
        });

        btn_pop_cancel.setOnClickListener(this);
        btn_pop_query.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mListOne = new ArrayList<>();
        mListTwo = new ArrayList<>();
        // A weight of 0, which is also the field's value when setWeight was never called, falls
        // back to defaultKg (65).
        if (mWeight == 0) {
            mWeight = defaultKg;
        }
        // initWeight only computes the index; initOne must fill mListOne before get(mOneIndex)
        // below, since get on the empty list would throw.
        initWeight(mWeight);
        initOne(mOneMinkg, mOneMaxkg);
        selectOne = mListOne.get(mOneIndex);
        // mSelectedColor and mUnselectedColor hold color resource ids, not packed colors like the
        // @ColorInt fields.
        mOneAdapter = new WheelTextAdapter(mContext, mListOne, mOneIndex, mSelectedColor, mUnselectedColor);
        mWheelViewOne.setVisibleItems(5);
        mWheelViewOne.setViewAdapter(mOneAdapter);
        mWheelViewOne.setCurrentItem(mOneIndex);

        mListTwo.clear();
        mListTwo.add(UNIT_ONE);
        mTwoAdapter = new WheelTextAdapter(mContext, mListTwo, 0, mSelectedColor, mUnselectedColor);
        mWheelViewTwo.setVisibleItems(5);
        mWheelViewTwo.setViewAdapter(mTwoAdapter);
        mWheelViewTwo.setCurrentItem(0);

        // Setters called before the view existed only stored their values; these calls push those
        // values onto the views that now exist.
        setTitle(mTitle, mTitleColor);
        setCancel(mCancel, mCancelColor);
        setOk(mOkStr, mOkColor);
    }

    /**
     * Clamps the weight into [mOneMinkg, mOneMaxkg], drops the fraction by the int cast and
     * subtracts mOneMinkg to get a list position. Examples: 72.6 → 72 → 42; 250 → 200 → 170 (the
     * last entry); 10 → 30 → 0.
     */
    private void initWeight(float weight) {
        if (weight > mOneMaxkg) {
            weight = mOneMaxkg;
        }
        mOneIndex = (int) (weight < mOneMinkg ? mOneMinkg : weight);
        if (mOneIndex >= mOneMinkg) {
            mOneIndex = mOneIndex - mOneMinkg;
        } else {
            mOneIndex = mOneIndex - 1;
        }

    }

    @Override
    protected void initView(View view) {
        mWheelViewOne = view.findViewById(R.id.wv_change_select_one);
        mWheelViewTwo = view.findViewById(R.id.wv_change_select_two);
        tv_dialog_title = view.findViewById(R.id.tv_dialog_title);
        btn_pop_cancel = view.findViewById(R.id.btn_pop_cancel);
        btn_pop_query = view.findViewById(R.id.btn_pop_query);

    }


    @Override
    public void onClick(View v) {
        // The dialog closes on either button; only the confirm button (btn_pop_query) reports a
        // value, so cancel just closes it.
        dismiss();
        int id = v.getId();
        if (id != R.id.btn_pop_cancel && id == R.id.btn_pop_query) {
            if (mOnChangeListener != null) {
                // The wheel holds whole kilos, so the result has no fraction: setWeight(72.6f)
                // confirmed without scrolling reports 72.0.
                mOnChangeListener.onChanged(Float.parseFloat(selectOne));
            }
        }
    }

    /**
     * Each column single first level list, numbers min-max
     * 每列单一的第一级列表,数字min-max
     */
    public void initOne(int min, int max) {
        // Both ends are included; if min > max the list stays empty.
        mListOne.clear();
        for (int j = min; j <= max; j++) {
            mListOne.add(String.valueOf(j));
        }

    }


    /**
     * 设置当前的体重：单位 kg
     */
    public SetWeightDialogFragment setWeight(float weight) {
        // Read only in initData, so it takes effect only when set before the dialog's view is
        // created.
        mWeight = weight;
        return this;
    }

    public SetWeightDialogFragment setTitle(CharSequence title) {
        // Color 0 leaves the title color as laid out.
        return setTitle(title, 0);
    }

    /**
     * Without a view this only stores the values. With a view, a non-empty title shows the view
     * with that text, null hides it, and an empty string leaves visibility and text unchanged;
     * color 0 keeps the current text color.
     */
    public SetWeightDialogFragment setTitle(CharSequence title, @ColorInt int color) {
        mTitle = title;
        mTitleColor = color;
        if (tv_dialog_title != null) {
            if (mTitle != null && !mTitle.equals("")) {
                tv_dialog_title.setVisibility(View.VISIBLE);
                tv_dialog_title.setText(mTitle);
            } else if (mTitle == null) {
                tv_dialog_title.setVisibility(View.GONE);
            }
            if (mTitleColor != 0) {
                tv_dialog_title.setTextColor(mTitleColor);
            }
        }
        return this;
    }

    /**
     * Same rules as setTitle, applied to the cancel button: null hides it, "" leaves it as it is,
     * and color 0 keeps its color.
     */
    public SetWeightDialogFragment setCancel(CharSequence cancel, @ColorInt int color) {
        mCancel = cancel;
        mCancelColor = color;
        if (btn_pop_cancel != null) {
            if (mCancel != null && !mCancel.equals("")) {
                btn_pop_cancel.setVisibility(View.VISIBLE);
                btn_pop_cancel.setText(mCancel);
            } else if (mCancel == null) {
                btn_pop_cancel.setVisibility(View.GONE);
            }
            if (mCancelColor != 0) {
                btn_pop_cancel.setTextColor(mCancelColor);
            }
        }
        return this;
    }


    /**
     * Same rules as setCancel, applied to the confirm button.
     */
    public SetWeightDialogFragment setOk(CharSequence ok, @ColorInt int color) {
        mOkStr = ok;
        mOkColor = color;
        if (btn_pop_query != null) {
            if (mOkStr != null && !mOkStr.equals("")) {
                btn_pop_query.setVisibility(View.VISIBLE);
                btn_pop_query.setText(mOkStr);
            } else if (mOkStr == null) {
                btn_pop_query.setVisibility(View.GONE);
            }
            if (mOkColor != 0) {
                btn_pop_query.setTextColor(mOkColor);
            }
        }
        return this;
    }


    public SetWeightDialogFragment setOnChangeListener(OnChangeListener listener) {
        mOnChangeListener = listener;
        return this;
    }


    public interface OnChangeListener {
        /**
         * Calls when the value changes
         * 值改变的时候调用
         */
        void onChanged(float kg);

    }

    /**
     * Lower bound of the weight list; initWeight and the change listener subtract it to map
     * between kilos and list positions.
     */
    private int mOneMinkg = 30;
    /**
     * 列表里面的最大kg
     */
    private int mOneMaxkg = 200;
    /**
     * Used in place of a stored weight of 0.
     */
    private float defaultKg = 65f;


}
