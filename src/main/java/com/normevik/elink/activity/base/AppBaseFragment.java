/*
 * Fragment counterpart of the activity base class. onCreateView inflates getLayoutId, and
 * onViewCreated then passes the root view to initView before calling initData and initListener.
 * mContext becomes available once the fragment is attached. Pending handler messages are dropped
 * when the view is destroyed.
 */
package com.normevik.elink.activity.base;

import android.content.Context;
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
 * app 模块 Fragment 基类: 布局 -> initView -> initData -> initListener
 */
public abstract class AppBaseFragment extends Fragment {

    protected String TAG = getClass().getName();
    protected Context mContext;

    /**
     * Runs uiHandlerMessage on the main thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            uiHandlerMessage(msg);
        }
    };

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // mContext is null before onAttach, so subclasses should not read it from field
        // initialisers or the constructor.
        mContext = context;
    }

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
        // initView receives the inflated root because a fragment looks up its views through that
        // view.
        initView(view);
        initData();
        initListener();
    }

    @Override
    public void onDestroyView() {
        // Messages posted before this point are dropped, so uiHandlerMessage does not touch views
        // that are being released.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void uiHandlerMessage(Message msg);
}
