/*
 * Maps a stored language id to a Locale and uses it in two ways: to wrap a Context so that
 * resources load in that language, and to build the language code sent to the server and web
 * pages. Any id other than 1, 2 or 3 falls back to the device's first system locale, so both
 * methods always get a Locale.
 */
package com.normevik.modulebase.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;

import java.util.Locale;

/**
 * 语言设置:按SP中保存的语言id包装Context
 * 语言id: 0跟随系统, 1简体中文, 2英文, 3繁体中文
 */
public class LanguageUtils {
    public static final int LANGUAGE_SYSTEM = 0;
    public static final int LANGUAGE_CHINESE = 1;
    public static final int LANGUAGE_ENGLISH = 2;
    public static final int LANGUAGE_TRADITIONAL_CHINESE = 3;

    /**
     * 语言id对应的Locale,未知id按跟随系统处理
     */
    private static Locale getLocale(int languageId) {
        switch (languageId) {
            case LANGUAGE_CHINESE:
                return Locale.SIMPLIFIED_CHINESE;
            case LANGUAGE_ENGLISH:
                return Locale.ENGLISH;
            case LANGUAGE_TRADITIONAL_CHINESE:
                return Locale.TRADITIONAL_CHINESE;
            default:
                // Resources.getSystem() reads the device-wide configuration rather than the app's,
                // so an earlier Locale.setDefault from setDefaultLanguage does not change what
                // "follow system" picks; Locale.getDefault is only used when the list is empty.
                LocaleList locales = Resources.getSystem().getConfiguration().getLocales();
                return locales.isEmpty() ? Locale.getDefault() : locales.get(0);
        }
    }

    /**
     * 返回使用该语言资源的Context(在attachBaseContext中使用)
     */
    public static Context setDefaultLanguage(Context context, int languageId) {
        if (context == null) {
            return null;
        }
        Locale locale = getLocale(languageId);
        // This changes the process-wide default too, so text formatted without an explicit Locale
        // (numbers, dates) follows the chosen language.
        Locale.setDefault(locale);
        // Copying the current configuration keeps density, orientation and the other settings, and
        // replaces only the locale; createConfigurationContext returns a new Context and leaves
        // the one passed in as it was.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        configuration.setLocales(new LocaleList(locale));
        return context.createConfigurationContext(configuration);
    }

    /**
     * 服务器接口和网页使用的语言参数,如"zh","en","zh_TW"
     */
    public static String getWebLanguage(int languageId) {
        Locale locale = getLocale(languageId);
        String language = locale.getLanguage();
        if (Locale.CHINESE.getLanguage().equals(language)) {
            String country = locale.getCountry();
            // Id 3 gives zh_TW and returns "zh_TW"; id 1 gives zh_CN and returns "zh"; a system
            // locale such as zh-Hant-HK also returns "zh_TW", matched by its country or script.
            if ("TW".equals(country) || "HK".equals(country) || "MO".equals(country) || "Hant".equals(locale.getScript())) {
                return "zh_TW";
            }
            return "zh";
        }
        // Other languages return only the bare code, e.g. Locale.ENGLISH gives "en"; an empty
        // language code also falls back to "en".
        return language.isEmpty() ? "en" : language;
    }
}
