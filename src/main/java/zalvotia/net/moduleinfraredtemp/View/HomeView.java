/*
 * Draws the display on a canvas from values pushed in by setters. Every setter except setBlue only
 * stores its field without invalidating, so a caller sets a batch of values and then calls updata
 * once to redraw. close resets every field to its zero state. onDraw always paints the rounded
 * background and draws text only while isBlue is true, converting all sizes from dp with the
 * density read at construction.
 */
package zalvotia.net.moduleinfraredtemp.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

import zalvotia.net.moduleinfraredtemp.Ble.BleDataCmdUtils;

/**
 * 红外枪首页的仿液晶屏: 画出设置进来的状态 (扫描/保持, 单位, 激光, 背光, 低电, 高低温报警, 模式),
 * 主温度, 副显示, 辐射率, 露点, 环境温度和湿度. setter 只保存数值, updata() 时重画; close() 清空屏幕
 */
public class HomeView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * Screen density from the constructing context, used by dp for every size and offset.
     */
    private final float mDensity;

    /**
     * Gates all text: when it is false, onDraw paints only the background.
     */
    private boolean isBlue;
    private int scanOrHold;
    private int unit;
    private boolean triangle, bulb, battery, hi, low;
    private int mode;
    /**
     * Presence flags. When temp or sub is false, that value is replaced by dashes, and each minus
     * flag puts "-" in front of the number.
     */
    private boolean temp, tempMinus, sub, subMinus;
    private float tempValue, subValue;
    /**
     * A nonzero flag means the matching value is shown with one decimal place.
     */
    private int tempDecimal, subDecimal;
    private float ems;
    private boolean dewTemp, envTemp, humidity;
    private float dewTempValue, envTempValue;
    private int dewTempDecimal, envTempDecimal;
    private int humidityValue;

    public HomeView(Context context) {
        this(context, null);
    }

    public HomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    public void scanOrHold(int scanOrHold) {
        this.scanOrHold = scanOrHold;
    }

    public void cOrF(int unit) {
        this.unit = unit;
    }

    public void setTriangle(boolean triangle) {
        this.triangle = triangle;
    }

    public void setBulb(boolean bulb) {
        this.bulb = bulb;
    }

    public void setBattery(boolean battery) {
        this.battery = battery;
    }

    public void setHI(boolean hi) {
        this.hi = hi;
    }

    public void setLOW(boolean low) {
        this.low = low;
    }

    public void mode(int mode) {
        this.mode = mode;
    }

    public void setTemp(boolean temp) {
        this.temp = temp;
    }

    public void setTempMinus(boolean tempMinus) {
        this.tempMinus = tempMinus;
    }

    /**
     * The value and its decimal flag are stored together so format can render them; nothing
     * redraws until updata.
     */
    public void setTempValue(float value, int decimal) {
        this.tempValue = value;
        this.tempDecimal = decimal;
    }

    public void setSub(boolean sub) {
        this.sub = sub;
    }

    public void setSubMinus(boolean subMinus) {
        this.subMinus = subMinus;
    }

    public void setSubValue(float value, int decimal) {
        this.subValue = value;
        this.subDecimal = decimal;
    }

    public void seteGather(float ems) {
        this.ems = ems;
    }

    public void setDewTemp(boolean dewTemp) {
        this.dewTemp = dewTemp;
    }

    public void setDewTempValue(float value, int decimal) {
        this.dewTempValue = value;
        this.dewTempDecimal = decimal;
    }

    public void setEnvTemp(boolean envTemp) {
        this.envTemp = envTemp;
    }

    public void setEnvTempValue(float value, int decimal) {
        this.envTempValue = value;
        this.envTempDecimal = decimal;
    }

    public void setHumidity(boolean humidity) {
        this.humidity = humidity;
    }

    public void setHumidityValue(int humidityValue) {
        this.humidityValue = humidityValue;
    }

    /**
     * 蓝牙已连接 (屏幕亮起)
     */
    public void setBlue(boolean blue) {
        this.isBlue = blue;
        // Unlike the other setters, this one redraws at once, since it decides whether anything
        // beyond the background is drawn.
        invalidate();
    }

    /**
     * 按当前数值重画
     */
    public void updata() {
        invalidate();
    }

    /**
     * 断开连接: 清空所有显示
     */
    public void close() {
        // Returns every field to the constructor defaults. With isBlue false, the next draw shows
        // only the empty background.
        isBlue = false;
        scanOrHold = 0;
        unit = 0;
        triangle = bulb = battery = hi = low = false;
        mode = 0;
        temp = tempMinus = sub = subMinus = false;
        tempValue = subValue = 0;
        tempDecimal = subDecimal = 0;
        ems = 0;
        dewTemp = envTemp = humidity = false;
        dewTempValue = envTempValue = 0;
        humidityValue = 0;
        invalidate();
    }

    /**
     * 小数标志非 0 时显示一位小数
     */
    private String format(boolean minus, float value, int decimal) {
        // For example, (true, 12.34, 1) gives "-12.3". With decimal 0 the cast truncates, so 12.9
        // gives "12". Locale.US keeps the dot separator.
        String s = decimal != 0 ? String.format(Locale.US, "%.1f", value) : String.valueOf((int) value);
        return minus ? "-" + s : s;
    }

    private float dp(float v) {
        return v * mDensity;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // Content area inset 4 dp on every side; this rect positions all later text.
        mRect.set(dp(4), dp(4), w - dp(4), h - dp(4));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(isBlue ? Color.rgb(0xD8, 0xEE, 0xF8) : Color.rgb(0xE6, 0xE6, 0xE6));
        canvas.drawRoundRect(mRect, dp(12), dp(12), mPaint);
        // Disconnected: stop after the background.
        if (!isBlue) {
            return;
        }
        // One unit suffix is used for the main, sub, dew point and environment temperatures;
        // humidity uses "%".
        String unitStr = BleDataCmdUtils.UnitStr(unit);
        mPaint.setColor(Color.rgb(0x20, 0x20, 0x20));
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setTextSize(dp(13));
        float top = mRect.top + dp(20);
        // 第一行: 扫描/保持, 模式, 指示
        StringBuilder flags = new StringBuilder(scanOrHold == 0 ? "SCAN" : "HOLD");
        // scanOrHold 0 shows SCAN and any other value HOLD. The mode text comes from
        // BleDataCmdUtils.ModeStr, and each true indicator adds its tag after two spaces.
        flags.append("  ").append(BleDataCmdUtils.ModeStr(mode));
        if (triangle) flags.append("  LASER");
        if (bulb) flags.append("  LIGHT");
        if (battery) flags.append("  BAT-LOW");
        if (hi) flags.append("  HI");
        if (low) flags.append("  LOW");
        canvas.drawText(flags.toString(), mRect.left + dp(12), top, mPaint);
        // 主温度
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(dp(48));
        String main = temp ? format(tempMinus, tempValue, tempDecimal) : "----";
        // The baseline sits at 45% of the full view height, measured down from the rect top.
        // Dashes are shown when there is no main reading.
        canvas.drawText(main + unitStr, w / 2f, mRect.top + h * 0.45f, mPaint);
        // 副显示和辐射率
        mPaint.setTextSize(dp(16));
        String subStr = sub ? format(subMinus, subValue, subDecimal) + unitStr : "--";
        // Emissivity is always shown with two decimals, even when the sub value is dashed.
        canvas.drawText(subStr + "    E=" + String.format(Locale.US, "%.2f", ems), w / 2f, mRect.top + h * 0.62f, mPaint);
        // 露点, 环境温度, 湿度
        mPaint.setTextSize(dp(13));
        // Dew point and environment temperature are drawn without a sign, because minus is passed
        // as false. Any missing reading shows "--".
        String env = "DP " + (dewTemp ? format(false, dewTempValue, dewTempDecimal) + unitStr : "--")
                + "   TA " + (envTemp ? format(false, envTempValue, envTempDecimal) + unitStr : "--")
                + "   RH " + (humidity ? humidityValue + "%" : "--");
        // Baseline is 14 dp above the bottom of the inset rect.
        canvas.drawText(env, w / 2f, mRect.bottom - dp(14), mPaint);
    }
}
