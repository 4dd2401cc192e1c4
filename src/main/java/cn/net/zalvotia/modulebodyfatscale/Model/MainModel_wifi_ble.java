/*
 * Model for a body-fat scale that is paired over Bluetooth and Wi-Fi. On construction it loads the
 * device row and the user list from the local database, picks the current sub-user, and pulls both
 * regular and offline weighing history from the server. After ConnectBlue has set up the Bluetooth
 * helper, most other public methods build a scale command with BodyFatDataUtil and send it through
 * that helper. Offline records are fetched again on every push message and sorted on a background
 * thread: a record that is close in weight and resistance (adc) to exactly one user's newest
 * record becomes a full body-composition record for that user, and every other record is saved as
 * unconfirmed.
 */
package cn.net.zalvotia.modulebodyfatscale.Model;

import zalvotia.net.ailipushlibrary.AliPushMessageCallback;
import zalvotia.net.ailipushlibrary.AliPushUtils;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.net.zalvotia.modulebodyfatscale.Bean.HistoryBean;
import cn.net.zalvotia.modulebodyfatscale.Util.ArithmeticUtils;
import cn.net.zalvotia.modulebodyfatscale.Util.HttpUtil;
import cn.net.zalvotia.modulebodyfatscale.Util.SPbodyfat;
import cn.net.zalvotia.modulebodyfatscale.Util.Tools;
import cn.net.zalvotia.modulebodyfatscale.Util.UnitUtil;
import cn.net.zalvotia.modulebodyfatscale.ble.BodyFatDataUtil;
import cn.net.zalvotia.modulebodyfatscale.ble.BodyfatbleUtils;
import cn.net.zalvotia.modulebodyfatscale.ble.HealthyStatusUtil;
import cn.net.zalvotia.modulebodyfatscale.imp.RefreshUICallback;

import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.listener.OnBleConnectStatus;
import com.normevik.bluetoothlib.listener.OnWifiInfoListener;
import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.utils.SP;

import java.lang.ref.WeakReference;
import java.util.List;

