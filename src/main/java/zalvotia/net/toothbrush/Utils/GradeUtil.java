package zalvotia.net.toothbrush.Utils;

import zalvotia.net.toothbrush.R;

/**
 * 刷牙评分: 时长分 (实际时长 / 设定时长, 满分 70) + 左右均衡分 (满分 30)
 */
public class GradeUtil {

    /**
     * @param type        评分方式, 目前只有 0
     * @param defaultTime 设定的刷牙时长 (秒)
     * @param brushTime   实际刷牙时长 (秒)
     * @param timeLeft    左侧刷牙时长 (秒)
     * @param timeRight   右侧刷牙时长 (秒)
     * @return 0~100
     */
    public static int getGrade(int type, int defaultTime, int brushTime, int timeLeft, int timeRight) {
        if (brushTime <= 0) {
            return 0;
        }
        float timeScore = defaultTime <= 0 ? 70f : 70f * Math.min(1f, (float) brushTime / defaultTime);
        int sides = Math.max(0, timeLeft) + Math.max(0, timeRight);
        float balanceScore = sides <= 0 ? 0f : 30f * (1f - (float) Math.abs(timeLeft - timeRight) / sides);
        return Math.max(0, Math.min(100, Math.round(timeScore + balanceScore)));
    }

    /**
     * 评分对应的评价 (字符串资源)
     */
    public static int getEvaluate(int grade) {
        if (grade >= 90) {
            return R.string.tooth_brush_evaluate_excellent;
        } else if (grade >= 70) {
            return R.string.tooth_brush_evaluate_good;
        } else if (grade >= 50) {
            return R.string.tooth_brush_evaluate_fair;
        }
        return R.string.tooth_brush_evaluate_poor;
    }
}
