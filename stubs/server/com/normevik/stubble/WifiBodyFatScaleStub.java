package com.normevik.stubble;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the body-fat scale with BLE and Wi-Fi (device type 17, cid 0x11) of
 * cn.net.zalvotia.modulebodyfatscale, answering in the frames that BodyfatbleUtils and BleDevice parse (see
 * BodyFatDataUtil). Values: comma-separated "kg/adc" weighings, in turn, each made when the app answers the
 * scale's request for the user (sent on a new connection or a new unit), in the unit the app set;
 * "SSID=password" networks in the scale's range; "sn=N" the id the scale reports once it is on Wi-Fi (else
 * the last three bytes of its MAC). It keeps the unit, the user, the user list and present user, and the
 * Wi-Fi it joined (only with the password of that network).
 */
public class WifiBodyFatScaleStub implements StubBleDevice.Reply {
    private static final int CID = 0x11;
    private static final double KG_PER_LB = 0.45359237;

    private final List<float[]> mWeighings = new ArrayList<>();
    private final Map<String, String> mNetworks = new LinkedHashMap<>();
    private long mSn = -1;
    private int mNext;
    private boolean mAsked;

    /** What the app set: weight unit, current user (sex age height mode), users by slot, present user. */
    public int unit;
    public byte[] user;
    public final Map<Integer, byte[]> users = new HashMap<>();
    public byte[] presentUser;
    /** Wi-Fi: target BSSID, password pages so far, the network joined (null: none). */
    private byte[] mBssid;
    private final ByteArrayOutputStream mPwd = new ByteArrayOutputStream();
    public String ssid;

