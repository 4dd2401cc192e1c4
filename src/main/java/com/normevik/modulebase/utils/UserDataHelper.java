package com.normevik.modulebase.utils;

import com.normevik.greendaolib.bean.BabyRecord;
import com.normevik.greendaolib.bean.BloodSugarRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.bean.UserDataBPM;
import com.normevik.greendaolib.bean.UserDataHeartRate;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.OnHttpNewListener;
import com.normevik.httplib.app.bean.UpdateSubUserBean;
import com.normevik.httplib.app.user.SubUserHttpUtils;
import com.normevik.httplib.app.user.UserDataHttpUtils;

import java.util.List;

/**
 * 用户的健康数据(各设备测得后汇总到用户):心率、血压,以及宝宝秤更新到用户资料的身高体重
 */
public class UserDataHelper {
    private static final String TAG = UserDataHelper.class.getName();
    private static UserDataHelper instance;

    public static synchronized UserDataHelper getInstance() {
        if (instance == null) {
            instance = new UserDataHelper();
        }
        return instance;
    }

    /**
     * 用户的心率,最新在前,最多limit条
     */
    public List<UserDataHeartRate> getUserHearRate(long appUserId, long subUserId, int limit) {
        return DBHelper.getUserData().getHeartRate(appUserId, subUserId, limit);
    }

    /**
     * 用户的血压,最新在前,最多limit条
     */
    public List<UserDataBPM> getUserBPM(long appUserId, long subUserId, int limit) {
        return DBHelper.getUserData().getBPM(appUserId, subUserId, limit);
    }

    /**
     * 补传上传失败的心率, 一条一条上传, 成功的去掉失败标记
     */
    public void uploadHeartRateDefeated(User user) {
        if (user == null) {
            return;
        }
        String token = SP.getInstance().getToken();
        if (token.isEmpty()) {
            return;
        }
        for (final UserDataHeartRate heartRate : DBHelper.getUserData().getHeartRateDefeated(user.getAppUserId(), user.getSubUserId())) {
            new UserDataHttpUtils().postAddHeartRate(user.getAppUserId(), token, user.getSubUserId(),
                    heartRate.getUploadTime(), heartRate.getHrValue(), new OnHttpNewListener() {
                        @Override
                        public <T> void onSuccess(T data) {
                            heartRate.setUploadDefeated(false);
                            DBHelper.getUserData().addHeartRate(heartRate);
                        }

                        @Override
                        public <T> void onFailed(T data) {
                            L.e(TAG, "心率补传失败:" + data);
                        }
                    });
        }
    }

    /**
     * 补传上传失败的血压, 一条一条上传, 成功的去掉失败标记
     */
    public void uploadBPMDefeated(User user) {
        if (user == null) {
            return;
        }
        String token = SP.getInstance().getToken();
        if (token.isEmpty()) {
            return;
        }
        for (final UserDataBPM bpm : DBHelper.getUserData().getBPMDefeated(user.getAppUserId(), user.getSubUserId())) {
            new UserDataHttpUtils().postAddBloodPressure(user.getAppUserId(), token, user.getSubUserId(),
                    bpm.getUploadTime(), bpm.getSbp(), bpm.getDbp(), bpm.getSbpStandard(), bpm.getDbpStandard(),
                    bpm.getBpUnit(), new OnHttpNewListener() {
                        @Override
                        public <T> void onSuccess(T data) {
                            bpm.setUploadDefeated(false);
                            DBHelper.getUserData().addBPM(bpm);
                        }

                        @Override
                        public <T> void onFailed(T data) {
                            L.e(TAG, "血压补传失败:" + data);
                        }
                    });
        }
    }

    /**
     * 血糖汇总到用户数据。血糖记录已由血糖模块保存并上传(BgluHttpUtils),本版本没有另外的用户数据接口
     */
    public void saveGlu(long appUserId, String token, long subUserId, long deviceId, BloodSugarRecord record) {
        if (record == null) {
            return;
        }
        L.i(TAG, "血糖用户数据:appUserId=" + appUserId + " subUserId=" + subUserId + " deviceId=" + deviceId
                + " value=" + record.getBsValue());
    }

    /**
     * 宝宝秤的新记录:把身高体重(记录的单位)更新到宝宝的用户资料,保存到本地并同步到服务器
     */
    public void saveUserBodyFat(BabyRecord record) {
        if (record == null) {
            return;
        }
        final User user = DBHelper.getInstance().findUserId(record.getSubUserId());
        if (user == null) {
            return;
        }
        if (record.getWeight() != null && !record.getWeight().isEmpty()) {
            user.setWeight(record.getWeight());
            user.setWeightUnit(record.getWeightUnit());
        }
        if (record.getHeight() != null && !record.getHeight().isEmpty()) {
            user.setHeight(record.getHeight());
            user.setHeightUnit(record.getHeightUnit());
        }
        DBHelper.getInstance().updateUser(user);
        String token = SP.getInstance().getToken();
        if (token.isEmpty()) {
            return;
        }
        new SubUserHttpUtils().postUpdateSubUser(SP.getInstance().getAppUserId(), token, user.getSubUserId(),
                user.getNickname(), user.getPhoto(), user.getSex(), user.getBirthday(), user.getHeight(), user.getWeight(),
                user.getHeightUnit(), user.getWeightUnit(), new SubUserHttpUtils.OnUpdateSubUserListener() {
                    @Override
                    public void onSuccess(UpdateSubUserBean bean) {
                        L.i(TAG, "更新宝宝身高体重:" + bean.getCode());
                    }

                    @Override
                    public void onFailed() {
                        L.e(TAG, "更新宝宝身高体重失败,subUserId=" + user.getSubUserId());
                    }
                });
    }
}
