/*
 * Base class for the toothbrush fragments. It inflates getLayoutId, calls initView then
 * initListener while creating the view, and calls initData once the view exists. mHandler runs on
 * the main thread and passes messages to uiHandlerMessage only while the fragment has a view.
 * Pending messages are removed in onDestroyView. The base also keeps the shared device and the
 * FragmentToActivity link set by the host, and shows or hides a single loading dialog.
 */
package zalvotia.net.toothbrush;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.normevik.greendaolib.bean.Device;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;

/**
 * 牙刷模块碎片基类: 加载 getLayoutId 的布局, 然后 initView, initListener, initData;
 * mHandler 的消息交给 uiHandlerMessage
 */
public abstract class ToothbrushAppBaseFragment extends Fragment {
    protected String TAG = getClass().getSimpleName();
    protected Device device;
    protected FragmentToActivity fragmentToActivity;
    private LoadingIosDialogFragment mLoading;

    /**
     * Messages that arrive after the view is gone are dropped, so uiHandlerMessage may touch views
     * freely.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (getView() != null) {
                uiHandlerMessage(msg);
            }
        }
    };

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setFragmentToActivity(FragmentToActivity fragmentToActivity) {
        this.fragmentToActivity = fragmentToActivity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false lets the fragment manager attach the view to the container, not the
        // inflater.
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        initListener();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView returns, so views and listeners are ready when initData loads
        // data.
        initData();
    }

    @Override
    public void onDestroyView() {
        // Clears every pending message and callback, so nothing posted earlier runs against a dead
        // view.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * 在 anchor 所在窗口按 gravity 弹出
     */
    public void showPopup(View anchor, PopupWindow popupWindow, int gravity) {
        if (anchor == null || popupWindow == null) {
            return;
        }
        // Shown at offset 0, 0 relative to the gravity, on the anchor's root view.
        popupWindow.showAtLocation(anchor.getRootView(), gravity, 0, 0);
    }

    public void showLoading() {
        // One dialog instance is reused for the fragment's lifetime.
        if (mLoading == null) {
            mLoading = new LoadingIosDialogFragment();
        }
        // Skips showing when the dialog is already on screen or the fragment is not attached, so
        // repeated calls do not stack dialogs.
        if (!mLoading.isAdded() && isAdded()) {
            mLoading.show(getChildFragmentManager(), "loading");
        }
    }

    public void dismissLoading() {
        if (mLoading != null && mLoading.isAdded()) {
            // Allowing state loss lets dismissal happen after the host state is saved without an
            // exception.
            mLoading.dismissAllowingStateLoss();
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract void initListener();

    protected abstract void initData();

    protected abstract void uiHandlerMessage(Message msg);
}
