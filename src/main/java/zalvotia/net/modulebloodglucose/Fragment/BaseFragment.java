/*
 * Base class for the blood glucose module's fragments: it inflates the layout id a subclass sets
 * in its constructor, then calls findView and initData in that order once the view exists. Clicks
 * on any view that has this fragment as its listener go to OnclickEvent by view id, and messages
 * posted to mHandler reach uiHandlerMessage on the main thread. The popup helpers dim the host
 * window while a PopupWindow is shown and restore it on dismiss.
 */
package zalvotia.net.modulebloodglucose.Fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import zalvotia.net.modulebloodglucose.Interface.ToRefreshActivity;

/**
 * 血糖模块Fragment基类：子类在构造方法中设置LayoutId；视图创建后依次调用findView、initData；
 * 点击事件转给OnclickEvent，Handler消息转给uiHandlerMessage。
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * Must be set before onCreateView runs, so subclasses assign it in their constructor.
     */
    protected int LayoutId;
    protected View view;
    protected ToRefreshActivity toRefreshActivity;
    /**
     * Bound to the main looper, so uiHandlerMessage always runs on the UI thread, even when
     * messages are sent from background threads.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            uiHandlerMessage(msg);
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(LayoutId, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stored before findView and initData so both can use it, and initData can rely on the
        // views findView looked up.
        this.view = view;
        findView(view);
        initData();
    }

    @Override
    public void onDestroy() {
        // Clears every pending message and runnable, so uiHandlerMessage is not called after the
        // fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * The host sets this; until it does, the field is null and subclasses must check it before
     * use.
     */
    public void setToRefreshActivity(ToRefreshActivity toRefreshActivity) {
        this.toRefreshActivity = toRefreshActivity;
    }

    @Override
    public void onClick(View v) {
        OnclickEvent(v.getId());
    }

    /**
     * 显示弹窗，显示期间背景变暗
     */
    public void showPopup(View view, PopupWindow popupWindow, int gravity) {
        // Dims the window first; the dismiss listener undoes it however the popup closes.
        isShowPop(true);
        popupWindow.setOnDismissListener(() -> isShowPop(false));
        // The caller's gravity is combined with horizontal centring, with no offset, so
        // Gravity.BOTTOM places the popup at the bottom centre.
        popupWindow.showAtLocation(view, gravity | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 弹窗显示时背景变暗
     */
    public void isShowPop(boolean show) {
        // Returns early while detached, because there is no window to change.
        if (getActivity() == null) {
            return;
        }
        WindowManager.LayoutParams wl = getActivity().getWindow().getAttributes();
        // Alpha 0.6 dims the whole activity window behind the popup; 1 restores it.
        wl.alpha = show ? 0.6f : 1f;
        getActivity().getWindow().setAttributes(wl);
    }

    protected abstract void findView(View view);

    protected abstract void initData();

    protected abstract void OnclickEvent(int id);

    protected abstract void uiHandlerMessage(Message msg);

    public abstract void chageTheme(int type);
}
