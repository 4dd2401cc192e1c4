/*
 * Maps a numeric weather code to an icon resource id or to a localized text. Both public methods
 * first reduce the code to a type number through getWeatherType and then switch on that number, so
 * for the same code the icon and the text always agree.
 */
package com.solretro.modulehsdwatch.utils;

import android.content.Context;

import com.solretro.modulehsdwatch.R;

/**
 * Describe:天气代码转图标和文字。代码分段：100-104、150-154 晴/多云/阴，300-399 雨，400-499 雪，
 * 500-515 雾霾，其余未知。
 */
public class WatchWeatherUtils {

    /**
     * @return 天气图标资源id
     */
    public static int getWeatherIcon(int code) {
        // A type outside 0 to 5, which getWeatherType reports as -1, falls to the unknown icon.
        switch (getWeatherType(code)) {
            case 0:
                return R.mipmap.watch_weather_sunny;
            case 1:
                return R.mipmap.watch_weather_cloudy;
            case 2:
                return R.mipmap.watch_weather_overcast;
            case 3:
                return R.mipmap.watch_weather_rain;
            case 4:
                return R.mipmap.watch_weather_snow;
            case 5:
                return R.mipmap.watch_weather_fog;
            default:
                return R.mipmap.watch_weather_unknown;
        }
    }

    /**
     * Needs a Context only to resolve the string resource; e.g. code 305 gives type 3 and the rain
     * text.
     */
    public static String getWeatherString(Context context, int code) {
        switch (getWeatherType(code)) {
            case 0:
                return context.getString(R.string.watch_weather_sunny);
            case 1:
                return context.getString(R.string.watch_weather_cloudy);
            case 2:
                return context.getString(R.string.watch_weather_overcast);
            case 3:
                return context.getString(R.string.watch_weather_rain);
            case 4:
                return context.getString(R.string.watch_weather_snow);
            case 5:
                return context.getString(R.string.watch_weather_fog);
            default:
                return context.getString(R.string.watch_weather_unknown);
        }
    }

    /**
     * 0晴 1多云 2阴 3雨 4雪 5雾霾 -1未知
     */
    private static int getWeatherType(int code) {
        // The checks run in order, and codes in gaps such as 105 to 149 or 200 to 299 match no
        // branch and end at -1; e.g. 102 gives 1, cloudy.
        if (code == 100 || code == 150) {
            return 0;
        } else if ((code >= 101 && code <= 103) || (code >= 151 && code <= 153)) {
            return 1;
        } else if (code == 104 || code == 154) {
            return 2;
        } else if (code >= 300 && code < 400) {
            return 3;
        } else if (code >= 400 && code < 500) {
            return 4;
        } else if (code >= 500 && code <= 515) {
            return 5;
        }
        return -1;
    }
}
