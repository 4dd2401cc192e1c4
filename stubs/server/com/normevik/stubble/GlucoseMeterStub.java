package com.normevik.stubble;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the blood glucose meter (device type 28), in the frames that
 * zalvotia.net.modulebloodglucose.Ble.BloodGlucoseBleDeviceData reads. Values: the readings in mmol/L, one
 * test each, e.g. "5.6,7.2"; "E3" is a test that ends in error code 3. The meter keeps the unit the app sets
 * (MCU 03 [unit], answered 04 [0 ok, 1 not supported]) and then runs the tests not yet run, one a second:
 * status 10 [1 strip, 2 blood, 3 analysing], result 11 [type][value hi][value lo][unit][decimals], status
 * 10 [4 finished], or error 12 [code]. Module query 0F (units) is answered 8F [type][bit per unit: 1, 2].
 */
public class GlucoseMeterStub implements StubBleDevice.Reply {
    private static final int CID = 28;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String[] mValues;
    private int mNext;
    private int mUnit = 1;

    public GlucoseMeterStub(String values) {
        mValues = values.trim().isEmpty() ? new String[0] : values.split(",");
    }

    @Override
    public List<byte[]> onWrite(StubBleDevice device, byte[] frame) {
        byte[] p = StubBleDevice.payloadOf(frame);
        if (p == null || p.length == 0) {
            return Collections.emptyList();
        }
        List<byte[]> answers = new ArrayList<>();
        if (StubBleDevice.cidOf(frame) == CID && p[0] == 0x03 && p.length > 1) {
            boolean ok = p[1] == 1 || p[1] == 2;
            if (ok) {
                mUnit = p[1];
            }
            answers.add(StubBleDevice.mcuFrame(CID, new byte[]{0x04, (byte) (ok ? 0 : 1)}));
            for (int delay = 0; mNext < mValues.length; delay += 1000) {
                String value = mValues[mNext++].trim();
                mHandler.postDelayed(() -> test(device, value), delay);
            }
        } else if (StubBleDevice.cidOf(frame) == -1 && p[0] == 0x0F) {
            answers.add(StubBleDevice.bleFrame(new byte[]{(byte) 0x8F, CID, 0x06}));
        }
        return answers;
    }

    private void test(StubBleDevice device, String value) {
        device.notifyData(status(1));
        if (value.startsWith("E")) {
            device.notifyData(StubBleDevice.mcuFrame(CID, new byte[]{0x12, (byte) Integer.parseInt(value.substring(1))}));
            return;
        }
        device.notifyData(status(2));
        device.notifyData(status(3));
        float mmol = Float.parseFloat(value);
        int point = mUnit == 1 ? 1 : 0;
        int raw = Math.round(mUnit == 1 ? mmol * 10 : mmol * 18);
        device.notifyData(StubBleDevice.mcuFrame(CID, new byte[]{0x11, 0, (byte) (raw >> 8), (byte) raw, (byte) mUnit, (byte) point}));
        device.notifyData(status(4));
    }

    private static byte[] status(int status) {
        return StubBleDevice.mcuFrame(CID, new byte[]{0x10, (byte) status});
    }
}
