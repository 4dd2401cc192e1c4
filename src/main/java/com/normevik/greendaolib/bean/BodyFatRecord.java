/*
 * Holds one body-fat scale measurement as plain mutable state: the user, sub-user and device ids,
 * the weight with its unit fields, body-composition figures and source flags. Values enter either
 * all at once through the 31-argument constructor or one at a time through setters. They leave
 * through the matching getters, and no method checks, converts or derives anything. Every field is
 * a wrapper type, so anything never set reads back as null rather than zero. No state is shared
 * between instances and no call order is required.
 */
package com.normevik.greendaolib.bean;

/**
 * A body-fat-scale record. createTime is the key; bodyFatId is the server id.
 */
public class BodyFatRecord {

    /**
     * Long rather than long, so a record made with the no-argument constructor has a null
     * createTime until setCreateTime is called.
     */
    private Long createTime;
    //服务器记录id
    private Long bodyFatId;
    /**
     * appUserId, subUserId and deviceId are boxed; unboxing a null one, as in long id =
     * r.getAppUserId(), throws NullPointerException.
     */
    private Long appUserId;
    private Long subUserId;
    private Long deviceId;
    /**
     * The weight is kept as text, not a number; any parsing, and any use of weightUnit and
     * weightPoint with it, happens outside this class.
     */
    private String weight;
    private Integer weightUnit;
    private Integer weightPoint;
    //阻抗
    private Integer adc;
    /**
     * bmi and the seven Float fields after it can each be null on their own; writing float v =
     * r.getBfr() on an unset record throws NullPointerException.
     */
    private Float bmi;
    //体脂率
    private Float bfr;
    //皮下脂肪率
    private Float sfr;
    //内脏脂肪指数
    private Float uvi;
    //肌肉率
    private Float rom;
    //基础代谢
    private Float bmr;
    //骨量
    private Float bm;
    //水分率
    private Float vwc;
    private Integer bodyAge;
    //蛋白率
    private Float pp;
    private Integer heartRate;
    /**
     * standardWeight and weightControl are stored as Strings, unlike the Float body-composition
     * figures above them.
     */
    private String standardWeight;
    private String weightControl;
    //肥胖等级
    private Integer fatLevel;
    /**
     * These four mass values are Strings while the ratio figures are Floats, so the two groups
     * need different handling when compared or computed.
     */
    private String weightWithoutFat;
    private String fatMass;
    private String musleMass;
    private String proteinMass;
    /**
     * dataMode, dataFrom and deviceAlgorithm are plain Integer codes; nothing in the class
     * restricts their values.
     */
    private Integer dataMode;
    private Integer dataFrom;
    private Integer deviceAlgorithm;
    //离线记录标记
    private Integer isofflineRecord;

    /**
     * Leaves every field null; callers fill the record through setters.
     */
    public BodyFatRecord() {
    }

