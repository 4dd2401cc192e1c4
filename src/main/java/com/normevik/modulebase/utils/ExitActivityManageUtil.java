/*
 * Keeps a process-wide, synchronized list of live activities that BaseApplication adds to and
 * removes from, so that exitActivity can finish every recorded page at once.
 */
package com.normevik.modulebase.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录存活的Activity(BaseApplication在创建/销毁时增删),用于一次关闭全部页面
 */
public class ExitActivityManageUtil {
    /**
     * Created lazily in getInstance, which is synchronized so that only one instance is made.
     */
    private static ExitActivityManageUtil instance;
    private final List<Activity> mActivityList = new ArrayList<>();

    public static synchronized ExitActivityManageUtil getInstance() {
        if (instance == null) {
            instance = new ExitActivityManageUtil();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        // Adding an activity that is already recorded has no effect.
        if (!mActivityList.contains(activity)) {
            mActivityList.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        mActivityList.remove(activity);
    }

    /**
     * 关闭所有记录的Activity
     */
    public synchronized void exitActivity() {
        // The list is copied and cleared before finishing, so removeActivity calls made meanwhile
        // do not change the list being iterated.
        List<Activity> list = new ArrayList<>(mActivityList);
        mActivityList.clear();
        for (Activity activity : list) {
            // Activities that are already finishing are not finished twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
