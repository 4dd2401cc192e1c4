package com.normevik.stubble;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the anemometer (device type 20, cid 20). The values are its readings,
 * "wind m/s,temperature ℃,humidity %,pressure hPa,altitude m", several separated by ";". Once the app switches
 * notifications on, it reports one reading a second, in turn, in the MCU frame that AneDevice reads: 0x01,
 * humidity, dew point, wind chill, altitude, temperature, wind (tenths, 16 bit big-endian), Beaufort level (1 byte),
 * pressure (tenths, 16 bit), then the units of temperature, pressure, altitude and wind (0: ℃, hPa, m, m/s).
 * Dew point (Magnus), wind chill and level are worked out from the reading. The app writes it nothing.
 */
public class AnemometerStub implements StubBleDevice.Reply {
    private static final float[] BEAUFORT = {0.3f, 1.6f, 3.4f, 5.5f, 8f, 10.8f, 13.9f, 17.2f, 20.8f, 24.5f, 28.5f, 32.7f};
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<float[]> mReadings = new ArrayList<>();
    private int mNext;

    public AnemometerStub(String values) {
        for (String reading : values.split(";")) {
            String[] f = reading.split(",");
            float[] r = new float[5];
            for (int i = 0; i < f.length && i < 5; i++) {
                r[i] = Float.parseFloat(f[i].trim());
            }
            mReadings.add(r);
        }
    }

    @Override
    public List<byte[]> onWrite(StubBleDevice device, byte[] frame) {
        return Collections.emptyList();
    }

    @Override
    public void onConnected(StubBleDevice device) {
        mHandler.removeCallbacksAndMessages(null);
        report(device);
    }

    /** One reading now and the next a second later, while the link holds. */
    private void report(StubBleDevice device) {
        if (!device.isConnected()) {
            return;
        }
        float[] r = mReadings.get(mNext++ % mReadings.size());
        float wind = r[0], temp = r[1], rh = Math.max(r[2], 0.1f);
        int level = 0;
        while (level < BEAUFORT.length && wind >= BEAUFORT[level]) {
            level++;
        }
        double g = Math.log(rh / 100) + 17.62 * temp / (243.12 + temp);
        double dew = 243.12 * g / (17.62 - g);
        double v = Math.pow(wind * 3.6, 0.16);
        double chill = temp <= 10 && wind * 3.6 > 4.8 ? 13.12 + 0.6215 * temp - 11.37 * v + 0.3965 * temp * v : temp;
        int[] tenths = {Math.round(r[2] * 10), (int) Math.round(dew * 10), (int) Math.round(chill * 10),
                Math.round(r[4] * 10), Math.round(temp * 10), Math.round(wind * 10)};
        byte[] payload = new byte[20];
        payload[0] = 0x01;
        for (int i = 0; i < tenths.length; i++) {
            payload[1 + 2 * i] = (byte) (tenths[i] >> 8);
            payload[2 + 2 * i] = (byte) tenths[i];
        }
        payload[13] = (byte) level;
        int pressure = Math.round(r[3] * 10);
        payload[14] = (byte) (pressure >> 8);
        payload[15] = (byte) pressure;
        device.notifyData(StubBleDevice.mcuFrame(20, payload));
        mHandler.postDelayed(() -> report(device), 1000);
    }
}
