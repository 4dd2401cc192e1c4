package com.normevik.stubble;

import com.normevik.stubserver.StandInServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the smart watch (type 29, com.solretro.modulehsdwatch.service.WatchBleDevice). It takes the
 * module's MCU frames (cid 29, payload [command][arguments], numbers high byte first), keeps each setting it
 * is sent and prints it, so a run can read them back, and acknowledges each frame with [command|0x80][result]:
 * 0 when the arguments fit the command, 1 when the command is unknown or its arguments are short or out of range.
 * Values: "city,low,high,temp,weatherCode" (Celsius), the weather where the watch is; the stand-in server's
 * weather service then reports it for that city. Empty: no weather.
 */
public class WatchStub implements StubBleDevice.Reply {
    private static final String[] NAMES = {"", "heartRate", "sedentary", "drinkWater", "hand", "notification",
            "raiseToWake", "stepGoal", "distanceUnit", "temperatureUnit", "weather"};
    private static final int[] LENGTHS = {0, 2, 6, 6, 2, 3, 2, 5, 2, 2, 6};
    private final Map<String, String> mSettings = Collections.synchronizedMap(new TreeMap<>());

    public WatchStub(String values) {
        String[] v = values.split(",");
        if (v.length >= 5) {
            StandInServer.weather(v[0].trim(), Float.parseFloat(v[1]), Float.parseFloat(v[2]), Float.parseFloat(v[3]),
                    Integer.parseInt(v[4].trim()), "");
        }
    }

    /** The setting last sent under this name (notification: "notification" + app type), null if never sent. */
    public String setting(String name) {
        return mSettings.get(name);
    }

    @Override
    public List<byte[]> onWrite(StubBleDevice device, byte[] frame) {
        byte[] p = StubBleDevice.payloadOf(frame);
        if (p == null || p.length == 0 || StubBleDevice.cidOf(frame) != 29) {
            return Collections.emptyList();
        }
        int cmd = p[0] & 0xFF;
        String value = cmd < NAMES.length && p.length >= LENGTHS[cmd] && cmd > 0 ? value(cmd, p) : null;
        if (value != null) {
            String name = cmd == 5 ? NAMES[cmd] + (p[1] & 0xFF) : NAMES[cmd];
            mSettings.put(name, value);
            System.out.println("[WatchStub] " + name + " = " + value);
        }
        List<byte[]> answers = new ArrayList<>();
        answers.add(StubBleDevice.mcuFrame(29, new byte[]{(byte) (cmd | 0x80), (byte) (value == null ? 1 : 0)}));
        return answers;
    }

    /** The setting as text, null when out of range. */
    private static String value(int cmd, byte[] p) {
        switch (cmd) {
            case 2:
            case 3:
                int start = u16(p, 2), stop = u16(p, 4);
                return start < 1440 && stop < 1440 ? onOff(p[1]) + " " + start + "-" + stop : null;
            case 5:
                return (p[1] & 0xFF) <= 17 ? onOff(p[2]) : null;
            case 7:
                int steps = (u16(p, 1) << 16) | u16(p, 3);
                return steps > 0 ? String.valueOf(steps) : null;
            case 10:
                return u16(p, 1) + " " + p[3] + "/" + p[4] + " " + p[5];
            default:
                return p[1] == 0 || p[1] == 1 ? String.valueOf(p[1]) : null;
        }
    }

    private static String onOff(byte b) {
        return b == 0 ? "off" : "on";
    }

    private static int u16(byte[] p, int i) {
        return ((p[i] & 0xFF) << 8) | (p[i + 1] & 0xFF);
    }
}
