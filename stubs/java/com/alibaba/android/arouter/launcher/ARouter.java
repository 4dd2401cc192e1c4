/*
 * Stand-in for ARouter (com.alibaba:arouter-api): navigation by path. The routes are the activities of the
 * manifest that carry @Route; build(path).navigation() starts the one registered at that path.
 */
package com.alibaba.android.arouter.launcher;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.HashMap;
import java.util.Map;

public final class ARouter {
    private static final String TAG = "ARouter";
    private static final ARouter sInstance = new ARouter();
    private static Context sContext;
    private static final Map<String, Class<?>> sRoutes = new HashMap<>();

    public static void init(Application application) {
        sContext = application;
        sRoutes.clear();
        try {
            ActivityInfo[] activities = application.getPackageManager()
                    .getPackageInfo(application.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            if (activities == null) {
                return;
            }
            for (ActivityInfo info : activities) {
                Class<?> cls = Class.forName(info.name);
                Route route = cls.getAnnotation(Route.class);
                if (route != null) {
                    sRoutes.put(route.path(), cls);
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            Log.e(TAG, "init: " + e);
        }
    }

    /**
     * Hands out the instance even before init has run, unlike ARouter, which throws an
     * InitException until init is called.
     */
    public static ARouter getInstance() {
        return sInstance;
    }

    /**
     * Fills @Autowired fields; no class of this app declares one, so there is nothing to fill.
     */
    public void inject(Object thiz) {
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    public void destroy() {
        sRoutes.clear();
    }

    public static final class Postcard {
        private final String mPath;

        Postcard(String path) {
            mPath = path;
        }

        /**
         * An unknown path is only logged here and gives null, whereas ARouter would hand it to a
         * registered DegradeService.
         */
        public Object navigation() {
            Class<?> cls = sRoutes.get(mPath);
            if (sContext == null || cls == null) {
                Log.e(TAG, "no route for " + mPath);
                return null;
            }
            Intent intent = new Intent(sContext, cls);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sContext.startActivity(intent);
            return null;
        }
    }
}
