/*
 * Lets the user pick a body height in centimetres or in feet and inches, using three wheels: the
 * first for feet, the second for centimetres or inches, and the third listing the unit labels.
 * Callers set it up through the chained setters before it is shown. initData then turns the stored
 * height into list positions with initHeight, fills the value lists for the chosen unit, and binds
 * each wheel to a WheelTextAdapter. Wheel listeners keep the selected text and positions in step
 * with the wheels. The confirm button rebuilds a float from the selected text and passes it, with
 * the unit label, to OnChangeListener.
 */
package com.solretro.modulehsdwatch.dialog;

import android.text.TextUtils;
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

public class SetHeightDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Unit codes, used as the value of mThreeIndex and as the positions of "cm" and "feet" in
     * mListThree.
     */
    public final static int unitCm = 0, unitFeet = 1;
    private WheelView mWheelViewOne, mWheelViewTwo,mWheelViewThree;
    private CharSequence mTitle;
    private int mSelectedColor = R.color.colorMain, mUnselectedColor = R.color.lightGrayTextColor;
    private TextView mTvOneUnit, mTvTwoUnit, btn_pop_cancel, btn_pop_query, tv_dialog_title;
    private WheelTextAdapter mOneAdapter,mTwoAdapter, mThreeAdapter;
    private OnChangeListener mOnChangeListener;
    private @ColorInt
    int mTitleColor = 0;
    private CharSequence mCancel = "";
    private @ColorInt
    int mCancelColor = 0;
    private CharSequence mOkStr = "";
    private @ColorInt
    int mOkColor = 0;

    //各单位下滚轮的取值范围
    private int mOneMinFeet = 1, mOneMaxFeet = 7, mOneMinCm = 0, mOneMaxCm = 0, mTwoMinFeet = 0, mTwoMaxFeet = 11, mTwoMinCm = 40, mTwoMaxCm = 240;
    /**
     * The unit default is cm, and defaultFeet uses the feet packing described at initHeight, so
     * 5.06f is 5 ft 6 in.
     */
    private float mHeight,defaultCm = 170, defaultFeet = 5.06f;
    /**
     * Text of the current item on each wheel; onClick builds the result from selectOne and
     * selectTwo, and selectThree is the unit label handed to the listener.
     */
    private String selectOne, selectTwo, selectThree, mHeightUnit;
    private static String UNIT_ONE = "cm";
    private static String UNIT_TWO = "feet";
    private static String FEET_INCH_SPLIT = ".";
    private ArrayList<String> mListOne, mListTwo, mListThree;
    /**
     * Positions within mListOne, mListTwo and mListThree, not the values shown; cm 170 sits at
     * mTwoIndex 130 because the cm list starts at 40.
     */
    private int mOneIndex, mTwoIndex, mThreeIndex;


    public static SetHeightDialogFragment newInstance() {
        return new SetHeightDialogFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_many_select_height;
    }

    @Override
    protected void initView(View view) {
        mWheelViewOne =  view.findViewById(R.id.wv_change_select_one);
        mWheelViewTwo =  view.findViewById(R.id.wv_change_select_two);
        mWheelViewThree = view.findViewById(R.id.wv_change_select_three);
        mTvOneUnit = view.findViewById(R.id.tv_pop_one_unit);
        mTvTwoUnit = view.findViewById(R.id.tv_pop_two_unit);
        tv_dialog_title = view.findViewById(R.id.tv_dialog_title);
        btn_pop_cancel = view.findViewById(R.id.btn_pop_cancel);
        btn_pop_query = view.findViewById(R.id.btn_pop_query);
    }

    @Override
    protected void initData() {
        mListOne = new ArrayList<>();
        mListTwo = new ArrayList<>();
        mListThree = new ArrayList<>();
        // A height of zero means none was set, so the picker opens at 170 cm.
        if (mHeight == 0) {
            mHeight = defaultCm;
        }
        // An empty unit, as setHeight(float) passes, is read as centimetres.
        if (TextUtils.isEmpty(mHeightUnit)) {
            initHeight(mHeight, UNIT_ONE);
        }else {
            initHeight(mHeight, mHeightUnit);
        }
        // initHeight has to run first: it sets mThreeIndex, which picks the ranges the lists are
        // filled with, and the positions read just below.
        initData(mThreeIndex);
        // Each wheel shows five rows and starts at the position set by initHeight, which is also
        // given to its adapter.
        selectOne = mListOne.get(mOneIndex);
        mOneAdapter = new WheelTextAdapter(mContext, mListOne, mOneIndex, mSelectedColor, mUnselectedColor);
        mWheelViewOne.setVisibleItems(5);
        mWheelViewOne.setViewAdapter(mOneAdapter);
        mWheelViewOne.setCurrentItem(mOneIndex);

        selectTwo = mListTwo.get(mTwoIndex);
        mTwoAdapter = new WheelTextAdapter(mContext, mListTwo, mTwoIndex, mSelectedColor, mUnselectedColor);
        mWheelViewTwo.setVisibleItems(5);
        mWheelViewTwo.setViewAdapter(mTwoAdapter);
        mWheelViewTwo.setCurrentItem(mTwoIndex);

        // The third list holds both unit labels, so mThreeIndex picks "cm" at 0 or "feet" at 1.
        selectThree = mListThree.get(mThreeIndex);
        mThreeAdapter = new WheelTextAdapter(mContext,mListThree,mThreeIndex,mSelectedColor,mUnselectedColor);
        mWheelViewThree.setVisibleItems(5);
        mWheelViewThree.setViewAdapter(mThreeAdapter);
        mWheelViewThree.setCurrentItem(mThreeIndex);

        // Setters called before the views existed only stored their values; replaying them here
        // applies those values to the inflated views.
        setTitle(mTitle, mTitleColor);
        setCancel(mCancel, mCancelColor);
        setOk(mOkStr, mOkColor);
    }

    @Override
    protected void initListener() {
        // Turns the picked text back into a list position by subtracting the range start for the
        // current unit, so in feet mode "5" gives 5 - 1 = 4. In cm mode the first list holds only
        // "0", so the position stays 0.
        mWheelViewOne.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String item = mOneAdapter.getItemText(wheel.getCurrentItem()).toString();
                selectOne = item;
                mOneIndex = Integer.parseInt(item);
                if(mOneIndex >= mOneMinCm && mThreeIndex == unitCm){
                    mOneIndex = mOneIndex - mOneMinCm;
                }else{
                    mOneIndex = mOneIndex - mOneMinFeet;
                }
                mOneAdapter.setSelectedText(item);
            }
        });
        mWheelViewOne.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // When scrolling stops, the adapter is told the final item so its selected text
                // matches where the wheel came to rest.
                String item = mOneAdapter.getItemText(wheel.getCurrentItem()).toString();
                mOneAdapter.setSelectedText(item);
            }
        });
        mWheelViewTwo.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Same mapping for the second wheel: in cm mode "172" gives 172 - 40 = 132, and in
                // feet mode the inch value is its own position because that range starts at 0.
                String item = mTwoAdapter.getItemText(wheel.getCurrentItem()).toString();
                selectTwo = item;
                mTwoIndex = Integer.parseInt(item);
                if(mTwoIndex >= mTwoMinCm && mThreeIndex == unitCm){
                    mTwoIndex = mTwoIndex - mTwoMinCm;
                }else{
                    mTwoIndex = mTwoIndex - mTwoMinFeet;
                }
                mTwoAdapter.setSelectedText(item);
            }
        });
        mWheelViewTwo.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String item = mTwoAdapter.getItemText(wheel.getCurrentItem()).toString();
                mTwoAdapter.setSelectedText(item);
            }
        });
        btn_pop_cancel.setOnClickListener(this);
        btn_pop_query.setOnClickListener(this);

    }


    /**
     * @param height 身高 整数为CM 小数为FEET
     * @param unit   单位 cm   feet不带小数点
     */
    private void initHeight(float height, String unit) {
        // The unit is checked before lowercasing, so only a lowercase "cm" or "feet" inside the
        // string is recognised; anything else, null included, falls back to centimetres.
        if (unit == null || (!unit.contains(UNIT_ONE) && !unit.contains(UNIT_TWO))) {
            unit = UNIT_ONE;
        }
        int one = 0, two = 0, three = 0;
        String unitStr = unit.toLowerCase(Locale.US);
        // In cm mode the fraction is dropped, so 170.6 becomes 170.
        if (unitStr.equals(UNIT_ONE)) {
            one = 1;
            two = (int) height;
        } else {
            three = 1;
            //小数形式 2.04F
            String key = String.valueOf(height);
            key = key.toLowerCase(Locale.US);
            if (key.contains(FEET_INCH_SPLIT)) {
                String[] ints = key.split("\\" + FEET_INCH_SPLIT);
                if (ints.length > 1) {
                    one = Integer.parseInt(ints[0]);
                    two = Integer.parseInt(ints[1].length() < 2 ? ints[1] + "0" : ints[1]);
                } else {
                    one = 1;
                    two = 0;
                }
            } else {
                // Reached only when the text has no point, in which case the whole number is taken
                // as feet with no inches.
                one = (int) height;
                two = 0;
            }
        }
        mOneIndex = one;
        mTwoIndex = two;
        mThreeIndex = three;
        // Converts values to positions. For cm the list start of 40 is subtracted, so 170 becomes
        // 130, while a value below 40 is kept as is. For feet, 1 is taken off the foot count and
        // the inches are kept, so 5 ft 6 in becomes positions 4 and 6.
        if(mThreeIndex == unitCm ){
            mOneIndex = 0;
            if(mTwoIndex >= mTwoMinCm){
                mTwoIndex = mTwoIndex - mTwoMinCm;
            }
        }else{
            if(mOneIndex >= mOneMinFeet){
                mOneIndex = mOneIndex - mOneMinFeet;
            }else{
                mOneIndex = mOneIndex - 1;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before the button is checked, so both buttons close it and cancel does
        // nothing more.
        dismiss();
        int id = v.getId();
        if (id == R.id.btn_pop_cancel) {

        } else if (id == R.id.btn_pop_query) {
            StringBuilder builder = new StringBuilder();
            // 1 表示feet  英尺 是数字.数字形式
            if (mThreeIndex == unitFeet) {
                builder.append(selectOne);
                builder.append(FEET_INCH_SPLIT);
                builder.append(selectTwo.length() < 2 ? "0" + selectTwo : selectTwo);
            } else {
                // 0 表示 cm 厘米  3位数的整数
                builder.append(selectTwo);
            }
            // Without a listener, the choice is dropped once the dialog closes.
            if (mOnChangeListener != null) {
                mOnChangeListener.onChanged(Float.valueOf(builder.toString()),selectThree);
            }
        }
    }

    /**
     * Index 1 is feet and 0 is cm. Other values leave the first two lists as they were. The third
     * list always holds both unit labels, at those indices.
     */
    public void initData(int index) {
       // Feet mode shows the first wheel and the unit labels, with 1 to 7 feet and 0 to 11 inches.
       // Cm mode hides them, leaves a first list holding only "0", and fills the second list with
       // 40 to 240.
       if(index == unitFeet){
           mTvOneUnit.setVisibility(View.VISIBLE);
           mTvTwoUnit.setVisibility(View.VISIBLE);
           mWheelViewOne.setVisibility(View.VISIBLE);
           initOne(mOneMinFeet, mOneMaxFeet);
           initTwo(mTwoMinFeet, mTwoMaxFeet);
       } else if(index == unitCm){
           mTvOneUnit.setVisibility(View.INVISIBLE);
           mTvTwoUnit.setVisibility(View.INVISIBLE);
           mWheelViewOne.setVisibility(View.INVISIBLE);
           initOne(mOneMinCm, mOneMaxCm);
           initTwo(mTwoMinCm, mTwoMaxCm);
        }
        mListThree.clear();
        mListThree.add(UNIT_ONE);
        mListThree.add(UNIT_TWO);
    }

    /**
     * Fills the list with every whole number from oneMin to oneMax inclusive, as text; if oneMin
     * exceeds oneMax the list ends up empty.
     */
    public void initOne(int oneMin, int oneMax) {
        mListOne.clear();
        for (int i = oneMin; i <= oneMax; i++) {
            mListOne.add(String.valueOf(i));
        }
    }

    /**
     * Same as initOne, for the second wheel's list.
     */
    public void initTwo(int twoMin, int twoMax) {
        mListTwo.clear();
        for (int i = twoMin; i <= twoMax; i++) {
            mListTwo.add(String.valueOf(i));
        }
    }

    /**
     * Switches the wheels to a unit and resets the height to that unit's default, 5 ft 6 in or 170
     * cm, instead of converting the current value. initHeight runs after initOne and before the
     * adapter update, because it sets the positions the wheels move to.
     */
    private void updateOneUi(int oneIndex) {
        if (oneIndex == unitFeet) {
            mTvOneUnit.setVisibility(View.VISIBLE);
            mTvTwoUnit.setVisibility(View.VISIBLE);
            mWheelViewOne.setVisibility(View.VISIBLE);
            initOne(mOneMinFeet, mOneMaxFeet);
            initHeight(defaultFeet, UNIT_TWO);
            // An existing adapter is reloaded with the new list and position instead of being
            // replaced.
            if(mOneAdapter == null){
                mOneAdapter = new WheelTextAdapter(mContext, mListOne, mOneIndex, mSelectedColor, mUnselectedColor);
            }else{
                mOneAdapter.initData(mListOne, mOneIndex);
            }
            // Redraws the wheel after its data changed, then moves it to the new position.
            mWheelViewOne.invalidateWheel(true);
            mWheelViewOne.setCurrentItem(mOneIndex);
            selectOne = mListOne.get(mOneIndex);
        } else {
            mTvOneUnit.setVisibility(View.INVISIBLE);
            mTvTwoUnit.setVisibility(View.INVISIBLE);
            mWheelViewOne.setVisibility(View.INVISIBLE);
            initOne(mOneMinCm, mOneMaxCm);
            initHeight(defaultCm, UNIT_ONE);
        }
        // The second wheel is rebuilt last, once initHeight has set mTwoIndex.
        updateTwoUi(oneIndex);
    }

    /**
     * Rebuilds the second list for a unit code: -1 gives a single "0" entry, and any other unknown
     * code keeps the current list. mTwoIndex must already be a position within the resulting list.
     */
    private void updateTwoUi(int unitNum) {
        if (unitNum == unitFeet) {
            initTwo(mTwoMinFeet, mTwoMaxFeet);
        } else if (unitNum == unitCm) {
            initTwo(mTwoMinCm, mTwoMaxCm);
        }else if(unitNum == -1){
            initTwo(0, 0);
        }
        if(mTwoAdapter == null){
            mTwoAdapter = new WheelTextAdapter(mContext, mListTwo, mTwoIndex, mSelectedColor, mUnselectedColor);
        }else{
            mTwoAdapter.initData(mListTwo, mTwoIndex);
        }
        mWheelViewTwo.invalidateWheel(true);
        mWheelViewTwo.setCurrentItem(mTwoIndex);
        selectTwo = mListTwo.get(mTwoIndex);
    }

    /**
     * 设置身高
     *
     * @param mHeight Float类型，如169f
     * @return 当前对话框
     */
    public SetHeightDialogFragment setHeight(float mHeight) {
        // An empty unit makes initData treat the height as centimetres.
        return setHeight(mHeight,"");
    }

    /**
     * 设置身高
     *
     * @param mHeight Float类型，如169f
     * @param mHeightUnit  默认cm   可填写String类型的  cm或者feet
     * @return 当前对话框
     */
    public SetHeightDialogFragment setHeight(float mHeight,String mHeightUnit) {
        // Only stores the values and updates no view; the wheels take them up when initData runs.
        // A feet height uses the packed form, such as 5.06f for 5 ft 6 in.
        this.mHeight = mHeight;
        this.mHeightUnit = mHeightUnit;
        return this;
    }

    /**
     * 设置标题
     *
     * @param mTitle CharSequence类型
     * @return 当前对话框
     */
    public SetHeightDialogFragment setTitle(CharSequence mTitle) {
        return setTitle(mTitle, 0);
    }

    /**
     * Stores the title so initData can apply it later, and only stores it while the view is not
     * yet bound. A non-empty title is shown, null hides the view, and an empty string leaves the
     * view as the layout set it. A colour of 0 keeps the current text colour.
     */
    public SetHeightDialogFragment setTitle(CharSequence mTitle, @ColorInt int mTitleColor) {
        this.mTitle = mTitle;
        this.mTitleColor = mTitleColor;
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
     * 设置cancel
     *
     * @param mCancel CharSequence类型
     * @param mCancelColor   ColorInt 颜色
     * @return 当前对话框
     */
    public SetHeightDialogFragment setCancel(CharSequence mCancel, @ColorInt int mCancelColor) {
        // Follows the same rules as setTitle: null hides the button, an empty string leaves the
        // layout text, and colour 0 keeps the current colour.
        this.mCancel = mCancel;
        this.mCancelColor = mCancelColor;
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
     * 设置ok
     *
     * @param mOkStr CharSequence类型
     * @param mOkColor  ColorInt 颜色
     * @return 当前对话框
     */
    public SetHeightDialogFragment setOk(CharSequence mOkStr, @ColorInt int mOkColor) {
        // Same rules as setCancel, for the confirm button.
        this.mOkStr = mOkStr;
        this.mOkColor = mOkColor;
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

    public SetHeightDialogFragment setOnChangeListener(OnChangeListener mOnChangeListener) {
        this.mOnChangeListener = mOnChangeListener;
        return this;
    }

    /**
     * Receives a cm value such as 170, or feet packed as 5.06 for 5 ft 6 in, with "cm" or "feet"
     * as the unit.
     */
    public interface OnChangeListener {
        void onChanged(float height,String unit);
    }
}
