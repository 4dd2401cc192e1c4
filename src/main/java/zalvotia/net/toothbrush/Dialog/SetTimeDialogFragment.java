/*
 * Bottom popup that lets the user pick a brushing time between 30 and 300 seconds in 10-second
 * steps on a SeekBar, showing it as minutes and seconds. The OK button reports the chosen seconds
 * through onOk. Any other way of closing the popup reports onCancel through the dismiss listener.
 */
package zalvotia.net.toothbrush.Dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import zalvotia.net.toothbrush.R;

/**
 * 设置刷牙时长的底部弹窗: 30 秒到 5 分钟, 每格 10 秒; 确定回调 onOk(秒), 取消或点外面回调 onCancel
 */
public class SetTimeDialogFragment extends PopupWindow implements View.OnClickListener {
    private static final int MIN_TIME = 30;
    private static final int MAX_TIME = 300;
    private static final int STEP = 10;
    private final Context mContext;
    private final OnClickListener mListener;
    private final TextView tv_time_value;
    private final SeekBar sb_time;
    /**
     * Holds the current seconds, which can differ from the slider's step until the user moves it.
     */
    private int mTime;
    /**
     * Set before dismiss on OK, so the dismiss listener can tell OK apart from cancel or an
     * outside tap.
     */
    private boolean isOk = false;

    public interface OnClickListener {
        void onOk(float duration);

        void onCancel();
    }

    public SetTimeDialogFragment(Context context, int defaultTime, OnClickListener listener) {
        super(context);
        mContext = context;
        mListener = listener;
        View view = LayoutInflater.from(context).inflate(R.layout.toothbrush_popup_set_time, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Focusable together with outside-touchable lets a tap outside close the popup, and that
        // path ends in onCancel.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.public_white)));
        tv_time_value = view.findViewById(R.id.tv_time_value);
        sb_time = view.findViewById(R.id.sb_time);
        view.findViewById(R.id.tv_ok).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        // A non-positive default becomes 120, then the value is clamped to 30..300. For example,
        // 500 becomes 300 and 10 becomes 30.
        mTime = Math.max(MIN_TIME, Math.min(MAX_TIME, defaultTime <= 0 ? 120 : defaultTime));
        // Gives 27 steps, so progress p stands for 30 + 10 * p seconds.
        sb_time.setMax((MAX_TIME - MIN_TIME) / STEP);
        // Integer division rounds down to a step. A default of 125 sets progress 9, yet mTime
        // stays 125 (shown as 2 min 5 s), because the listener is attached only afterwards.
        sb_time.setProgress((mTime - MIN_TIME) / STEP);
        showTime();
        sb_time.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // For example, progress 9 gives 30 + 90 = 120 seconds.
                mTime = MIN_TIME + progress * STEP;
                showTime();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        setOnDismissListener(() -> {
            if (!isOk && mListener != null) {
                mListener.onCancel();
            }
        });
    }

    private void showTime() {
        // For example, 125 seconds is formatted with "2" and "5".
        tv_time_value.setText(mContext.getResources().getString(R.string.tooth_brush_min_second, "" + (mTime / 60), "" + (mTime % 60)));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_ok) {
            // isOk must be true before dismiss, or the dismiss listener would also fire onCancel.
            // onOk therefore runs after the popup has closed.
            isOk = true;
            dismiss();
            if (mListener != null) {
                mListener.onOk(mTime);
            }
        } else {
            dismiss();
        }
    }
}
