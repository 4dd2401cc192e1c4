/*
 * Mutable bean for one anemometer reading: a start/end time window, the measured quantities as
 * ints, one unit code per quantity kind and a validity flag. Values are stored exactly as given,
 * with no conversion, scaling or range check. Whatever writes and reads the unit fields must
 * therefore agree on their codes.
 */
package com.normevik.greendaolib.bean;

/**
 * One anemometer reading; valid marks the readings kept per sampling interval.
 */
public class AnemometerRecord {

    /**
     * Boxed so it can be null before an id is assigned. With the no-arg constructor, every
     * primitive field starts at 0 or false.
     */
    private Long id;
    private long deviceId;
    /**
     * Both times are plain longs, and nothing here checks that endTime is not before startTime.
     */
    private long startTime;
    private long endTime;
    private int humidity;
    private int dewTemp;
    private int chill;
    private int altitude;
    private int temp;
    private int wind;
    private int windLv;
    private int pressure;
    private int unitTemp;
    private int unitPressure;
    private int unitAltitude;
    private int unitWind;
    /**
     * Set only through the constructor or setValid; no method here derives it from the other
     * fields.
     */
    private boolean valid;

    public AnemometerRecord() {
    }

    /**
     * Seventeen positional parameters, most of them int. Swapping two int arguments still compiles
     * and silently stores values in the wrong fields, so callers must follow this exact order.
     */
    public AnemometerRecord(Long id, long deviceId, long startTime, long endTime, int humidity, int dewTemp, int chill, int altitude, int temp, int wind, int windLv, int pressure, int unitTemp, int unitPressure, int unitAltitude, int unitWind, boolean valid) {
        this.id = id;
        this.deviceId = deviceId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.humidity = humidity;
        this.dewTemp = dewTemp;
        this.chill = chill;
        this.altitude = altitude;
        this.temp = temp;
        this.wind = wind;
        this.windLv = windLv;
        this.pressure = pressure;
        this.unitTemp = unitTemp;
        this.unitPressure = unitPressure;
        this.unitAltitude = unitAltitude;
        this.unitWind = unitWind;
        this.valid = valid;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getHumidity() {
        return humidity;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

    public int getDewTemp() {
        return dewTemp;
    }

    public void setDewTemp(int dewTemp) {
        this.dewTemp = dewTemp;
    }

    public int getChill() {
        return chill;
    }

    public void setChill(int chill) {
        this.chill = chill;
    }

    public int getAltitude() {
        return altitude;
    }

    public void setAltitude(int altitude) {
        this.altitude = altitude;
    }

    public int getTemp() {
        return temp;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

    public int getWind() {
        return wind;
    }

    public void setWind(int wind) {
        this.wind = wind;
    }

    public int getWindLv() {
        return windLv;
    }

    public void setWindLv(int windLv) {
        this.windLv = windLv;
    }

    public int getPressure() {
        return pressure;
    }

    public void setPressure(int pressure) {
        this.pressure = pressure;
    }

    public int getUnitTemp() {
        return unitTemp;
    }

    public void setUnitTemp(int unitTemp) {
        this.unitTemp = unitTemp;
    }

    public int getUnitPressure() {
        return unitPressure;
    }

    public void setUnitPressure(int unitPressure) {
        this.unitPressure = unitPressure;
    }

    public int getUnitAltitude() {
        return unitAltitude;
    }

    public void setUnitAltitude(int unitAltitude) {
        this.unitAltitude = unitAltitude;
    }

    public int getUnitWind() {
        return unitWind;
    }

    public void setUnitWind(int unitWind) {
        this.unitWind = unitWind;
    }

    public boolean getValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

}
