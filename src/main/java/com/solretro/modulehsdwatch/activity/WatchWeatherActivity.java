/*
 * Weather-push screen for the watch named by the "deviceMac" intent extra. initData loads the
 * temperature unit, sync mode, city and the last low/high temperatures from SPWatch and draws
 * them. SYN_WEATHER messages are posted to mHandler one second after onServiceSuccess and at once
 * from onPermissionsOk. uiHandlerMessage handles them by asking the watch to synchronize weather
 * for the city, first resolving the city by location lookup when none is stored. Each weather
 * callback updates mLowTemp and mHighTemp, which showTemperatureUnit and refreshTemp format in the
 * chosen unit. Unit taps are sent to the watch and persisted; sync-mode taps are only persisted
 * and restyled.
 */
package com.solretro.modulehsdwatch.activity;

import android.content.Intent;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.solretro.locationlib.MyLocationUtils;
import com.solretro.locationlib.OnLocationListener;
import com.solretro.modulehsdwatch.R;
import com.solretro.modulehsdwatch.WatchBleAppBaseActivity;
import com.solretro.modulehsdwatch.service.WatchBleDevice;
import com.solretro.modulehsdwatch.utils.SPWatch;
import com.solretro.modulehsdwatch.utils.WatchWeatherUtils;
import com.normevik.bluetoothlib.utils.BleLog;
import com.normevik.modulebase.utils.UnitUtils;
import com.normevik.modulebase.widget.MyTextHintImage;

public class WatchWeatherActivity extends WatchBleAppBaseActivity implements View.OnClickListener {

    /**
     * Request code passed when the "manual select address" link opens WatchCityActivity.
     */
    private final int SELECT_CITY = 1;
    private ImageView img_watch_weather_logo;
    private TextView tv_watch_weather_value;
    private TextView tv_watch_weather_unit;
    private TextView tv_watch_weather_address;
    private TextView tv_watch_weather_explanation;
    private TextView tv_watch_weather_default;
    private TextView tv_watch_weather_manual;
    private MyTextHintImage ll_watch_weather_c;
    private MyTextHintImage ll_watch_weather_f;