    public WifiBodyFatScaleStub(String values) {
        for (String item : values.split(",")) {
            String[] kv = item.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals("sn")) {
                mSn = Long.parseLong(kv[1]);
            } else if (kv.length == 2) {
                mNetworks.put(kv[0], kv[1]);
            } else if (item.contains("/")) {
                String[] w = item.trim().split("/");
                mWeighings.add(new float[]{Float.parseFloat(w[0]), Float.parseFloat(w[1])});
            }
        }
    }

    @Override
    public void onConnected(StubBleDevice device) {
        mAsked = false;
    }

    @Override
    public List<byte[]> onWrite(StubBleDevice device, byte[] frame) {
        List<byte[]> out = new ArrayList<>();
        byte[] p = StubBleDevice.payloadOf(frame);
        if (p == null || p.length == 0) {
            return out;
        }
        int cmd = p[0] & 0xFF;
        if (StubBleDevice.cidOf(frame) >= 0) {
            if (cmd == 0x03) {
                out.add(mcu(0x82, 0));
                if (!mAsked || p[1] != unit) {
                    // a new connection or unit: the next weighing starts with the scale asking for the user
                    mAsked = true;
                    out.add(mcu(0x08, 1));
                }
                unit = p[1];
            } else if (cmd == 0x05 && p[1] == 1) {
                // result taken: the scale asks for the users' last weights
                out.add(StubBleDevice.bleFrame(new byte[]{(byte) 0x90, 0x05, (byte) mNext}));
            } else if (cmd == 0x07) {
                user = p;
                if (mNext < mWeighings.size()) {
                    weigh(mWeighings.get(mNext++), out);
                }
            }
            return out;
        }
        int sub = p.length > 1 ? p[1] & 0xFF : 0;
        if (cmd == 0x10 && sub == 0x03) {
            users.put((int) p[2], p);
        } else if (cmd == 0x10 && (sub == 0x04 || sub == 0x06)) {
            if (sub == 0x04) {
                presentUser = p;
            }
            out.add(StubBleDevice.bleFrame(new byte[]{(byte) 0x90, 0x04, 0}));
        } else if (cmd == 0x01) {
            out.add(ble(0x81, new byte[]{1}));
            int i = 0;
            for (String name : mNetworks.keySet()) {
                out.add(ble(0x82, concat(new byte[]{(byte) i}, name.getBytes(StandardCharsets.UTF_8))));
                byte enc = (byte) (mNetworks.get(name).isEmpty() ? 0 : 4);
                out.add(ble(0x83, concat(new byte[]{(byte) (mNetworks.size() - 1 - i), enc, (byte) (-45 - 7 * i), (byte) i},
                        bssid(name))));
                i++;
            }
            out.add(ble(0x85, new byte[]{0}));
        } else if (cmd == 0x04) {
            mBssid = Arrays.copyOfRange(p, 1, 7);
            mPwd.reset();
            out.add(ble(0x84, new byte[]{(byte) (network() == null ? 1 : 0)}));
        } else if (cmd == 0x06) {
            mPwd.write(p, 2, p.length - 2);
            if (sub == 0) {
                out.add(ble(0x86, new byte[]{0}));
            }
        } else if (cmd == 0x08) {
            String name = network();
            boolean ok = name != null && mNetworks.get(name).equals(new String(mPwd.toByteArray(), StandardCharsets.UTF_8));
            if (ok) {
                ssid = name;
            }
            out.add(ble(0x88, new byte[]{(byte) (ok ? 0 : 1)}));
            out.add(status());
        } else if (cmd == 0x09) {
            out.add(status());
        } else if (cmd == 0x0A) {
            out.add(ble(0x8A, ssid == null ? new byte[0] : ssid.getBytes(StandardCharsets.UTF_8)));
        } else if (cmd == 0x0D) {
            long sn = ssid == null ? 0 : mSn >= 0 ? mSn : Long.parseLong(device.getMac().replace(":", "").substring(6), 16);
            byte[] b = new byte[8];
            for (int i = 0; i < 8; i++) {
                b[i] = (byte) (sn >> (56 - 8 * i));
            }
            out.add(ble(0x8D, b));
        }
        return out;
    }

    /** Live weights, the stable one, impedance, then the finished measurement, in the unit the app set. */
    private void weigh(float[] w, List<byte[]> out) {
        int point = 1;
        double value = unit == 1 ? w[0] * 2 : unit >= 2 ? w[0] / KG_PER_LB : w[0];
        if (unit == 3) {
            value /= 14;
        }
        int raw = (int) Math.round(value * 10);
        int adc = (int) w[1];
        out.add(mcu(0x01, raw / 2 >> 8, raw / 2, point, unit));
        out.add(mcu(0x01, raw >> 8, raw, point, unit));
        out.add(mcu(0x02, raw >> 8, raw, point, unit));
        out.add(mcu(0x04));
        out.add(mcu(0x03, adc >> 8, adc));
        out.add(mcu(0x05, raw >> 8, raw, point, unit, adc >> 8, adc));
    }

    /** Wi-Fi state 0x89 [ble on][wifi: 0 never set, 1 set but not joined, 3 joined][server link]. */
    private byte[] status() {
        int wifi = ssid != null ? 3 : mBssid != null ? 1 : 0;
        return ble(0x89, new byte[]{1, (byte) wifi, (byte) (ssid != null ? 1 : 0)});
    }

    /** The network in range whose BSSID the app sent, or null. */
    private String network() {
        for (String name : mNetworks.keySet()) {
            if (Arrays.equals(bssid(name), mBssid)) {
                return name;
            }
        }
        return null;
    }

    private static byte[] bssid(String name) {
        int h = name.hashCode();
        return new byte[]{0x02, 0x1A, (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h};
    }

    private static byte[] mcu(int... payload) {
        byte[] b = new byte[payload.length];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) payload[i];
        }
        return StubBleDevice.mcuFrame(CID, b);
    }

    private static byte[] ble(int cmd, byte[] data) {
        return StubBleDevice.bleFrame(concat(new byte[]{(byte) cmd}, data));
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] c = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }
}
