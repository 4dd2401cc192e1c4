/*
 * Holds the modes the brush reports for its one-level and two-level settings.
 */
package zalvotia.net.toothbrush.Bean;

import java.util.List;

/**
 * 牙刷支持的模式: 单挡模式和双挡模式 (单挡列表末尾的 -1 表示还有双挡模式)
 */
public class ModeBean {
    /**
     * Filled from the reply to command 0x07; values are unsigned bytes (0..255).
     */
    private List<Integer> oneMode;
    private List<Integer> twoMode;

    public List<Integer> getOneMode() {
        return oneMode;
    }

    public void setOneMode(List<Integer> oneMode) {
        this.oneMode = oneMode;
    }

    public List<Integer> getTwoMode() {
        return twoMode;
    }

    public void setTwoMode(List<Integer> twoMode) {
        this.twoMode = twoMode;
    }
}