    private String mDeviceMac;
    /**
     * True means Fahrenheit. The value is passed as is to the watch and to SPWatch.
     */
    private boolean mTempUnitF = true;
    private WatchBleDevice mWatchBleDevice;
    /**
     * mLowTemp and mHighTemp are held in Celsius; refreshTemp converts them with CToF only for
     * display.
     */
    private float mLowTemp;
    private float mHighTemp;
    private String mLowTempShow;
    private String mHighTempShow;
    /**
     * False selects the default button and true the manual one. In this class the flag only drives
     * button styling and the stored preference.
     */
    private boolean mSynWeatherType = false;
    /**
     * The first ';'-separated field of the stored city info. An empty value makes the sync path
     * look up the location first.
     */
    private String mCity;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_watch_weather;
    }

    @Override
    protected void initListener() {
        tv_watch_weather_default.setOnClickListener(this);
        tv_watch_weather_manual.setOnClickListener(this);
        ll_watch_weather_c.setOnClickListener(this);
        ll_watch_weather_f.setOnClickListener(this);
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            case SYN_WEATHER:
                // No known city, so the location is resolved first. It is stored as
                // "address;latitude;longitude", the same layout initData splits; for example
                // "X;1.5;2.5" later yields mCity "X".
                if (TextUtils.isEmpty(mCity)) {
                    MyLocationUtils.getInstance().getLocation(new OnLocationListener() {
                        @Override
                        public void onLocation(String province, String address, String country, String street, double latitude, double longitude) {
                            BleLog.i("\n地址 : " + province + address + country + street);
                            // An empty address stores nothing and skips the sync entirely.
                            if (!TextUtils.isEmpty(address)) {
                                SPWatch.getInstance().setCityInfo(address + ";" + latitude + ";" + longitude);
                                mCity = address;
                                if (mWatchBleDevice != null && !TextUtils.isEmpty(mCity)) {
                                    mWatchBleDevice.synchronizeTheWeather(mCity, new WatchBleDevice.OnWeatherListener() {
                                        @Override
                                        public void onWeather(float lowTemp, float highTemp, float temp, int weatherCode, String weatherString) {
                                            // The weather callback redraws the temperatures in the
                                            // current unit, sets the icon from the weather code
                                            // and shows "city·description". showTemperatureUnit
                                            // also writes the unit preference again.
                                            mLowTemp = lowTemp;
                                            mHighTemp = highTemp;
                                            showTemperatureUnit();
                                            img_watch_weather_logo.setImageResource(WatchWeatherUtils.getWeatherIcon(weatherCode));
                                            tv_watch_weather_address.setText(mCity + "·" + WatchWeatherUtils.getWeatherString(mContext, weatherCode));
                                        }
                                    });
                                }
                            }

                        }
                    });

                } else {
                    // A city is already known, so the watch is asked to sync directly without a
                    // location lookup.
                    if (mWatchBleDevice != null && !TextUtils.isEmpty(mCity)) {
                        mWatchBleDevice.synchronizeTheWeather(mCity, new WatchBleDevice.OnWeatherListener() {
                            @Override
                            public void onWeather(float lowTemp, float highTemp, float temp, int weatherCode, String weatherString) {
                                mLowTemp = lowTemp;
                                mHighTemp = highTemp;
                                showTemperatureUnit();
                                img_watch_weather_logo.setImageResource(WatchWeatherUtils.getWeatherIcon(weatherCode));
                                tv_watch_weather_address.setText(mCity + "·" + WatchWeatherUtils.getWeatherString(mContext, weatherCode));
                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * Both onServiceSuccess and onPermissionsOk post this code, so the sync can run more than once
     * per visit.
     */
    private final int SYN_WEATHER = 2;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The sync-mode buttons only change the local flag and the stored preference; the watch is
        // not contacted.
        if (id == R.id.tv_watch_weather_default) {
            mSynWeatherType = false;
            showSynType();
        } else if (id == R.id.tv_watch_weather_manual) {
            mSynWeatherType = true;
            showSynType();
        } else if (id == R.id.ll_watch_weather_c) {
            // Unit changes need a device handle. Without one the tap is ignored and the stored
            // unit is unchanged.
            if (mWatchBleDevice != null) {
                mTempUnitF = false;
                mWatchBleDevice.setTemperatureUnit(mTempUnitF);
                showTemperatureUnit();
            }
        } else if (id == R.id.ll_watch_weather_f) {
            if (mWatchBleDevice != null) {
                mTempUnitF = true;
                mWatchBleDevice.setTemperatureUnit(mTempUnitF);
                showTemperatureUnit();
            }
        }
    }

    /**
     * Persists mTempUnitF on every call, including from initData, where it writes back the value
     * just read. The selected row gets icon1 and the other icon2, and then the numbers are
     * redrawn.
     */
    private void showTemperatureUnit() {
        SPWatch.getInstance().setTemperatureUnit(mTempUnitF);
        if (mTempUnitF) {
            ll_watch_weather_f.setImageResource(R.mipmap.watch_monitor_pop_select_icon1);
            ll_watch_weather_c.setImageResource(R.mipmap.watch_monitor_pop_select_icon2);
        } else {
            ll_watch_weather_f.setImageResource(R.mipmap.watch_monitor_pop_select_icon2);
            ll_watch_weather_c.setImageResource(R.mipmap.watch_monitor_pop_select_icon1);
        }
        refreshTemp();

    }

    /**
     * Persists the sync mode and gives the selected button the white-on-blue style, the other the
     * gray style.
     */
    private void showSynType() {
        SPWatch.getInstance().setWeatherSynType(mSynWeatherType);
        if (mSynWeatherType) {
            tv_watch_weather_manual.setTextColor(ContextCompat.getColor(mContext, R.color.public_white));
            tv_watch_weather_manual.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_btn_rectangle_min_blue));
            tv_watch_weather_default.setTextColor(ContextCompat.getColor(mContext, R.color.grayTextColor));
            tv_watch_weather_default.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_btn_rectangle_min_gray));
        } else {
            tv_watch_weather_default.setTextColor(ContextCompat.getColor(mContext, R.color.public_white));
            tv_watch_weather_default.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_btn_rectangle_min_blue));
            tv_watch_weather_manual.setTextColor(ContextCompat.getColor(mContext, R.color.grayTextColor));
            tv_watch_weather_manual.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_btn_rectangle_min_gray));
        }

    }

    @Override
    protected void initData() {
        if (mTvTopTitle != null) {
            mTvTopTitle.setText(R.string.watch_weather_push);
        }

        mDeviceMac = getIntent().getStringExtra("deviceMac");

        if (TextUtils.isEmpty(mDeviceMac)) {
            myFinish();
            return;
        }
        mTempUnitF = SPWatch.getInstance().getTemperatureUnit();
        mSynWeatherType = SPWatch.getInstance().getWeatherSynType();
        showSynType();
        String cityInfo = SPWatch.getInstance().getCityInfo();
        // City info without a ';' leaves mCity null, so the address label is drawn empty and the
        // sync path goes through location lookup.
        if (cityInfo.contains(";")) {
            mCity = cityInfo.split(";")[0];
        }
        String temperature = SPWatch.getInstance().getTemperature();
        // The stored temperature is "low;high"; for example "12.5;20" gives mLowTemp 12.5 and
        // mHighTemp 20. A non-numeric field throws NumberFormatException here.
        if (temperature.contains(";")) {
            String[] lowHigh = temperature.split(";");
            if (lowHigh.length > 1) {
                mLowTemp = Float.parseFloat(lowHigh[0]);
                mHighTemp = Float.parseFloat(lowHigh[1]);
            }
        }
        // Draws the stored values before any sync. initPermissions comes last, so the permission
        // result arrives with the UI already set up.
        tv_watch_weather_address.setText(mCity);
        initWeatherHint();
        showTemperatureUnit();
        initPermissions();
    }

    /**
     * The int cast drops decimals toward zero, so 12.5 °C shows as 12. Low 12.5 and high 20 in
     * Celsius display as "20/12", high first.
     */
    private void refreshTemp() {
        if (mTempUnitF) {
            mLowTempShow = String.valueOf((int) UnitUtils.CToF(mLowTemp));
            mHighTempShow = String.valueOf((int) UnitUtils.CToF(mHighTemp));
        } else {
            mLowTempShow = String.valueOf((int) mLowTemp);
            mHighTempShow = String.valueOf((int) mHighTemp);
        }
        // Both values being exactly zero is treated as no data yet and shows "--/--".
        if (mLowTemp == 0 && mHighTemp == 0) {
            tv_watch_weather_value.setText("--/--");
        } else {
            tv_watch_weather_value.setText(mHighTempShow + "/" + mLowTempShow);
        }
        tv_watch_weather_unit.setText(mTempUnitF ? "℉" : "℃");

    }

    /**
     * Joins the explanation and the manual-select text. Color, underline and click spans cover
     * only the manual part; for example, lengths 30 and 8 give the span range 30 to 38.
     */
    private void initWeatherHint() {
        String strExplanation = mContext.getString(R.string.watch_weather_default_explanation);
        int defaultLength = strExplanation.length();
        String manual = mContext.getString(R.string.watch_weather_manual_select_address);
        int manualLength = manual.length();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(strExplanation + manual);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorAccent)), defaultLength, defaultLength + manualLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new UnderlineSpan(), defaultLength, defaultLength + manualLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(mContext, WatchCityActivity.class);
                startActivityForResult(intent, SELECT_CITY);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // The default drawing from super is kept, but the clickable span's own underline
                // is switched off.
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, defaultLength, defaultLength + manualLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what delivers taps to the ClickableSpan; without it the link would
        // not react.
        tv_watch_weather_explanation.setMovementMethod(LinkMovementMethod.getInstance());
        tv_watch_weather_explanation.setText(spannableStringBuilder);
    }

    @Override
    protected void initView() {
        img_watch_weather_logo = findViewById(R.id.img_watch_weather_logo);
        tv_watch_weather_value = findViewById(R.id.tv_watch_weather_value);
        tv_watch_weather_unit = findViewById(R.id.tv_watch_weather_unit);
        tv_watch_weather_address = findViewById(R.id.tv_watch_weather_address);
        tv_watch_weather_explanation = findViewById(R.id.tv_watch_weather_explanation);
        tv_watch_weather_default = findViewById(R.id.tv_watch_weather_default);
        tv_watch_weather_manual = findViewById(R.id.tv_watch_weather_manual);
        ll_watch_weather_c = findViewById(R.id.ll_watch_weather_c);
        ll_watch_weather_f = findViewById(R.id.ll_watch_weather_f);
    }

    @Override
    public void onServiceErr() {

    }

    @Override
    public void onServiceSuccess() {
        if (mBluetoothService != null) {
            // A failed lookup closes the screen, but the delayed message is still posted; the
            // handler's null check on mWatchBleDevice then skips the sync.
            mWatchBleDevice = mBluetoothService.getBleDevice(mDeviceMac);
            if (mWatchBleDevice == null) {
                myFinish();
            }
            // The sync is delayed by 1000 ms after the service binds.
            mHandler.sendEmptyMessageDelayed(SYN_WEATHER, 1000);
        }
    }

    @Override
    protected void onPermissionsOk() {
        // Permissions granted, so a sync is requested at once; this works only if the device
        // handle has already been set.
        mHandler.sendEmptyMessage(SYN_WEATHER);
    }

    @Override
    public void unbindServices() {

    }
}
