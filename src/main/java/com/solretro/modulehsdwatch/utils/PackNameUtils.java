/*
 * Maps among the watch's app type indices 0 to 17, Android package names, watch notification
 * codes, display names and icon resources. A lazily created singleton keeps the first Context it
 * is given and uses its PackageManager to find the default call and SMS apps and to load the
 * labels and icons of installed apps. getPackName turns a type into a package name, and
 * getAppInfoBean checks that name against a list of installed packages supplied by the caller.
 * getAppInfoDrawable and getAppInfoName give bundled resources for call and SMS, and the app's own
 * icon or label for the others. The static methods map package names without needing an instance.
 */
package com.solretro.modulehsdwatch.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.solretro.modulehsdwatch.R;
import com.solretro.modulehsdwatch.bean.AppInfoBean;

import java.util.List;

public class PackNameUtils {
    public static final String QQ = "com.tencent.mobileqq";//QQ
    public static final String WECHAT = "com.tencent.mm";//微信
    public static final String FACEBOOK = "com.facebook.katana";//facebook
    public static final String TWITTER = "com.twitter.android";//twitter
    public static final String LINKEDIN = "com.linkedin.android";//linkedin
    public static final String INSTAGRAM = "com.instagram.android";//instagram
    public static final String PINTEREST = "com.pinterest";//pinterest
    public static final String WHATSAPP = "com.whatsapp";//whatsapp
    public static final String LINE = "jp.naver.line.android";//line
    public static final String FACEBOOK_MESSENGER = "com.facebook.orca";//facebook message
    public static final String KAKAO = "com.kakao.talk";//kakao talk
    public static final String SKYPE = "com.skype.raider";//skype
    public static final String EMAIL = "com.android.email";//email
    public static final String TELEGRAM = "org.telegram.messenger";//telegram
    public static final String VIBER = "com.viber.voip";//viber
    public static final String CALENDAR = "com.android.calendar";
    public static final String CALL = "com.android.incallui";
    public static final String SMS = "com.android.mms";//SMS
    public static final String ZHIFUBAO = "com.eg.android.AlipayGphone";//支付宝

    /**
     * Being volatile lets the double-checked locking in getInstance publish a fully built
     * instance.
     */
    private static volatile PackNameUtils mInstance;


    /**
     * The Context from the first getInstance call. It is used for its PackageManager.
     */
    private Context mContext;

    /**
     * Only the context from the first call is kept. Later calls return the same instance and
     * ignore their argument.
     */
    public static PackNameUtils getInstance(Context context) {
        if (mInstance == null) {
            synchronized (PackNameUtils.class) {
                if (mInstance == null) {
                    mInstance = new PackNameUtils(context);
                }
            }
        }
        return mInstance;
    }

    private PackNameUtils(Context context) {
        this.mContext = context;

    }

    /**
     * 根据包名获取APP名字
     *
     * @param packName
     * @return name
     */
    public static String getAppNameByPackName(String packName) {
        String name = null;
        // A switch on a String throws NullPointerException for null. Packages without a case, such
        // as EMAIL, SMS, CALL and ZHIFUBAO, return null.
        switch (packName) {
            case QQ:
                name = "QQ";
                break;
            case WECHAT:
                name = "WeChat";
                break;
            case FACEBOOK:
                name = "Facebook";
                break;
            case TWITTER:
                name = "Twitter";
                break;
            case LINKEDIN:
                name = "LinkedIn";
                break;
            case INSTAGRAM:
                name = "Instagram";
                break;
            case PINTEREST:
                name = "Pinterest";
                break;
            case WHATSAPP:
                name = "WhatsApp";
                break;
            case LINE:
                name = "Line";
                break;
            case FACEBOOK_MESSENGER:
                name = "Facebook Messenger";
                break;
            case KAKAO:
                name = "KakaoTalk";
                break;
            case SKYPE:
                name = "Skype";
                break;
            case TELEGRAM:
                name = "Telegram";
                break;
            case VIBER:
                name = "Viber";
                break;
            case CALENDAR:
                name = "Calendar";
                break;
        }
        return name;
    }

