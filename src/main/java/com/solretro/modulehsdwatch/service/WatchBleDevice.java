/*
 * Turns each watch setting into a short byte frame and sends it through the BLE base class, and
 * checks the watch's acknowledgements. Each setter builds its payload with sendCmd, with
 * multi-byte numbers split into bytes high first. synchronizeTheWeather fetches weather over HTTP
 * on OkHttp's background thread. It then sends the weather frame, stores the low and high
 * temperatures in SPWatch and calls the listener on the main thread. One static OkHttp client is
 * created on the first weather request and shared by all instances.
 */
package com.solretro.modulehsdwatch.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.normevik.bluetoothlib.device.BaseBleDeviceData;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.device.SendMcuBean;
import com.normevik.bluetoothlib.utils.BleStrUtils;
import com.normevik.modulebase.utils.L;
import com.solretro.modulehsdwatch.R;
import com.solretro.modulehsdwatch.utils.SPWatch;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Describe:手表BLE设备，组包发送设置指令并解析手表的应答。
 * 每帧载荷(设备类型 WATCH_CID)：第0字节为指令号，其后为参数，多字节数值高位在前；
 * 手表应答为 [指令号|0x80, 结果(0成功)]。
 */
public class WatchBleDevice extends BaseBleDeviceData {
    private static final String TAG = WatchBleDevice.class.getName();
    /**
     * 手表的设备类型（与添加设备的类型29一致）
     */
    public static final int WATCH_CID = 29;
    public static final int CMD_HEALTHY_CONFIG = 0x01;//心率自动测量
    public static final int CMD_SEDENTARY = 0x02;//久坐提醒
    public static final int CMD_DRINK_WATER = 0x03;//喝水提醒
    public static final int CMD_HAND = 0x04;//佩戴方式
    public static final int CMD_NOTIFICATION = 0x05;//消息推送开关
    public static final int CMD_TURN_WRIST_LIGHT = 0x06;//抬腕亮屏
    public static final int CMD_EXERCISE_TARGET = 0x07;//运动目标
    public static final int CMD_UNIT = 0x08;//距离单位
    public static final int CMD_TEMPERATURE_UNIT = 0x09;//温度单位
    public static final int CMD_WEATHER = 0x0A;//天气

    private final Context mContext;
    /**
     * Bound to the main looper so that the weather callback runs on the UI thread, not on OkHttp's
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Static, so every device object shares one client and its connection pool.
     */
    private static OkHttpClient sOkHttpClient;

    public WatchBleDevice(Context context, BleDevice bleDevice) {
        super(bleDevice);
        // Keeps the application context, so this object does not hold on to the caller's activity.
        mContext = context.getApplicationContext();
    }

    /**
     * The payload's first byte is the command number and the rest are its arguments; the frame is
     * tagged with WATCH_CID.
     */
    private void sendCmd(byte... payload) {
        SendMcuBean sendMcuBean = new SendMcuBean();
        sendMcuBean.setHex(WATCH_CID, payload);
        sendData(sendMcuBean);
    }

    private static byte bool(boolean b) {
        // Encodes a flag as one byte: true is 1 and false is 0.
        return (byte) (b ? 1 : 0);
    }

    /**
     * 心率自动测量开关
     */
    public void setHealthyConfig(boolean open) {
        sendCmd((byte) CMD_HEALTHY_CONFIG, bool(open));
    }

    /**
     * 久坐提醒，开始、结束时间为当天的分钟数
     */
    public void setSetSedentaryDisposable(boolean open, int startMin, int stopMin) {
        // Each time takes two bytes, high first: 510 minutes (8:30) is 0x01FE and goes out as
        // 0x01, 0xFE. Any bits above 16 are dropped.
        sendCmd((byte) CMD_SEDENTARY, bool(open), (byte) (startMin >> 8), (byte) startMin, (byte) (stopMin >> 8), (byte) stopMin);
    }

    /**
     * 喝水提醒，开始、结束时间为当天的分钟数
     */
    public void setSetDrinkWaterDisposable(boolean open, int startMin, int stopMin) {
        sendCmd((byte) CMD_DRINK_WATER, bool(open), (byte) (startMin >> 8), (byte) startMin, (byte) (stopMin >> 8), (byte) stopMin);
    }

    /**
     * 佩戴方式 true:左手 false:右手
     */
    public void setHand(boolean left) {
        sendCmd((byte) CMD_HAND, bool(left));
    }

    /**
     * 某类应用的消息推送开关
     *
     * @param appType 应用类型 0…17（见PackNameUtils.getPackName）
     */
    public void setNotification(int appType, boolean open) {
        // The app type is sent as a single byte, so only values 0…255 survive the cast.
        sendCmd((byte) CMD_NOTIFICATION, (byte) appType, bool(open));
    }

    /**
     * 抬腕亮屏
     */
    public void setTurnWristLight(boolean open) {
        sendCmd((byte) CMD_TURN_WRIST_LIGHT, bool(open));
    }

