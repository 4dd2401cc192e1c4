/*
 * Maps a blood pressure unit code to its label: 1 gives "kPa", and any other value gives "mmHg".
 */
package com.normevik.elink.utils;

/**
 * 血压单位
 */
public class UserDataSphyUnitUtils {

    /**
     * @param unit 0:mmHg 1:kPa
     */
    public static String getBloodPressureUnitStr(int unit) {
        if (unit == 1) {
            return "kPa";
        }
        return "mmHg";
    }
}
