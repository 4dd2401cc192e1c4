package com.normevik.stubble;

import android.os.Handler;
import android.os.Looper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the BLE thermometer (cid 3) of com.eldanex.modulethermometer, in the frames TempDevice reads.
 * values: the temperatures it measures in ℃, one every half second, e.g. "36.5,36.8,37.2,37.2"; a value equal
 * to the one before is reported as stable (0x02), the others as live (0x01).
 * It answers the version request (A6 0E) with its version, and the unit command (MCU 0x03 unit) by keeping
 * that unit and then reporting its values in it (℉ with the decimals the value was given with).
 */
public class ThermometerStub implements StubBleDevice.Reply {
    private static final String VERSION = "TH-1.0.3";
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BigDecimal> mValues = new ArrayList<>();
    private int mUnit;

    public ThermometerStub(String values) {
        for (String value : values.split(",")) {
            if (!value.trim().isEmpty()) {
                mValues.add(new BigDecimal(value.trim()));
            }
        }
    }

    @Override
    public List<byte[]> onWrite(StubBleDevice device, byte[] frame) {
        byte[] p = StubBleDevice.payloadOf(frame);
        if (p == null || p.length == 0) {
            return Collections.emptyList();
        }
        if (StubBleDevice.cidOf(frame) < 0 && p[0] == 0x0E) {
            byte[] version = VERSION.getBytes(StandardCharsets.UTF_8);
            byte[] answer = new byte[version.length + 1];
            answer[0] = (byte) 0x8E;
            System.arraycopy(version, 0, answer, 1, version.length);
            return Collections.singletonList(StubBleDevice.bleFrame(answer));
        }
        if (StubBleDevice.cidOf(frame) == 3 && p[0] == 0x03 && p.length > 1) {
            mUnit = p[1];
            for (int i = 0; i < mValues.size(); i++) {
                BigDecimal c = mValues.get(i);
                BigDecimal v = mUnit == 0 ? c : c.multiply(new BigDecimal("1.8")).add(new BigDecimal(32))
                        .setScale(c.scale(), RoundingMode.HALF_UP);
                int raw = v.unscaledValue().intValue();
                boolean stable = i > 0 && c.compareTo(mValues.get(i - 1)) == 0;
                byte[] reading = {(byte) (stable ? 0x02 : 0x01), (byte) (raw >> 8), (byte) raw, (byte) v.scale(),
                        (byte) mUnit};
                mHandler.postDelayed(() -> device.notifyData(StubBleDevice.mcuFrame(3, reading)), 500L * (i + 1));
            }
        }
        return Collections.emptyList();
    }
}
