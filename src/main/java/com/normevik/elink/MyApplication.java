/*
 * Sets up the app process. On start it opens preferences and the database, then runs the full
 * service setup only when the user has a saved login token or has agreed to the policy; otherwise
 * init, which is public, can run later. init wires up routing, push, the HTTP layer, the Bluetooth
 * SDK, third-party login, location, crash reporting and stored alarms, and writes log files under
 * the app's files directory. The class also counts started activities through lifecycle callbacks
 * to detect moves between foreground and background, and reports each change to a listener and by
 * broadcast.
 */
package com.normevik.elink;

import zalvotia.net.ailipushlibrary.AliPushUtils;
import zalvotia.net.modulebroadcastscale.Util.SPBroadCastBodyFat;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.net.zalvotia.modulebodyfatscale.Util.SPbodyfat;
import cn.net.zalvotia.moudleAnemometer.util.SPAne;
import cn.net.zalvotia.wifibodyfatscale.Util.WifiSPbodyfat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elink.moduleblebloodoxygen.util.SPBleBloodOxygen;
import com.solretro.locationlib.SysLocationUtils;
import com.normevik.bluetoothlib.AILinkSDK;
import com.normevik.bluetoothlib.server.ELinkBleServer;
import com.normevik.bluetoothlib.utils.BleLog;
import com.normevik.elink.activity.main.MainActivity;
import com.normevik.elink.listener.OnFrontDeskListener;
import com.normevik.elink.utils.ServiceUtils;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.HttpConfig;
import com.normevik.httplib.utils.HttpLog;
import com.normevik.httplib.utils.SPHttp;
import com.normevik.modulebabyscale.utils.SPBaby;
import com.normevik.modulebase.BaseApplication;
import com.normevik.modulebase.alarm.AlarmUtils;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.LanguageUtils;
import com.normevik.modulebase.utils.SP;
import com.normevik.moduleforeheadthermometer.util.SPTempGun;
import com.normevik.moduleheightmeter.util.SPHeightMeter;
import com.normevik.modulelock.utils.SPLock;
import com.normevik.modulethird.ThirdLoginShare;
import com.normevik.modulethird.fitbit.FitbitUtils;
import com.normevik.modulethird.utils.SPThird;
import com.normevik.modulethird.utils.ThirdLog;
import com.normevik.sphygmometer.db.SPSphy;
import com.eldanex.modulethermometer.util.SPThermometer;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.List;

public class MyApplication extends BaseApplication implements Application.ActivityLifecycleCallbacks {
    private static String TAG = MyApplication.class.getName();
    private static MyApplication instance;
    private long sendEmailTime = 0;
    private String logPath;
    private String fileName = "logs.txt";
    private String mLogTag = "AiLink";
    /**
     * There is a single listener slot, so setting a new listener replaces the old one; null is
     * allowed because every use checks for it.
     */
    private OnFrontDeskListener mOnFrontDeskListener;

    @Override
    protected void attachBaseContext(Context context) {
        // SP must be ready before super.attachBaseContext so the saved language id can be read and
        // the base context wrapped in that language.
        SP.init(context);
        super.attachBaseContext(LanguageUtils.setDefaultLanguage(context, SP.getInstance().getLanguageId()));
    }

    public long getSendEmailTime() {
        return sendEmailTime;
    }

    public void setSendEmailTime(long sendEmailTime) {
        this.sendEmailTime = sendEmailTime;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getInstance returns this object while the rest of startup runs.
        instance = this;
        // Preferences are opened on every launch because the checks just below read the token and
        // the consent flag from them.
        initSP();
        DBHelper.init(this);
        // A saved token means an earlier login, so setup runs whatever the consent flag says;
        // without a token, setup waits until consent is recorded.
        if (!SP.getInstance().getToken().isEmpty()) {
            init();//初始化线上
            return;
        }
        if (!SP.getInstance().isAgreePolicy()) {
            // Returning here leaves routing, push, the HTTP layer and the SDKs uninitialized, so
            // anything that uses them must wait until init has run.
            return;
        }
        init();//初始化线上
    }

    /**
     * 初始化服务器
     */
    public void init() {
        initLog();

        ARouter.init(MyApplication.this);
        // Foreground tracking starts only once init registers it; a second call to init would
        // register this callback again, and each start or stop would then change refCount twice.
        registerActivityLifecycleCallbacks(this);
        AliPushUtils.getInstance().initCloudChannel(this);//推送初始化
        HttpConfig.initHttpConfig(getResources().getString(R.string.http_QR),
                getResources().getString(R.string.http_API),
                getResources().getString(R.string.http_KEY),
                HttpConfig.AccessKey, HttpConfig.SecretKey,
                getResources().getString(R.string.oss_endPoint),
                getResources().getString(R.string.oss_bucketName),
                getResources().getString(R.string.APPALIAS),
                getResources().getString(R.string.PUSHPREFIX),
                getResources().getString(R.string.appid));
        AILinkSDK.getInstance().init(this);
        // Set to the launch time in milliseconds, which gives a new value on each process start.
        GlideShowImgUtil.key = System.currentTimeMillis();
        HttpCodeIm.init(this);

        initThirdLogin(getResources().getString(R.string.wx_appId), getResources().getString(R.string.wx_appsecret), getResources().getString(R.string.fb_app_id));
        initLocation();
        CrashReport.initCrashReport(getApplicationContext(), AppConfig.BUGLY_SECRET, false);
        // The user id is attached right after crash reporting starts, so reports from this run
        // carry it; it is read from SP when init runs.
        CrashReport.setUserId(String.valueOf(SP.getInstance().getAppUserId()));
        // Reschedules the alarms stored in the database using the device id kept in SPbodyfat;
        // both are ready because onCreate sets them up before calling init.
        AlarmUtils.getInstance(this).startAlarm(DBHelper.getsDBAlarmHelper().getAlarmData(), SPbodyfat.getInstance().getDeviceeId());
        AliPushUtils.getInstance().setNotificationBasicparameter(MainActivity.class,
                getResources().getString(R.string.app_name), "device_id", R.mipmap.ic_launcher);
    }