    public String getCallPackName() {
        String pacName = CALL;
        Uri callUri;
        callUri = Uri.parse("tel:");
        // Asks which activity handles a call intent on a bare tel: URI. MATCH_DEFAULT_ONLY limits
        // the match to activities in the default category, and with no match or an empty package
        // name the CALL constant is returned.
        Intent intent = new Intent("android.intent.action.CALL", callUri);
        ResolveInfo resolveInfo = mContext.getPackageManager().resolveActivity(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo != null && resolveInfo.activityInfo != null) {
            String packageName = resolveInfo.activityInfo.packageName;
            if (!TextUtils.isEmpty(packageName)) {
                pacName = packageName;
            }
        }
        return pacName;
    }

    private String getSmsPackName() {
        String pacName;
        Uri smsUri;
        pacName = SMS;
        smsUri = Uri.parse("smsto:");
        // Same lookup as getCallPackName, for a send-to intent on smsto:, falling back to the SMS
        // constant. getPackName uses it for type 1, so that type can give a package name specific
        // to the device.
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                smsUri);
        ResolveInfo resolveInfo = mContext.getPackageManager().resolveActivity(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo != null && resolveInfo.activityInfo != null) {
            String packageName = resolveInfo.activityInfo.packageName;
            if (!TextUtils.isEmpty(packageName)) {
                pacName = packageName;
            }
        }
        return pacName;
    }


    /**
     * For the packages of types 2 to 17 in getPackName, the code is the type plus 3. Example:
     * EMAIL is type 14 and gets code 17.
     */
    public static int getWristbandNotification(String packName) {
        int notification = -1;
        // Unlisted packages return -1, and null throws NullPointerException. The codes run from 5
        // to 20.
        switch (packName) {
            case QQ:
                notification = 5;
                break;
            case WECHAT:
                notification = 6;
                break;
            case FACEBOOK:
                notification = 7;
                break;
            case TWITTER:
                notification = 8;
                break;
            case LINKEDIN:
                notification = 9;
                break;
            case INSTAGRAM:
                notification = 10;
                break;
            case PINTEREST:
                notification = 11;
                break;
            case WHATSAPP:
                notification = 12;
                break;
            case LINE:
                notification = 13;
                break;
            case FACEBOOK_MESSENGER:
                notification = 14;
                break;
            case KAKAO:
                notification = 15;
                break;
            case SKYPE:
                notification = 16;
                break;
            case EMAIL:
                notification = 17;
                break;
            case TELEGRAM:
                notification = 18;
                break;
            case VIBER:
                notification = 19;
                break;
            case CALENDAR:
                notification = 20;
                break;
        }
        return notification;
    }


    /**
     * Type indices run from 0 to 17, and any other value gives an empty string. Type 0 uses the
     * CALL constant directly, while type 1 is resolved through getSmsPackName.
     */
    public String getPackName(int appType) {
        String packName = "";
        switch (appType) {
            case 0:
                packName = CALL;
                break;
            case 1:
                packName = getSmsPackName();
                break;
            case 2:
                packName = QQ;
                break;
            case 3:
                packName = WECHAT;
                break;
            case 4:
                packName = FACEBOOK;
                break;
            case 5:
                packName = TWITTER;
                break;
            case 6:
                packName = LINKEDIN;
                break;
            case 7:
                packName = INSTAGRAM;
                break;
            case 8:
                packName = PINTEREST;
                break;
            case 9:
                packName = WHATSAPP;
                break;
            case 10:
                packName = LINE;
                break;
            case 11:
                packName = FACEBOOK_MESSENGER;
                break;
            case 12:
                packName = KAKAO;
                break;
            case 13:
                packName = SKYPE;
                break;
            case 14:
                packName = EMAIL;
                break;
            case 15:
                packName = TELEGRAM;
                break;
            case 16:
                packName = VIBER;
                break;
            case 17:
                packName = CALENDAR;
                break;
        }
        return packName;
    }

    /**
     * The icons follow the indices of getPackName. Types without a case return -1.
     */
    public int getAppLogo(int type) {
        switch (type) {
            case 0:
                return R.mipmap.watch_message_push_call;
            case 1:
                return R.mipmap.watch_message_push_sms;
            case 2:
                return R.mipmap.watch_message_push_qq;
            case 3:
                return R.mipmap.watch_message_push_wechat;
            case 4:
                return R.mipmap.watch_message_push_fb;
            case 5:
                return R.mipmap.watch_message_push_twitter;
            case 6:
                return R.mipmap.watch_message_push_linkein;
            case 7:
                return R.mipmap.watch_message_push_instagram;
            case 8:
                return R.mipmap.watch_message_push_pinterest;
            case 9:
                return R.mipmap.watch_message_push_whatsapp;
            case 10:
                return R.mipmap.watch_message_push_line;
            case 12:
                return R.mipmap.watch_message_push_kakao_talk;
            case 13:
                return R.mipmap.watch_message_push_skype;
            case 14:
                return R.mipmap.watch_message_push_email;
            case 15:
                return R.mipmap.watch_message_push_telegram;
            case 16:
                return R.mipmap.watch_message_push_viber;
        }
        return -1;
    }

    public String getAppName(PackageInfo packageInfo) {
        PackageManager packageManager = mContext.getPackageManager();
        // Reads the label from the package's applicationInfo through this instance's
        // PackageManager, and toString turns the CharSequence label into a String.
        return packageInfo.applicationInfo.loadLabel(packageManager).toString();
    }

    public Drawable getAppIcon(PackageInfo packageInfo) {
        PackageManager packageManager = mContext.getPackageManager();
        return packageInfo.applicationInfo.loadIcon(packageManager);
    }

    /**
     * Types 0 and 1 are always returned, without checking the list. Any other type gives a bean
     * only if its package name appears in packageInfos, and null otherwise. Example: type 14
     * returns a bean only when the list holds the EMAIL package.
     */
    public AppInfoBean getAppInfoBean(int type, List<PackageInfo> packageInfos, boolean isSupport) {
        String packName = getPackName(type);
        if (type == 1 || type == 0) {
            return new AppInfoBean(isSupport, packName, type);
        }
        for (PackageInfo packageInfo : packageInfos) {
            if (packageInfo.packageName.equals(packName)) {
                return new AppInfoBean(isSupport, packName, type);
            }
        }
        return null;
    }

    public AppInfoBean getAppInfoBeanAll(int type, boolean isSupport) {
        // Builds the bean without checking whether the app is installed, for every type, including
        // unknown ones whose name is an empty string.
        String packName = getPackName(type);
        return new AppInfoBean(isSupport, packName, type);
    }

    /**
     * context loads the bundled icons, while the installed app's icon comes through mContext's
     * PackageManager.
     */
    public Drawable getAppInfoDrawable(Context context, String packName, List<PackageInfo> packageInfos) {
        for (PackageInfo packageInfo : packageInfos) {
            // For the SMS or CALL constant the first entry in the list already matches, so the
            // bundled icon is returned on the first pass. An empty list returns null even for
            // these two, and any other name needs an entry with the same package name.
            if (packageInfo.packageName.equals(packName) || packName.equals(PackNameUtils.SMS) || packName.equals(PackNameUtils.CALL)) {
                if (packName.equals(PackNameUtils.SMS)) {
                    return ContextCompat.getDrawable(context, R.mipmap.watch_message_push_sms);
                } else if (packName.equals(PackNameUtils.CALL)) {
                    return ContextCompat.getDrawable(context, R.mipmap.watch_message_push_call);
                } else {
                    return getAppIcon(packageInfo);
                }
            }
        }
        return null;
    }

    public String getAppInfoName(Context context, String packName, List<PackageInfo> packageInfos) {
        for (PackageInfo packageInfo : packageInfos) {
            // Matches the same way as getAppInfoDrawable. It gives localized strings for SMS and
            // CALL and the installed app's label otherwise, and returns null when nothing matches
            // or the list is empty.
            if (packageInfo.packageName.equals(packName) || packName.equals(PackNameUtils.SMS) || packName.equals(PackNameUtils.CALL)) {
                if (packName.equals(PackNameUtils.SMS)) {
                    return context.getString(R.string.watch_notification_sms);
                } else if (packName.equals(PackNameUtils.CALL)) {
                    return context.getString(R.string.watch_notification_phone);
                } else {
                    return getAppName(packageInfo);
                }
            }
        }
        return null;
    }

}
