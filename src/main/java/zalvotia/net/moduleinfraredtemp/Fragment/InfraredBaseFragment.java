/*
 * Subclasses find their views in initView, so initListener and initData can use them. Messages
 * posted to mHandler reach uiHandlerMessage on the main thread, and onDestroyView drops any that
 * are still queued.
 */
package zalvotia.net.moduleinfraredtemp.Fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 红外测温模块碎片基类: 加载 getLayoutId 的布局, 视图创建完成后依次 initView, initListener, initData
 * (此时 requireView 已可用), mHandler 的消息交给 uiHandlerMessage
 */
public abstract class InfraredBaseFragment extends Fragment {
    /**
     * Runtime class name, so each subclass logs under its own name.
     */
    protected String TAG = getClass().getSimpleName();

    /**
     * Bound to the main looper, so uiHandlerMessage can touch views no matter which thread posts
     * the message.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // 视图销毁后不再处理界面消息
            if (getView() != null) {
                uiHandlerMessage(msg);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initListener();
        initData();
    }

    @Override
    public void onDestroyView() {
        // A null token removes every pending message and runnable, so nothing queued before the
        // view was destroyed is delivered afterwards.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract void initListener();

    protected abstract void initData();

    protected abstract void uiHandlerMessage(Message msg);
}