    private void initLog() {
        String path = getFilesDir().getPath();
        // Gives <files dir>/logger, and getLogPath appends the file name to make <files
        // dir>/logger/logs.txt.
        logPath = path + File.separatorChar + "logger";
        L.init(logPath, fileName, BuildConfig.DEBUG);
        // The general logger and the Bluetooth logger get the same directory, file name and DEBUG
        // flag.
        BleLog.init(logPath, fileName, BuildConfig.DEBUG);
        HttpLog.init(BuildConfig.DEBUG);
    }

    private void initSP() {
        //SharedPreferences 初始化
        SP.init(this);
        // Every module's preferences helper receives the application context here, before any init
        // path can read from it.
        SPHttp.init(this);
        SPBaby.init(this);
        SPTempGun.init(this);
        SPHeightMeter.init(this);
        SPSphy.init(this);
        SPThermometer.init(this);
        SPLock.init(this);
        SPbodyfat.init(this);
        SPBroadCastBodyFat.init(this);
        SPThird.init(this);
        WifiSPbodyfat.init(this);
        // These two are reached through INSTANCE, the way a Kotlin object is accessed from Java.
        SPAne.INSTANCE.init(this);
        SPBleBloodOxygen.INSTANCE.init(this);
    }


    /**
     * 初始化第三方登录
     */
    private void initThirdLogin(String wxId, String wxSecret, String facebookId) {
        ThirdLog.init(BuildConfig.DEBUG, mLogTag);
        ThirdLoginShare.init(this);
        ThirdLoginShare.getInstance().initWx(wxId, wxSecret);
        ThirdLoginShare.getInstance().initFacebook(facebookId);
        FitbitUtils.initFitBit(getString(R.string.fitbit_Client_ID),
                getString(R.string.fitbit_Client_Secret),
                getString(R.string.fitbit_call_url));
    }

    /**
     * 初始化获取地理位置
     */
    private void initLocation() {
        SysLocationUtils.init(this);
    }


    /**
     * 开启蓝牙服务
     */
    public void startMyService() {
        //判断服务是否运行
        boolean serviceRunning = ServiceUtils.isServiceRunning(getApplicationContext(), ELinkBleServer.class.getName());
        // Logs true when the service is not running and is about to be started.
        L.e(TAG, "服务是否需要启动:" + !serviceRunning);
        // Starting only when it is not running avoids another onStartCommand on a live service.
        if (!serviceRunning) {
            startService(new Intent(getApplicationContext(), ELinkBleServer.class));
        }
    }

    /**
     * Returns null until onCreate has assigned the instance.
     */
    public static synchronized MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated process environments, so this cleanup does
        // not run on real devices.
        ARouter.getInstance().destroy();//关闭路由跳转
        L.quit();
        BleLog.quit();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    public String getLogPath() {
        // Depends on initLog having set logPath: the result is logPath, a separator, then
        // logs.txt.
        return logPath + File.separatorChar + fileName;
    }

    public void setOnFrontDeskListener(OnFrontDeskListener mOnFrontDeskListener) {
        this.mOnFrontDeskListener = mOnFrontDeskListener;
    }

    /**
     * 判断app是否前台
     */
    private boolean mFrontDesk = false;
    /**
     * Number of activities that have started but not yet stopped; zero means none is visible.
     */
    private int refCount = 0;//used for Background detection

    public boolean isFrontDesk() {
        return mFrontDesk;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Example: starting A gives 1 and reports foreground; starting B gives 2 with no report;
        // stopping A gives 1, and stopping B gives 0, which reports background.
        refCount++;
        // The flag, not the count, guards the report, so when the next activity starts before the
        // last one stops, nothing is sent.
        if (!mFrontDesk) {
            L.e(TAG, "进入前台的通知");
            mFrontDesk = true;
            if (mOnFrontDeskListener != null) {
                mOnFrontDeskListener.onFrontDesk(mFrontDesk);
            }
            Intent intent = new Intent(BroadcastConfig.APP_FRONT_DESK);
            intent.putExtra(BroadcastConfig.APP_FRONT_DESK_DATA, mFrontDesk);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        refCount--;
        // Any activity still started means the app is still in front.
        if (refCount != 0) {
            return;
        }
        L.e(TAG, "进入后台的通知");
        mFrontDesk = false;
        if (mOnFrontDeskListener != null) {
            mOnFrontDeskListener.onFrontDesk(mFrontDesk);
        }
        Intent intent = new Intent(BroadcastConfig.APP_FRONT_DESK);
        intent.putExtra(BroadcastConfig.APP_FRONT_DESK_DATA, mFrontDesk);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        // The background change goes out both inside the process and as a system broadcast, while
        // the foreground change above is sent only locally, so receivers registered only with the
        // system get background events only.
        sendBroadcast(intent);

    }

    private String getProcessName(Context context) {
        // Finds this process's name by matching its pid in the running process list; it returns
        // null when that list is null or no matching entry has a name.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfo = manager.getRunningAppProcesses();
        if (processInfo == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : processInfo) {
            if (info.pid == android.os.Process.myPid() && info.processName != null) {
                return info.processName;
            }
        }
        return null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }


    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }


    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
