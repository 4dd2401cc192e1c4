/*
 * Stand-in for the Aliyun cloud-push wrapper (the push SDK and its service are not served here). It keeps
 * what the app sets up: the notification target, the account alias and the message callback. No push
 * service runs, so no message arrives.
 */
package zalvotia.net.ailipushlibrary;

import android.app.Application;
import android.util.Log;

public class AliPushUtils {
    private static final String TAG = "AliPushUtils";
    private static final AliPushUtils sInstance = new AliPushUtils();
    private Application mApplication;
    private Class<?> mNotificationTarget;
    private String mAppName;
    private String mExtraKey;
    private int mIconRes;
    private String mAlias;
    private AliPushMessageCallback mAliPushMessageCallback;

    public static AliPushUtils getInstance() {
        return sInstance;
    }

    public void initCloudChannel(Application application) {
        mApplication = application;
        Log.i(TAG, "initCloudChannel: no push service in this build");
    }

    public void setNotificationBasicparameter(Class<?> target, String appName, String extraKey, int iconRes) {
        mNotificationTarget = target;
        mAppName = appName;
        mExtraKey = extraKey;
        mIconRes = iconRes;
    }

    public void addAlias(String alias) {
        mAlias = alias;
    }

    public void setAliPushMessageCallback(AliPushMessageCallback callback) {
        mAliPushMessageCallback = callback;
    }
}