    /**
     * 运动目标步数
     */
    public void setExerciseTarget(int step) {
        // Four bytes, high first: 5000 = 0x00001388 goes out as 00 00 13 88.
        sendCmd((byte) CMD_EXERCISE_TARGET, (byte) (step >> 24), (byte) (step >> 16), (byte) (step >> 8), (byte) step);
    }

    /**
     * 距离单位 true:英制 false:公制
     */
    public void setUnit(boolean imperial) {
        sendCmd((byte) CMD_UNIT, bool(imperial));
    }

    /**
     * 温度单位 true:℉ false:℃
     */
    public void setTemperatureUnit(boolean isF) {
        sendCmd((byte) CMD_TEMPERATURE_UNIT, bool(isF));
    }

    /**
     * 从服务器(POST http_API + "weather/now"，JSON {"city"})取城市天气，发给手表，保存"最低;最高"温度，
     * 再在主线程回调。温度为摄氏度。取不到天气时不发送也不回调。
     */
    public void synchronizeTheWeather(String city, OnWeatherListener listener) {
        // The base address comes from a string resource. If it does not parse, the method logs and
        // returns with nothing sent and no callback.
        HttpUrl baseUrl = HttpUrl.parse(mContext.getString(R.string.http_API));
        if (baseUrl == null) {
            L.e(TAG, "天气地址无效");
            return;
        }
        // addPathSegments splits "weather/now" on '/' and appends both segments after the base
        // path.
        HttpUrl url = baseUrl.newBuilder().addPathSegments("weather/now").build();
        if (sOkHttpClient == null) {
            // Created lazily without locking; a second caller only creates it if the field is
            // still null.
            sOkHttpClient = new OkHttpClient();
        }
        JsonObject json = new JsonObject();
        json.addProperty("city", city);
        // The body is the JSON object {"city": city}, sent as UTF-8 JSON.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        sOkHttpClient.newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged; the listener is never called.
                L.e(TAG, "获取天气失败:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is read into a string before the response
                // is closed.
                String body = response.body() != null ? response.body().string() : null;
                response.close();
                WeatherBean weatherBean = null;
                try {
                    // Gson returns null for a null body and throws on malformed JSON; both cases
                    // end at the null check below.
                    weatherBean = new Gson().fromJson(body, WeatherBean.class);
                } catch (Exception e) {
                    L.e(TAG, "天气数据解析失败:" + body);
                }
                // If there is no data object, nothing is sent or stored and there is no callback.
                if (weatherBean == null || weatherBean.data == null) {
                    return;
                }
                WeatherBean.Data data = weatherBean.data;
                // The frame is [0x0A, code high, code low, low, high, current]. Temperatures are
                // rounded to whole degrees and cast to one signed byte: 23.6 becomes 24, and -3.4
                // becomes -3 (0xFD).
                sendCmd((byte) CMD_WEATHER, (byte) (data.weatherCode >> 8), (byte) data.weatherCode,
                        (byte) Math.round(data.lowTemp), (byte) Math.round(data.highTemp), (byte) Math.round(data.temp));
                // The unrounded floats are stored joined with ';', for example "18.0;26.5".
                SPWatch.getInstance().setTemperature(data.lowTemp + ";" + data.highTemp);
                // The listener gets the unrounded values on the main thread after the frame has
                // been queued and the values stored.
                mHandler.post(() -> {
                    if (listener != null) {
                        listener.onWeather(data.lowTemp, data.highTemp, data.temp, data.weatherCode, data.weatherString);
                    }
                });
            }
        });
    }

    /**
     * 手表应答 [指令号|0x80, 结果]
     */
    @Override
    public void onNotifyData(byte[] bytes, int cmd) {
        L.i(TAG, "手表应答:" + BleStrUtils.byte2HexStr(bytes));
        // Frames shorter than two bytes carry no result and are ignored.
        if (bytes == null || bytes.length < 2) {
            return;
        }
        // Clears the reply bit: 0x87 gives command 7.
        int cmdId = bytes[0] & 0x7F;
        // The result is read as unsigned 0…255. Any non-zero value is only logged; nothing is
        // retried or reported to callers.
        int result = bytes[1] & 0xFF;
        if (result != 0) {
            L.e(TAG, "手表设置失败 cmd=" + cmdId + " result=" + result);
        }
    }

    /**
     * 服务器返回的天气
     */
    private static class WeatherBean {
        /**
         * Gson fills these fields by name, so they must match the server's JSON keys.
         */
        private Data data;

        private static class Data {
            private float lowTemp;
            private float highTemp;
            private float temp;
            private int weatherCode;
            private String weatherString;
        }
    }

    public interface OnWeatherListener {
        /**
         * 温度为摄氏度
         */
        void onWeather(float lowTemp, float highTemp, float temp, int weatherCode, String weatherString);
    }
}
