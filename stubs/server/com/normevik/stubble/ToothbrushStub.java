package com.normevik.stubble;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the smart toothbrush (device type 18) with its Wi-Fi module, speaking the frames that
 * zalvotia.net.toothbrush.Ble.ToothBrushBleData reads (see its class comment; Wi-Fi answers as BleDevice
 * decodes them). Values: "brushTime,left,right,battery[,ssid,password]": the brushing it reports (seconds in
 * all, on the left, on the right), its battery (%), and the router in its range. It keeps the phones it
 * confirmed (a new phone's token needs the button pressed: 0, then 3), the default duration, mode and level
 * it was set to, and the network it joined; once on Wi-Fi its device id is its MAC as a number.
 * The brushing is reported (0x10, mode = the set mode) after the app's last start-up query, until acknowledged.
 */
public class ToothbrushStub implements StubBleDevice.Reply {
    private final int mBrushTime;
    private final int mLeft;
    private final int mRight;
    private final int mBattery;
    private final String mSsid;
    private final String mPassword;
    private final Set<Integer> mTokens = new HashSet<>();
    private int mDuration = 120;
    private int mMode = 1;
    private int mLevel = 1;
    private boolean mReported;
    private boolean mBssidSet;
    private final ByteArrayOutputStream mPwd = new ByteArrayOutputStream();
    private String mJoined;

    public ToothbrushStub(String values) {
        String[] v = values.split(",");
        mBrushTime = Integer.parseInt(v[0].trim());
        mLeft = Integer.parseInt(v[1].trim());
        mRight = Integer.parseInt(v[2].trim());
        mBattery = Integer.parseInt(v[3].trim());
        mSsid = v.length > 4 ? v[4].trim() : null;
        mPassword = v.length > 5 ? v[5] : "";
    }

    @Override
    public List<byte[]> onWrite(StubBleDevice device, byte[] frame) {
        List<byte[]> out = new ArrayList<>();
        byte[] p = StubBleDevice.payloadOf(frame);
        if (p == null || p.length == 0) {
            return out;
        }
        int cid = StubBleDevice.cidOf(frame);
        int cmd = p[0] & 0xFF;
        if (cid == -1) {
            module(device, cmd, p, out);
            return out;
        }
        switch (cmd) {
            case 0x01:
                int token = ((p[1] & 0xFF) << 24) | ((p[2] & 0xFF) << 16) | ((p[3] & 0xFF) << 8) | (p[4] & 0xFF);
                if (mTokens.add(token)) {
                    out.add(mcu(cid, 0x02, 0));
                }
                out.add(mcu(cid, 0x02, 3));
                break;
            case 0x03:
                out.add(mcu(cid, 0x04, 0, mBattery));
                break;
            case 0x05:
                out.add(mcu(cid, 0x06, mDuration >> 8, mDuration, mMode, mLevel));
                break;
            case 0x07:
                out.add(mcu(cid, 0x08, 5, 1, 2, 3, 4, 5, 1, 255));
                break;
            case 0x09:
                out.add(mcu(cid, 0x0A, mMode, 2, 3));
                break;
            case 0x0B:
                if (p.length >= 6 && p[1] == 2) {
                    mDuration = ((p[2] & 0xFF) << 8) | (p[3] & 0xFF);
                    mMode = p[4] & 0xFF;
                    mLevel = p[5] & 0xFF;
                }
                out.add(mcu(cid, 0x0C, p[1], 0));
                break;
            case 0x0D:
                out.add(mcu(cid, 0x0E, mMode));
                if (!mReported) {
                    out.add(mcu(cid, 0x10, mBrushTime >> 8, mBrushTime, mLeft >> 8, mLeft, mRight >> 8, mRight, mMode, mBattery));
                }
                break;
            case 0x11:
                mReported = true;
                break;
            default:
                break;
        }
        return out;
    }

    /** The Wi-Fi module's answers (A6 frames). */
    private void module(StubBleDevice device, int cmd, byte[] p, List<byte[]> out) {
        switch (cmd) {
            case 0x01:
                out.add(ble(0x81, 0));
                out.add(ble(0x85, 0));
                break;
            case 0x04:
                mBssidSet = p.length >= 7;
                mPwd.reset();
                out.add(ble(0x84, mBssidSet ? 0 : 1));
                break;
            case 0x06:
                mPwd.write(p, 2, p.length - 2);
                if (p[1] == 0) {
                    out.add(ble(0x86, 0));
                }
                break;
            case 0x08:
                boolean ok = mBssidSet && mSsid != null
                        && mPassword.equals(new String(mPwd.toByteArray(), StandardCharsets.UTF_8));
                mJoined = ok ? mSsid : null;
                out.add(ble(0x88, ok ? 0 : 1));
                if (ok) {
                    out.add(ble(0x89, 1, 3, 1));
                }
                break;
            case 0x09:
                out.add(ble(0x89, 1, mJoined != null ? 3 : 0, 1));
                break;
            case 0x0A:
                byte[] name = (mJoined == null ? "" : mJoined).getBytes(StandardCharsets.UTF_8);
                byte[] answer = new byte[name.length + 1];
                answer[0] = (byte) 0x8A;
                System.arraycopy(name, 0, answer, 1, name.length);
                out.add(StubBleDevice.bleFrame(answer));
                break;
            case 0x0D:
                long id = mJoined == null ? 0 : Long.parseLong(device.getMac().replace(":", ""), 16);
                out.add(ble(0x8D, (int) (id >> 40), (int) (id >> 32), (int) (id >> 24), (int) (id >> 16), (int) (id >> 8), (int) id));
                break;
            default:
                break;
        }
    }

    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    private static byte[] mcu(int cid, int... payload) {
        return StubBleDevice.mcuFrame(cid, bytes(payload));
    }

    private static byte[] ble(int... payload) {
        return StubBleDevice.bleFrame(bytes(payload));
    }
}
