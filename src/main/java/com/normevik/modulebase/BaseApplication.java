/*
 * In onCreate, registers lifecycle callbacks that add each activity to ExitActivityManageUtil when
 * it is created and remove it when it is destroyed. That list can then close every open activity
 * at once.
 */
package com.normevik.modulebase;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.normevik.modulebase.utils.ExitActivityManageUtil;

/**
 * 各模块共用的Application基类:记录存活的Activity,供ExitActivityManageUtil一次关闭
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The activity is added at creation, before it is shown, so it is tracked for its
                // whole life.
                ExitActivityManageUtil.getInstance().addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Removing the activity on destruction keeps finished activities out of the list.
                ExitActivityManageUtil.getInstance().removeActivity(activity);
            }
        });
    }
}