public class MainModel_wifi_ble extends ModelBase {
    /**
     * Null until ConnectBlue runs; most send methods return silently while it is null.
     */
    private BodyfatbleUtils  bodyfatbleUtils;
    private OnWifiInfoListener onWifiInfoListener;
    private Context context;
    private Device mDevice;
    /**
     * Filled only by getUserData, which runs only when a device row exists; while it is null,
     * offline records match no user.
     */
    private List<User> mUsers;
    /**
     * Current sub-user, chosen by the sub-user id kept in SPbodyfat; it is passed to the
     * offline-history request.
     */
    private User user;
    private OnBleConnectStatus  onBleConnectStatus;
    private long deviceId;//设备Id
    private RefreshUICallback refreshUICallback;
    /**
     * deviceId is set first so that getDevice, BindDevice's callback and push messages all see the
     * id given by the caller.
     */
    public MainModel_wifi_ble(Context context, BaseModel baseModels, OnWifiInfoListener onWifiInfoListener, OnBleConnectStatus onBleConnectStatus, RefreshUICallback refreshUICallback, long bodyfatid) {
        super(baseModels);
        this.deviceId=bodyfatid;
        WeakReference<OnWifiInfoListener> wifiinfoLister=new WeakReference<>(onWifiInfoListener);
        WeakReference<RefreshUICallback> refreshUICallbacks=new WeakReference<>(refreshUICallback);
        WeakReference<OnBleConnectStatus> onBleConnectStatusLister=new WeakReference<>(onBleConnectStatus);
        // The callback is registered during construction, so from then on every push message
        // reloads offline records for deviceId.
        WeakReference<mAliPushMessageCallback> pushMessageCallbackWeakReference=new WeakReference<>(new mAliPushMessageCallback());
        AliPushUtils.getInstance().setAliPushMessageCallback(pushMessageCallbackWeakReference.get());
        this.refreshUICallback=refreshUICallbacks.get();
        this.onWifiInfoListener=wifiinfoLister.get();
        this.onBleConnectStatus=onBleConnectStatusLister.get();
        this.context=context;
       // Runs last because BindDevice's success callback uses context and the listener fields.
       getDevice(bodyfatid);
    }
/*获取数据*/
    private void getDevice(long bodyfatid){
        mDevice= DBHelper.getInstance().findDevice(bodyfatid);
        if (mDevice!=null){
            // Code 3 hands the loaded device to the view; without a device row no user is loaded,
            // but both history requests below still run.
            baseModel.showData(3,mDevice);
            // BindDevice's server callback arrives later, after the history requests below have
            // already started.
            if (bodyfatid>0)BindDevice(bodyfatid);
            // This must come before getAllData, because it may store the first user's id in
            // SPbodyfat and getAllData reads that id.
            getUserData();
        }
        getAllData();
        getAllOfflineData(bodyfatid);

    }
/*获取用户数据*/
    private void getUserData(){
        mUsers= DBHelper.getInstance().findUser();
        if (mUsers!=null&&mUsers.size()!=0){
            long dataSubUserId= SPbodyfat.getInstance().getDataSubUserId();
            // The saved id is used only if the database still has that user. Example: users with
            // sub-user ids 11 and 42 and a saved id of 42 select the second user and store index
            // 1.
            if (dataSubUserId!=-1&& DBHelper.getInstance().findUserId(dataSubUserId)!=null){
                for (int i = 0; i <mUsers.size() ; i++) {
                    if (mUsers.get(i).getSubUserId()==dataSubUserId){
                        user=mUsers.get(i);
                        SPbodyfat.getInstance().setUserBodyId(i);
                    }
                }
            }else {
                // Fallback when nothing is saved or the saved user is gone: the first user becomes
                // current and index 0 is stored.
                SPbodyfat.getInstance().setDataSubUserId(mUsers.get(0).getSubUserId());
                user=mUsers.get(0);
                SPbodyfat.getInstance().setUserBodyId(0);
            }
            // Reported only when at least one user exists.
            baseModel.downDataSuccess();
        }
    }
    /*存储单位到本地*/
    public void saveUnit(int unit) {
        // Expects getDevice to have loaded a device row; this method does not check for null.
        mDevice.setUnit1(unit);
        DBHelper.getInstance().updateDevice(mDevice);
    }
    /*连接蓝牙*/
    public void ConnectBlue( BleDevice mBleDevices){
        if (mBleDevices==null)return;
        // init must run before getInstance so that the singleton wraps this device and these
        // listeners.
        BodyfatbleUtils.init(mBleDevices,onBleConnectStatus,onWifiInfoListener);
         bodyfatbleUtils= BodyfatbleUtils.getInstance();
        bodyfatbleUtils.setRefreshUICallback(refreshUICallback);
        // The listeners are also attached directly on the device object that the helper holds.
        bodyfatbleUtils.getmBleDevice().setOnWifiInfoListener(onWifiInfoListener);
        bodyfatbleUtils.getmBleDevice().setOnBleConnectListener(onBleConnectStatus);
    }
    /*同步时间和体重单位到体脂秤*/
    public void setUnit(){
        if (bodyfatbleUtils==null)return;
        // The time sync is sent before the weight unit.
        bodyfatbleUtils.sendData(BodyFatDataUtil.getInstance().synSystime());
        bodyfatbleUtils.sendData(BodyFatDataUtil.getInstance().setWeightUnit(SPbodyfat.getInstance().getWeightUnit(),BodyFatDataUtil.CID));
    }
    /*发送体脂秤测试状态*/
    public void sendTestStatus(int status){
        if (bodyfatbleUtils==null)return;
        bodyfatbleUtils.sendData(BodyFatDataUtil.getInstance().sendTestStatus(status));
    }
    /*发送重置指令*/
    public void reset(){
        if (bodyfatbleUtils==null)return;
        bodyfatbleUtils.sendData(BodyFatDataUtil.getInstance().reset());
    }
    /*发送当前用户信息*/
    public void setmUser(){
        // Unlike the other senders, this has no null check, so ConnectBlue must have run; a
        // sub-user id missing from the database yields a null user, which is passed on as is.
        User user= DBHelper.getInstance().findUserId(SPbodyfat.getInstance().getDataSubUserId());
        bodyfatbleUtils.sendData(BodyFatDataUtil.getInstance().setUserInfo(user,BodyFatDataUtil.CID));
    }
    /*更新用户列表*/
    public void synUserList(){
        if (mUsers==null||bodyfatbleUtils==null)return;
        // Database reads and the sends for every user run off the calling thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i <mUsers.size() ; i++) {
                    // The device id comes from SPbodyfat, not from the deviceId field.
                    BodyFatRecord bodyFatRecord= DBHelper.getBodyFat().getNewData(mUsers.get(i).getSubUserId(),SPbodyfat.getInstance().getDeviceeId());
                    if (bodyFatRecord==null)continue;
                    float mWeight= UnitUtil.getKg(bodyFatRecord.getWeight(),bodyFatRecord.getWeightUnit());
                    // The slot is the user's 1-based position in mUsers, so skipped users leave
                    // gaps: with three users and no record for the second, slots 1 and 3 are sent.
                    bodyfatbleUtils.sendData(BodyFatDataUtil.getInstance().setUserInfoList(mUsers.get(i),i+1,mWeight,bodyFatRecord.getWeightPoint(),bodyFatRecord.getAdc()==null?0:bodyFatRecord.getAdc()));
                }
                // Sent after the loop even if no user had a record.
                bodyfatbleUtils.sendData(BodyFatDataUtil.getInstance().UpdateUsersComplete());
            }
        }).start();
    }
    /*交现在用户更新*/
    public void updataPresentUser(float weight,int adc){
        if (mUsers==null||bodyfatbleUtils==null)return;
        long presentuserId= SPbodyfat.getInstance().getDataSubUserId();
        for (int i = 0; i <mUsers.size() ; i++) {
                if (mUsers.get(i).getSubUserId()==presentuserId){
                // The index sent is the one that getUserData stored in SPbodyfat.
                bodyfatbleUtils.sendData(BodyFatDataUtil.getInstance().updataPresentUser(mUsers.get(i),weight,adc,SPbodyfat.getInstance().getUserBodyId()));
                }
            }
    }
    /*注销蓝牙关系监听者*/
    public void setOnBleConnectStatusUnbing(){
        if (bodyfatbleUtils==null)return;
        // Only the connection listener is cleared; the Wi-Fi listener stays attached.
        bodyfatbleUtils.getmBleDevice().setOnBleConnectListener(null);
    }
    /*扫描wifi*/
    public void toScanWifi(){
        if (bodyfatbleUtils==null)return;
        bodyfatbleUtils.sendData(BodyFatDataUtil.getInstance().scanWifi());
    }
 /*请求秤的Id*/
    public void torequestScalesid(){
        if (bodyfatbleUtils==null)return;
        bodyfatbleUtils.sendData(BodyFatDataUtil.getInstance().getSN_devicedid());
    }
    /*请求获取已经连接的的wifiname*/
    public void torequestConnectWifi(){
        if (bodyfatbleUtils==null)return;
        bodyfatbleUtils.sendData(BodyFatDataUtil.getInstance().getConnectWifiName());
    }
    /*请求获取蓝牙状态*/
    public void getBleStatus(){
        if (bodyfatbleUtils==null)return;
        bodyfatbleUtils.sendData(BodyFatDataUtil.getInstance().queryBleStatus());
    }
    /*绑定设备*/
    public void BindDevice(final long aicareid){
        if (mDevice==null)return;
        // The id is set before the upload, so both the server call and the later addDevice use the
        // new id.
        mDevice.setDeviceId(aicareid);
        HttpUtil.getHttpUtil().updataDevices(mDevice, SP.getInstance().getAppUserId(), false, new HttpUtil.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                DBHelper.getInstance().addDevice(mDevice);
                // Taken only when the model was created with a non-positive id: the new row is
                // stored first, then the row under the old id is removed, and the history is
                // reloaded under the new id.
                if (deviceId<=0){
                    DBHelper.getInstance().deleteDevice(deviceId);
                    deviceId=aicareid;
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                    getAllData();
                    getAllOfflineData(deviceId);
                }
                // Weight unit and Wi-Fi name are read before setDeviceId and written back after
                // it, so the values read under the old id are stored again once the new id is set.
                int weightUnit =SPbodyfat.getInstance().getWeightUnit();
                String wifiname=SPbodyfat.getInstance().getWifiName();
                SPbodyfat.getInstance().setDeviceId(aicareid);
                SPbodyfat.getInstance().saveWifiname(wifiname);
                SPbodyfat.getInstance().setWeightUnit(weightUnit);
                // Code 5 reports a successful bind; code 6 reports failure.
                baseModel.showData(5,null);
            }
            @Override
            public void onFailed() {
                baseModel.showData(6,null);
            }
        });
    }
    public void getAllOfflineData(long bodyfatid) {
        // Stored so that later push messages reload offline records for this id.
        deviceId=bodyfatid;
        // user is null when no user was loaded, and it is still sent as is.
        HttpUtil.getHttpUtil().getOfflineHistoryRecord(user, bodyfatid, 0, SP.getInstance().getToken(), new HttpUtil.ResultCallback<HistoryBean>() {
            @Override
            public void onSuccess(HistoryBean data) {
                if (data.getData() != null) {
                    classifyofflineRecord(data.getData(),bodyfatid);
                }
            }
            @Override
            public void onFailed() {
            }
        });
    }

    public void getAllData() {
        // The newest local record for the current sub-user, device and app user supplies the id
        // that is sent to the server; 0 is sent when there is none.
        BodyFatRecord bodyFatRecord = DBHelper.getBodyFat().getlastData(SPbodyfat.getInstance().getDataSubUserId(), deviceId, SP.getInstance().getAppUserId());
        long id=0;
        if (bodyFatRecord!=null&&bodyFatRecord.getBodyFatId()!=null){
            id=bodyFatRecord.getBodyFatId();
        }
        HttpUtil.getHttpUtil().getHistoryRecord(SP.getInstance().getAppUserId(),SPbodyfat.getInstance().getDataSubUserId(), deviceId,(int) id, SP.getInstance().getToken(), new HttpUtil.ResultCallback<HistoryBean>() {
            @Override
            public void onSuccess(final HistoryBean data) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (data.getData() != null) {
                            for (int i = 0; i < data.getData().size(); i++) {
                                // Records from this request are flagged 0, while offline records
                                // are stored with 313 (confirmed) or 314 (unconfirmed).
                                data.getData().get(i).setIsofflineRecord(0);
                            }
                            DBHelper.getBodyFat().addBabyData(data.getData());
                        }
                        // Code 121 is sent even when the response had no data.
                        baseModel.showData(121, null);
                    }
                }).start();
            }
            @Override
            public void onFailed() {
            }
        });
    }
    private class mAliPushMessageCallback implements AliPushMessageCallback {
        @Override
        public void onPushMessage(String message) {
            // The message content is ignored; each push simply triggers a refetch.
            getAllOfflineData(deviceId);
        }
    }



    /*离线记录分类：体重和阻值与某个用户最新数据相近且只匹配到一个用户时归入该用户，否则存为未确认记录*/
    private void classifyofflineRecord(final List<BodyFatRecord> dataEntitities, final long bodyfatdeviceid){
        new Thread(new Runnable() {
            @Override
            public void run() {

                // The counters belong to this run, so runs started close together each report
                // their own totals.
                int affirmOfflinelist=0;
                int noAffirmOfflinelist=0;
                String weight="0";
                for (int i = 0; i <dataEntitities.size() ; i++) {
                    BodyFatRecord dataEntity=dataEntitities.get(i);
                    // The raw weight is scaled by 10 to the power of minus weightPoint, so "652"
                    // with point 1 gives 65.2.
                    float mWeight=(float) ((Float.parseFloat(dataEntity.getWeight())*Math.pow(10,0-dataEntity.getWeightPoint())));
                    //其他重量不需要处理
                    weight=mWeight+"";
                    // Stones and pounds are formatted by stLb. Other units use the plain float string.
                    if( dataEntity.getWeightUnit()==UnitUtil.WEIGHT_ST_LB){
                        weight= UnitUtil.stLb(mWeight);
                    }
                    // The kilogram value is used only for matching here; the unit-formatted string
                    // is what gets saved.
                    float mAffirmWeight= UnitUtil.getKg(weight,dataEntity.getWeightUnit());
                    int theoreticalOnusernumber=0;
                    User mAffirmUser = null;
                    // Without a loaded user list (no device row, or a push message came first), no
                    // user is a candidate.
                    for (int j = 0; mUsers != null && j < mUsers.size(); j++) {
                        BodyFatRecord newData=  DBHelper.getBodyFat().getNewData(mUsers.get(j).getSubUserId(),bodyfatdeviceid);
                        // Users without a newest record for this device, or whose record has no
                        // weight, are never candidates.
                        if (newData!=null&&newData.getWeight()!=null){//判断是否有效
                            float newestWeight= UnitUtil.getKg(newData.getWeight(),newData.getWeightUnit());
                            // A candidate must be within 2 kg of the user's newest weight,
                            // inclusive.
                            if (mAffirmWeight>=(newestWeight-2)&&mAffirmWeight<=(newestWeight+2)){
                                // If either adc reading is null or 0, the user cannot match, so
                                // such records always end up unconfirmed.
                                if (dataEntitities.get(i).getAdc()!=null&&dataEntitities.get(i).getAdc()!=0&&newData.getAdc()!=null&&newData.getAdc()!=0){//阻值有效，判断阻值
                                    // Example: a record at 65.2 kg with adc 500 matches a user
                                    // last at 64.0 kg with adc 510, but not one at 66.5 kg with
                                    // adc 530, because 500 is below 530-20.
                                    if (dataEntitities.get(i).getAdc()>=(newData.getAdc()-20)&&dataEntitities.get(i).getAdc()<=newData.getAdc()+20){
                                        mAffirmUser=mUsers.get(j);
                                        theoreticalOnusernumber++;
                                    }
                                }
                            }
                        }
                    }
                    // When two or more users fit, the record counts as unconfirmed; mAffirmUser
                    // then holds only the last user that fit.
                    if (theoreticalOnusernumber==1){
                        if (mAffirmUser==null||mAffirmUser.getHeight()==null||mAffirmUser.getHeightUnit()==null){
                            // A single match whose user lacks a height or height unit is skipped
                            // entirely: it is neither saved nor counted.
                            continue;
                        }
                        affirmOfflinelist++;
                        // The record is counted before saving, so a record whose save throws is
                        // still included in the reported total.
                        try{
                            tosaveaffirmData(dataEntity,weight,mAffirmUser);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else {
                        noAffirmOfflinelist++;
                        // The record is passed with its raw weight; tosaveNoaffirmData does its
                        // own scaling.
                        tosaveNoaffirmData(dataEntity);
                    }
                }
                    if (affirmOfflinelist>0||noAffirmOfflinelist>0){
                        // Code 213 carries the total number of records saved as confirmed or
                        // unconfirmed and is sent only when that number is above zero.
                        baseModel.showData(213,affirmOfflinelist+noAffirmOfflinelist);
                    }
            }
        }).start();
    }

    private void tosaveaffirmData(BodyFatRecord dataEntity,String weight,User mAffirmUser) throws Exception {
    int dataWeightUnit=dataEntity.getWeightUnit();//记录单位
    int dataWeightPoint=dataEntity.getWeightPoint();//记录精度
    // The scaled, unit-formatted weight replaces the raw one before the kilogram value is
    // computed.
    dataEntity.setWeight(weight);
    float  mAffirmWeight= UnitUtil.getKg(dataEntity.getWeight(),dataWeightUnit);//公斤为单位
    dataEntity.setSubUserId(mAffirmUser.getSubUserId());
    dataEntity.setIsofflineRecord(313);
    // The algorithm defaults to 1 when the record has none; the height is converted to cm, and the
    // age comes from the birthday. adc is non-null here because only records with a nonzero adc
    // can match a user.
    BodyFatRecord bodyFat=  ArithmeticUtils.getInstance().getBodyFat(dataEntity,dataEntity.getDeviceAlgorithm()==null? 1 : Integer.valueOf(dataEntity.getDeviceAlgorithm()),mAffirmUser.getSex(),UnitUtil.SynHeightUnit(mAffirmUser.getHeightUnit(),"cm",mAffirmUser.getHeight()),mAffirmWeight, Tools.getAge(mAffirmUser.getBirthday()),dataEntity.getAdc().intValue());
    // For mode type 1, fixed amounts are subtracted from bfr, rom, vwc and uvi, with one set of
    // amounts for sex 1 and another for all other values.
    if ((mAffirmUser.getModeType()==null?0:mAffirmUser.getModeType())==1){
        if (mAffirmUser.getSex()==1){
            bodyFat.setBfr((bodyFat.getBfr()-3.9f));
            bodyFat.setRom((bodyFat.getRom()-2.8f));
            bodyFat.setVwc((bodyFat.getVwc()-2.2f));
            bodyFat.setUvi((bodyFat.getUvi()-2.0f));
        }else {
            bodyFat.setBfr((bodyFat.getBfr()-3.5f));
            bodyFat.setRom((bodyFat.getRom()-2.6f));
            bodyFat.setVwc((bodyFat.getVwc()-2.0f));
            bodyFat.setUvi((bodyFat.getUvi()-2.0f));
        }
    }
    bodyFat.setDataMode(mAffirmUser.getModeType()!=null?mAffirmUser.getModeType():0  );        //数据模式
    bodyFat.setDataFrom(1);//数据来源
    if (mAffirmUser.getHeightUnit()!=null){
        // Standard weight and weight control are computed in kg and converted back to the record's
        // own unit and precision.
        bodyFat.setStandardWeight(UnitUtil.KgtoOther(HealthyStatusUtil.getStandardsWeight_kg(mAffirmUser.getSex(),mAffirmUser.getHeight(),mAffirmUser.getHeightUnit()),dataWeightUnit,dataWeightPoint));//标准体重
        String weightcontrol=UnitUtil.KgtoOther(HealthyStatusUtil.getWeightContol(mAffirmUser.getSex(),mAffirmUser.getHeight(),mAffirmUser.getHeightUnit(),mAffirmWeight,dataWeightUnit),dataWeightUnit,dataWeightPoint);//控制体重
        // Any minus sign is removed and one leading minus is put back, so a negative control value
        // has exactly one leading minus.
        if (weightcontrol.contains("-")){
            dataEntity.setWeightControl("-"+weightcontrol.replace("-",""));
        }else {
            dataEntity.setWeightControl(weightcontrol);
        }
        bodyFat.setFatLevel(HealthyStatusUtil.ObesitylevelsStatus(bodyFat.getWeight(),dataWeightUnit,HealthyStatusUtil.getStandardsWeight_kg(mAffirmUser.getSex(),mAffirmUser.getHeight(),mAffirmUser.getHeightUnit())));
    }
    // Each derived mass is set only when the percentage it depends on is present.
    if (bodyFat.getBfr()!=null){
        bodyFat.setWeightWithoutFat(UnitUtil.KgtoOther(HealthyStatusUtil.getWeightWithout(bodyFat.getBfr(),mAffirmWeight),dataWeightUnit,dataWeightPoint));
        bodyFat.setFatMass(UnitUtil.KgtoOther(HealthyStatusUtil.getFatMass(mAffirmWeight,bodyFat.getBfr()),dataWeightUnit,dataWeightPoint));
    }
    if (bodyFat.getRom()!=null){
        bodyFat.setMusleMass(UnitUtil.KgtoOther(HealthyStatusUtil.getmusclemass(mAffirmWeight,bodyFat.getRom()),dataWeightUnit,dataWeightPoint));
    }
    if (bodyFat.getPp()!=null){
        bodyFat.setProteinMass(UnitUtil.KgtoOther(HealthyStatusUtil.getproteinmass(mAffirmWeight,bodyFat.getPp())   ,dataWeightUnit,dataWeightPoint));
    }

    DBHelper.getBodyFat().addBabyData(bodyFat);
    }

    private void tosaveNoaffirmData(BodyFatRecord dataEntity) {
    if(dataEntity.getWeightUnit()==UnitUtil.WEIGHT_ST_LB){
        // Example: "1425" with point 1 is scaled to 142.5 and then formatted by stLb.
        float mWeight=(float) ((Float.parseFloat(dataEntity.getWeight())*Math.pow(10,0-dataEntity.getWeightPoint())));
        dataEntity.setWeight(UnitUtil.stLb(mWeight));
    }else {
        // Other units are scaled and rounded to one decimal: "6527" with point 2 gives 65.27, then
        // 652.7, rounded to 653, stored as "65.3". Confirmed records keep the unrounded float
        // string instead.
        dataEntity.setWeight((Math.round(((Float.parseFloat(dataEntity.getWeight())*Math.pow(10,0-dataEntity.getWeightPoint())))*10)/10f)+"");
    }
    // Unconfirmed records are all stored under sub-user id 1.
    dataEntity.setSubUserId(1L);
    dataEntity.setWeightUnit(dataEntity.getWeightUnit());
    // Flag 314 marks the record as unconfirmed, matching the 313 used for records assigned to a
    // user.
    dataEntity.setIsofflineRecord(314);
    DBHelper.getBodyFat().addBabyData(dataEntity);
    }
}