    /**
     * Parameters follow field declaration order exactly. Many neighbours share a type, such as the
     * eight Floats from bmi to vwc, so swapping two arguments still compiles and silently stores
     * values in the wrong fields.
     */
    public BodyFatRecord(Long createTime, Long bodyFatId, Long appUserId, Long subUserId, Long deviceId, String weight, Integer weightUnit, Integer weightPoint, Integer adc, Float bmi, Float bfr, Float sfr, Float uvi, Float rom, Float bmr, Float bm, Float vwc, Integer bodyAge, Float pp, Integer heartRate, String standardWeight, String weightControl, Integer fatLevel, String weightWithoutFat, String fatMass, String musleMass, String proteinMass, Integer dataMode, Integer dataFrom, Integer deviceAlgorithm, Integer isofflineRecord) {
        // Each argument is stored as given, with no null check.
        this.createTime = createTime;
        this.bodyFatId = bodyFatId;
        this.appUserId = appUserId;
        this.subUserId = subUserId;
        this.deviceId = deviceId;
        this.weight = weight;
        this.weightUnit = weightUnit;
        this.weightPoint = weightPoint;
        this.adc = adc;
        this.bmi = bmi;
        this.bfr = bfr;
        this.sfr = sfr;
        this.uvi = uvi;
        this.rom = rom;
        this.bmr = bmr;
        this.bm = bm;
        this.vwc = vwc;
        this.bodyAge = bodyAge;
        this.pp = pp;
        this.heartRate = heartRate;
        this.standardWeight = standardWeight;
        this.weightControl = weightControl;
        this.fatLevel = fatLevel;
        this.weightWithoutFat = weightWithoutFat;
        this.fatMass = fatMass;
        this.musleMass = musleMass;
        this.proteinMass = proteinMass;
        this.dataMode = dataMode;
        this.dataFrom = dataFrom;
        this.deviceAlgorithm = deviceAlgorithm;
        this.isofflineRecord = isofflineRecord;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getBodyFatId() {
        return bodyFatId;
    }

    public void setBodyFatId(Long bodyFatId) {
        this.bodyFatId = bodyFatId;
    }

    public Long getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(Long appUserId) {
        this.appUserId = appUserId;
    }

    public Long getSubUserId() {
        return subUserId;
    }

    public void setSubUserId(Long subUserId) {
        this.subUserId = subUserId;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Returns the stored String itself, or null when weight was never set.
     */
    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public Integer getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(Integer weightUnit) {
        this.weightUnit = weightUnit;
    }

    public Integer getWeightPoint() {
        return weightPoint;
    }

    public void setWeightPoint(Integer weightPoint) {
        this.weightPoint = weightPoint;
    }

    public Integer getAdc() {
        return adc;
    }

    public void setAdc(Integer adc) {
        this.adc = adc;
    }

    public Float getBmi() {
        return bmi;
    }

    public void setBmi(Float bmi) {
        this.bmi = bmi;
    }

    public Float getBfr() {
        return bfr;
    }

    public void setBfr(Float bfr) {
        this.bfr = bfr;
    }

    public Float getSfr() {
        return sfr;
    }

    public void setSfr(Float sfr) {
        this.sfr = sfr;
    }

    public Float getUvi() {
        return uvi;
    }

    public void setUvi(Float uvi) {
        this.uvi = uvi;
    }

    public Float getRom() {
        return rom;
    }

    public void setRom(Float rom) {
        this.rom = rom;
    }

    public Float getBmr() {
        return bmr;
    }

    public void setBmr(Float bmr) {
        this.bmr = bmr;
    }

    public Float getBm() {
        return bm;
    }

    public void setBm(Float bm) {
        this.bm = bm;
    }

    public Float getVwc() {
        return vwc;
    }

    public void setVwc(Float vwc) {
        this.vwc = vwc;
    }

    public Integer getBodyAge() {
        return bodyAge;
    }

    public void setBodyAge(Integer bodyAge) {
        this.bodyAge = bodyAge;
    }

    public Float getPp() {
        return pp;
    }

    public void setPp(Float pp) {
        this.pp = pp;
    }

    public Integer getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(Integer heartRate) {
        this.heartRate = heartRate;
    }

    public String getStandardWeight() {
        return standardWeight;
    }

    public void setStandardWeight(String standardWeight) {
        this.standardWeight = standardWeight;
    }

    public String getWeightControl() {
        return weightControl;
    }

    public void setWeightControl(String weightControl) {
        this.weightControl = weightControl;
    }

    public Integer getFatLevel() {
        return fatLevel;
    }

    public void setFatLevel(Integer fatLevel) {
        this.fatLevel = fatLevel;
    }

    public String getWeightWithoutFat() {
        return weightWithoutFat;
    }

    public void setWeightWithoutFat(String weightWithoutFat) {
        this.weightWithoutFat = weightWithoutFat;
    }

    public String getFatMass() {
        return fatMass;
    }

    public void setFatMass(String fatMass) {
        this.fatMass = fatMass;
    }

    public String getMusleMass() {
        return musleMass;
    }

    public void setMusleMass(String musleMass) {
        this.musleMass = musleMass;
    }

    public String getProteinMass() {
        return proteinMass;
    }

    public void setProteinMass(String proteinMass) {
        this.proteinMass = proteinMass;
    }

    public Integer getDataMode() {
        return dataMode;
    }

    public void setDataMode(Integer dataMode) {
        this.dataMode = dataMode;
    }

    public Integer getDataFrom() {
        return dataFrom;
    }

    public void setDataFrom(Integer dataFrom) {
        this.dataFrom = dataFrom;
    }

    public Integer getDeviceAlgorithm() {
        return deviceAlgorithm;
    }

    public void setDeviceAlgorithm(Integer deviceAlgorithm) {
        this.deviceAlgorithm = deviceAlgorithm;
    }

    /**
     * Returns an Integer, so an unset flag reads as null, distinct from any number a caller may
     * set.
     */
    public Integer getIsofflineRecord() {
        return isofflineRecord;
    }

    public void setIsofflineRecord(Integer isofflineRecord) {
        this.isofflineRecord = isofflineRecord;
    }

}
