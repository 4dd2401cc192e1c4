package com.normevik.modulebabyscale.utils;

/**
 * 婴儿生长变化的判断：体重、身高、头围在两次测量之间应当增长。
 * Status 0 = normal (grew or stayed), 1 = went down. The month age and sex are taken for
 * per-age checks; this version flags only a decrease.
 */
public class BabyStatusUtils {
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_ERR = 1;
    private static BabyStatusUtils sInstance;

    public static BabyStatusUtils getInstance() {
        if (sInstance == null) {
            sInstance = new BabyStatusUtils();
        }
        return sInstance;
    }

    public int getWeightStatus(int mon, int sex, float vary) {
        return vary < 0 ? STATUS_ERR : STATUS_NORMAL;
    }

    public int getHeightStatus(int mon, int sex, float vary) {
        return vary < 0 ? STATUS_ERR : STATUS_NORMAL;
    }

    public int getHeadStatus(int mon, int sex, float vary) {
        return vary < 0 ? STATUS_ERR : STATUS_NORMAL;
    }

    /** 正常用 normalColor，异常用 errColor */
    public int getShowColor(int normalColor, int errColor, int status) {
        return status == STATUS_NORMAL ? normalColor : errColor;
    }
}
