/*
 * Shows a modal dialog for syncing a watch dial, with an image, a status text and a read-only
 * progress bar. Callers set it up through chained setters before show(). Values set early are
 * stored in fields and applied by initData once the view exists. Tapping the text or the bar marks
 * an update as running, hides the close button and calls the listener's onStart; the caller then
 * feeds progress through refreshDialProgress. At 100 or a negative value a delayed message is
 * posted, and its handler shows a toast and dismisses the dialog, while mShow tracks visibility so
 * the same instance is not shown twice.
 */
package com.solretro.modulehsdwatch.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.solretro.modulehsdwatch.R;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.utils.L;

public class WatchSynDialDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Message codes for mHandler. Each is posted 2 s after the progress reaches its end state, and
     * both lead to dismissal.
     */
    private final int SUCCESS = 1;
    private final int FAILURE = 2;
    private CharSequence mContent;
    @DrawableRes
    private int mImageLogo;
    private boolean mBottom;
    private boolean mBackground = true;
    private boolean mCancelBlank;
    private OnWatchDialListener mOnWatchDialListener;
    private boolean mUpdateStatus = false;//标记是否正在升级
    /**
     * Set to true by show() and back to false by onDismiss and dismiss(). show() checks it so the
     * same instance is not added twice.
     */
    private boolean mShow;
    private Context mContext;
    /**
     * Last progress applied. refreshDialProgress uses it to skip repeats of a nonzero value.
     */
    private int mProgress;


    private TextView tv_watch_syn_dial;
    private ImageView img_watch_syn_dial_close;
    private ImageView img_watch_syn_dial;
    private SeekBar sb_watch_syn_dial;

    public static WatchSynDialDialogFragment newInstance() {
        return new WatchSynDialDialogFragment();
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The back key never cancels by itself. Touch-outside cancel and the key listener both
        // follow mCancelBlank, which is read only when the dialog is built, so setCancelBlank must
        // be called before show().
        Dialog dialog = new Dialog(requireContext(), R.style.MyDialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(mCancelBlank);
        // When mCancelBlank is false the back key is consumed by returning true, so it has no
        // effect. Other keys, and every key when mCancelBlank is true, pass on.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            if (mCancelBlank) {
                return false;
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false;
        });
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_watch_syn_dial, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = view.getContext();
        initView(view);
        initData();
        initListener();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The listeners are cleared here. onStart later sets this fragment as the dismiss
            // listener again, so onDismiss still resets mShow.
            getDialog().setOnShowListener(null);
            getDialog().setOnCancelListener(null);
            getDialog().setOnDismissListener(null);
            Window window = dialog.getWindow();
            if (window != null) {
                DisplayMetrics dm = new DisplayMetrics();

                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//去除默认dialog距离屏幕左右的距离
                WindowManager.LayoutParams attributes = window.getAttributes();
                // A dimAmount of 0.5 half-darkens the content behind the dialog, and 0 leaves it
                // undimmed.
                if (mBackground) {
                    attributes.dimAmount = 0.5f;
                } else {
                    attributes.dimAmount = 0f;
                }
                // Bottom mode anchors the window to the screen bottom, offset 10 px upward.
                if (mBottom) {
                    attributes.y = 10;
                    attributes.gravity = Gravity.BOTTOM;
                    attributes.width = (int) (dm.widthPixels * 0.5);
                }
                window.setAttributes(attributes);
            }
        }
    }

    private void initListener() {
        tv_watch_syn_dial.setOnClickListener(this);
        img_watch_syn_dial_close.setOnClickListener(this);
        sb_watch_syn_dial.setOnClickListener(this);
        // The bar is for display only: it is disabled and not focusable, so the user cannot drag
        // it and its progress comes only from refreshDialProgress.
        sb_watch_syn_dial.setClickable(false);
        sb_watch_syn_dial.setEnabled(false);
        sb_watch_syn_dial.setSelected(false);
        sb_watch_syn_dial.setFocusable(false);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The text and the bar both start the sync. Once mUpdateStatus is true, later taps only
        // log, and the shown code never sets it back to false.
        if (id == R.id.tv_watch_syn_dial || id == R.id.sb_watch_syn_dial) {
            if (mUpdateStatus) {
                L.i("在升级表盘状态,不允许进行其他操作");
            } else {
                // Hiding the close button keeps the user from dismissing the dialog during the
                // update.
                img_watch_syn_dial_close.setVisibility(View.GONE);
                mUpdateStatus = true;
                if (mOnWatchDialListener != null) {
                    mOnWatchDialListener.onStart();
                }
            }
        } else if (id == R.id.img_watch_syn_dial_close) {
            // dismiss() runs before onClose, so the listener is called with the dialog already
            // closing.
            dismiss();
            if (mOnWatchDialListener != null) {
                mOnWatchDialListener.onClose();
            }
        }
    }

    private void initData() {
        // Applies again the values stored by setters that were called before the view was
        // inflated.
        setDialLogo(mImageLogo);
        setDialContent(mContent);
    }

    private void initView(View view) {
        img_watch_syn_dial_close = view.findViewById(R.id.img_watch_syn_dial_close);
        img_watch_syn_dial = view.findViewById(R.id.img_watch_syn_dial);
        sb_watch_syn_dial = view.findViewById(R.id.sb_watch_syn_dial);
        tv_watch_syn_dial = view.findViewById(R.id.tv_watch_syn_dial);
    }


    public WatchSynDialDialogFragment setDialContent(CharSequence content) {
        this.mContent = content;
        // Before the view exists only the field is set. Empty or null content leaves the current
        // text unchanged.
        if (tv_watch_syn_dial != null && !TextUtils.isEmpty(mContent)) {
            tv_watch_syn_dial.setText(mContent);
        }
        return this;
    }

    public WatchSynDialDialogFragment refreshDialProgress(int progress) {
        // Example: two calls with 42 update the dialog only once. A value of 0 always passes, so
        // the ready text can be shown again.
        if (mProgress == progress && progress != 0) {
            return this;
        } else {
            mProgress = progress;
        }
        if (sb_watch_syn_dial != null) {
            sb_watch_syn_dial.setProgress(mProgress);
        }
        // Status by value: 0 is ready, 1 to 99 is syncing, 100 and up is success, and a negative
        // value is failure. Example: 100 sets the success text, and 2 s later the handler shows a
        // toast and dismisses; -1 does the same with the failure text.
        if (mProgress == 0) {
            tv_watch_syn_dial.setText(R.string.watch_dial_ready_file);
        } else if (mProgress >= 0 && mProgress < 100) {
            tv_watch_syn_dial.setText(R.string.watch_dial_syncing);
        } else if (mProgress >= 100) {
            tv_watch_syn_dial.setText(R.string.watch_dial_sync_success);
            // Removing the pending message first keeps at most one queued, so repeated calls with
            // 100 restart the 2 s delay instead of queuing several dismisses.
            mHandler.removeMessages(SUCCESS);
            mHandler.sendEmptyMessageDelayed(SUCCESS, 2 * 1000);
        } else {
            mHandler.removeMessages(FAILURE);
            mHandler.sendEmptyMessageDelayed(FAILURE, 2 * 1000);
            tv_watch_syn_dial.setText(R.string.watch_dial_sync_failed);
        }
        return this;
    }

    public WatchSynDialDialogFragment setDialLogo(@DrawableRes int logo) {
        this.mImageLogo = logo;
        if (img_watch_syn_dial != null) {
            // 0 stands for no resource, so it leaves the current image in place.
            if (mImageLogo != 0) {
                img_watch_syn_dial.setImageResource(mImageLogo);
            }
        }
        return this;
    }


    public WatchSynDialDialogFragment setBottom(boolean bottom) {
        this.mBottom = bottom;
        return this;
    }

    public WatchSynDialDialogFragment setBackground(boolean background) {
        this.mBackground = background;
        return this;
    }

    public WatchSynDialDialogFragment setCancelBlank(boolean cancelBlank) {
        this.mCancelBlank = cancelBlank;
        return this;
    }


    public WatchSynDialDialogFragment setOnWatchDialListener(OnWatchDialListener onWatchDialListener) {
        this.mOnWatchDialListener = onWatchDialListener;
        return this;
    }

    public boolean isShow() {
        return mShow;
    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Registers this fragment as the dismiss listener so that onDismiss resets mShow.
            dialog.setOnDismissListener(this);
            DisplayMetrics outMetrics = new DisplayMetrics();
            if (getActivity() != null) {
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
                if (dialog.getWindow() != null) {
                    // The width is 80% of the screen width, so 1080 px gives 864, and the height
                    // wraps the content. This is applied again on every start.
                    dialog.getWindow().setLayout((int) (outMetrics.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            // Guards against a second show of the same instance. An exception from the fragment
            // transaction is printed rather than thrown, and mShow then stays false.
            if (!mShow) {
                super.show(manager, tag);
                mShow = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show(@NonNull FragmentManager manager) {
        show(manager, "HintDataDialogFragment");
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        mShow = false;
    }

    /**
     * Runs on the main thread. Each of the two codes shows its toast using mContext, and any
     * message then ends with dismiss().
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    MyToast.makeText(WatchSynDialDialogFragment.this.mContext, R.string.watch_dial_sync_success, 0);
                    break;
                case FAILURE:
                    MyToast.makeText(WatchSynDialDialogFragment.this.mContext, R.string.watch_dial_sync_failed, 0);
                    break;
            }
            dismiss();
        }
    };

    @Override
    public void dismiss() {
        try {
            // Cleared before dismissing, so the flag is reset even if that call throws. State loss is
            // allowed, so the dialog also goes when the 2 s dismiss runs in the background.
            mShow = false;
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callbacks for the caller: onClose after the close button dismisses the dialog, and onStart
     * when the user starts the sync.
     */
    public interface OnWatchDialListener {

        void onClose();

        void onStart();
    }
}
