package com.normevik.stubble;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.DoubleSummaryStatistics;
import java.util.List;

/**
 * Stand-in for the infrared thermometer (moduleinfraredtemp, MCU frames of cid 32), answering in the frames that
 * HpInfraredTempBleDeviceData parses as InfraredHomeFragment reads them. Values "36.8,37.2;22.5,45": the readings it
 * takes in ℃ (the first is shown at once; after the measure key it reports them all in turn, 500 ms apart), then
 * optionally the ambient ℃ and humidity % (the dew point is computed from them). It keeps its unit, mode, laser,
 * back lamp, emissivity and the alarm limits it was sent (0x08), and sets its HI/LOW flags from them.
 */
public class InfraredStub implements StubBleDevice.Reply {
    private static final int CID = 32;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Double> mTemps = new ArrayList<>();
    private final List<Double> mTaken = new ArrayList<>();
    private Double mAmbient, mHumidity, mHigh, mLow;
    private boolean mFahrenheit, mLaser, mBackLamp, mHold = true;
    private int mMode = 1, mEms = 95, mIndex;

    public InfraredStub(String values) {
        String[] parts = values.split(";");
        for (String v : parts[0].split(",")) {
            if (!v.trim().isEmpty()) {
                mTemps.add(Double.parseDouble(v.trim()));
            }
        }
        if (parts.length > 1) {
            String[] env = parts[1].split(",");
            mAmbient = Double.parseDouble(env[0].trim());
            mHumidity = env.length > 1 ? Double.parseDouble(env[1].trim()) : null;
        }
    }

    @Override
    public List<byte[]> onWrite(StubBleDevice device, byte[] frame) {
        byte[] p = StubBleDevice.payloadOf(frame);
        List<byte[]> out = new ArrayList<>();
        if (p == null || StubBleDevice.cidOf(frame) != CID || p.length < 2) {
            return out;
        }
        if (p[0] == 0x03) {
            if (!key(device, p[1])) {
                return out;
            }
        } else if (p[0] == 0x08 && p.length >= 6) {
            mHigh = (double) (short) (((p[2] & 0xFF) << 8) | (p[3] & 0xFF));
            mLow = (double) (short) (((p[4] & 0xFF) << 8) | (p[5] & 0xFF));
        } else if (p[0] != 0x01) {
            return out;
        }
        out.add(status());
        out.add(environment());
        return out;
    }

    /** Carries out a key; false when the device answers later (the readings of a measurement). */
    private boolean key(final StubBleDevice device, int key) {
        switch (key) {
            case 0x02: // measure; 0x04: save and measure again
            case 0x04:
                mHandler.removeCallbacksAndMessages(null);
                mTaken.clear();
                mHold = false;
                for (int i = 0; i < mTemps.size(); i++) {
                    final int index = i;
                    mHandler.postDelayed(() -> {
                        mIndex = index;
                        mTaken.add(mTemps.get(index));
                        device.notifyData(status());
                        device.notifyData(environment());
                    }, 500L * i);
                }
                return false;
            case 0x03:
                mHandler.removeCallbacksAndMessages(null);
                mHold = true;
                break;
            case 0x05:
                mLaser = !mLaser;
                break;
            case 0x06:
                mBackLamp = !mBackLamp;
                break;
            case 0x08:
                mMode = mMode % 7 + 1;
                break;
            case 0x09:
                mMode = 7;
                break;
            case 0x0A:
            case 0x0B:
                mEms = Math.max(10, Math.min(100, mEms + (key == 0x0A ? 1 : -1)));
                break;
            case 0x0C:
            case 0x0D:
                mFahrenheit = key == 0x0D;
                break;
            default: // 0x01 wake, 0x07 torch: the state is reported
                break;
        }
        return true;
    }

    /** Status frame 0x02: flags, mode, display flags, main and sub value (tenths), emissivity, shutdown. */
    private byte[] status() {
        Double c = mTemps.isEmpty() ? null : mTemps.get(mIndex);
        Double sub = null;
        if (!mTaken.isEmpty() && mMode <= 4) {
            DoubleSummaryStatistics s = mTaken.stream().mapToDouble(Double::doubleValue).summaryStatistics();
            sub = mMode == 1 ? s.getMax() : mMode == 2 ? s.getAverage() : mMode == 3 ? s.getMin() : s.getMax() - s.getMin();
        } else if (mMode == 5 || mMode == 6) {
            sub = mMode == 5 ? mLow : mHigh;
        }
        boolean high = c != null && mHigh != null && c >= mHigh;
        boolean low = c != null && mLow != null && c <= mLow;
        int flags = (mHold ? 1 : 0) | (mFahrenheit ? 2 : 0) | (mLaser ? 4 : 0) | (mBackLamp ? 8 : 0) | (high ? 0x20 : 0) | (low ? 0x40 : 0);
        Double main = shown(c, true);
        Double second = shown(sub, mMode != 4);
        int display = (main != null ? 1 : 0) | (main != null && main < 0 ? 2 : 0) | 4
                | (second != null ? 0x10 : 0) | (second != null && second < 0 ? 0x20 : 0) | 0x40;
        int m = tenths(main, 0);
        int n = tenths(second, 0);
        return StubBleDevice.mcuFrame(CID, new byte[]{0x02, (byte) flags, (byte) mMode, (byte) display,
                (byte) (m >> 8), (byte) m, (byte) (n >> 8), (byte) n, (byte) mEms, 0, 0});
    }

    /** Status frame 0x0A: humidity, dew point and ambient temperature (absent: 0xFF / 0xFFFF). */
    private byte[] environment() {
        Double dew = null;
        if (mAmbient != null && mHumidity != null) {
            double g = Math.log(mHumidity / 100) + 17.62 * mAmbient / (243.12 + mAmbient);
            dew = shown(243.12 * g / (17.62 - g), true);
        }
        Double ambient = shown(mAmbient, true);
        int flags = (mHold ? 1 : 0) | (dew != null && dew < 0 ? 2 : 0) | (ambient != null && ambient < 0 ? 4 : 0) | 8 | 0x10;
        int d = tenths(dew, 0xFFFF);
        int a = tenths(ambient, 0xFFFF);
        int h = mHumidity == null ? 0xFF : (int) Math.round(mHumidity);
        return StubBleDevice.mcuFrame(CID, new byte[]{0x0A, (byte) flags, (byte) h, (byte) (d >> 8), (byte) d,
                (byte) (a >> 8), (byte) a});
    }

    /** A ℃ value in the unit shown (a difference converts without the 32° offset). */
    private Double shown(Double c, boolean offset) {
        return c == null || !mFahrenheit ? c : Double.valueOf(c * 9 / 5 + (offset ? 32 : 0));
    }

    private static int tenths(Double v, int none) {
        return v == null ? none : (int) Math.round(Math.abs(v) * 10);
    }
}
