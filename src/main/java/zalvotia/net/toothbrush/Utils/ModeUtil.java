/*
 * Maps brush values to resources and numbers: mode numbers to name strings, battery percentages to
 * one of four icons, and custom-mode level indexes to a duty cycle or frequency.
 */
package zalvotia.net.toothbrush.Utils;

import zalvotia.net.toothbrush.R;

/**
 * 牙刷模式, 电量图标和自定义模式参数的换算
 */
public class ModeUtil {
    /**
     * 自定义模式
     */
    public static final int MODE_MANUAL = 255;
    /**
     * 自定义模式的力度档位 (设备上报 0 起的档位) 对应的占空比 (%)
     */
    private static final int[] DUTY = {50, 60, 70, 80, 90, 100};
    /**
     * 自定义模式的频率档位 (设备上报 0 起的档位) 对应的振动频率 (Hz)
     */
    private static final int[] HZ = {200, 220, 240, 260, 280};

    /**
     * 模式的名称 (字符串资源)
     */
    public static int getModeName(int mode) {
        // Modes 1 to 5 and 255 have names; any other value gets the unknown name.
        switch (mode) {
            case 1:
                return R.string.tooth_brush_mode_clean;
            case 2:
                return R.string.tooth_brush_mode_white;
            case 3:
                return R.string.tooth_brush_mode_sensitive;
            case 4:
                return R.string.tooth_brush_mode_polish;
            case 5:
                return R.string.tooth_brush_mode_massage;
            case MODE_MANUAL:
                return R.string.tooth_brush_mode_manual;
            default:
                return R.string.tooth_brush_mode_unknown;
        }
    }

    /**
     * 电量百分比对应的图标
     */
    public static int getBatteryIcon(int battery) {
        // For example, 75 or more shows 4 bars, 74 shows 3, 30 shows 2, and 29 or a value of 0
        // shows 1.
        if (battery >= 75) {
            return R.drawable.tooth_brush_battery_4;
        } else if (battery >= 50) {
            return R.drawable.tooth_brush_battery_3;
        } else if (battery >= 30) {
            return R.drawable.tooth_brush_battery_2;
        }
        return R.drawable.tooth_brush_battery_1;
    }

    /**
     * 力度档位 → 占空比, 超出范围的取最近的档位
     */
    public static int getDutyValue(int strength) {
        // The index is clamped to 0..5. For example, 9 gives 100 and -1 gives 50.
        return DUTY[Math.max(0, Math.min(DUTY.length - 1, strength))];
    }

    /**
     * 频率档位 → 频率, 超出范围的取最近的档位
     */
    public static int getHzModel(int pulse) {
        // The index is clamped to 0..4. For example, 7 gives 280 and 0 gives 200.
        return HZ[Math.max(0, Math.min(HZ.length - 1, pulse))];
    }
}
