/*
 * Keeps baby growth records in step between the local database and the server, using the user id
 * and token stored in SP. An upload posts each record on its own through postAddRecord; on a 200
 * reply, the server's copy is written back with updateBabyDataId. The first uploadRecord call on
 * the instance, and any call without a record, also sends the records that getLocalData returns. A
 * download asks for records using the local maximum from getMaxByUser and stores them on a new
 * thread. A delete sends the chosen ids as one comma-joined string and removes local rows only
 * after a 200 reply.
 */
package com.normevik.modulebabyscale.http;

import com.normevik.greendaolib.bean.BabyRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.device.baby.BabyHttpUtils;
import com.normevik.httplib.device.baby.bean.AddBabyBean;
import com.normevik.httplib.device.baby.bean.DeleteBabyBean;
import com.normevik.httplib.device.baby.bean.ListBabyBean;
import com.normevik.modulebabyscale.db.BabyTableUtil;
import com.normevik.modulebabyscale.utils.BabyUnitUtils;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.listener.OnMainDownloadListener;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.UserDataHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 上传与下载记录
 */
public class BabyUploadDownloadRecord {
    /**
     * Single shared instance, created by the first getInstance call; it keeps the HTTP helper and
     * the uploadAll flag across calls.
     */
    private static BabyUploadDownloadRecord sBabyUploadDownloadRecord;
    private String TAG = BabyUploadDownloadRecord.class.getName();
    private BabyHttpUtils mBabyHttpUtils;
    /**
     * True from construction until the first uploadRecord call, which then also sends the local
     * backlog; later calls send only the passed record unless that record is null.
     */
    private boolean uploadAll;

    private BabyUploadDownloadRecord() {
        mBabyHttpUtils = new BabyHttpUtils();
        uploadAll = true;
    }

    public static BabyUploadDownloadRecord getInstance() {
        if (null == sBabyUploadDownloadRecord) {
            sBabyUploadDownloadRecord = new BabyUploadDownloadRecord();
        }
        return sBabyUploadDownloadRecord;
    }

    /**
     * 上传记录与数据
     *
     * @param dataBean         记录数据
     * @param userInfoId       用户信息id
     * @param babyId           婴儿数据id
     */
    public void uploadRecord(BabyRecord dataBean, long userInfoId, long babyId) {
        long appUserId = SP.getInstance().getAppUserId();
        String token = SP.getInstance().getToken();

        // The passed record goes in first, so it is posted before any records from the local
        // backlog.
        List<BabyRecord> records = new ArrayList<>();
        if (dataBean != null) {
            records.add(dataBean);
        }
        //全部上传
        if (uploadAll || dataBean == null) {
            List<BabyRecord> data = DBHelper.getInstance().getBaby().getLocalData(appUserId);
            if (data != null && data.size() > 0) {
                records.addAll(data);
            }
            // Cleared even when the local list was empty, so the backlog is added automatically
            // only once per instance.
            uploadAll = false;
        }

        if (mBabyHttpUtils == null) {
            mBabyHttpUtils = new BabyHttpUtils();
        }
        if (dataBean != null) {
            // Stamped with the current user id before it is stored; the same object is already in
            // the list, so the post sends it with that id too.
            dataBean.setAppUserId(appUserId);
            DBHelper.getInstance().getBaby().addBabyData(dataBean);

            // 体重转成kg
            BabyUnitUtils.getWeightToKg(dataBean.getWeightUnit(), dataBean.getWeight(), dataBean.getWeightPoint());
            // 身高转cm
            BabyUnitUtils.babyHeightToCm(dataBean.getHeightUnit(), dataBean.getHeight(), dataBean.getHeightPoint());
            // 保存更新宝宝的身高和体重
            UserDataHelper.getInstance().saveUserBodyFat(dataBean);
        }
        // Returns at once inside postAddRecord when the list is empty, for example a null record
        // with no local data.
        postAddRecord(records, appUserId, token, userInfoId, babyId);
    }

    /**
     * 下载数据
     */
    public void downloadRecord() {
        downloadRecord(null);
    }

    /**
     * 下载数据
     */
    public void downloadRecord(OnMainDownloadListener listener) {
        long appUserId = SP.getInstance().getAppUserId();
        String token = SP.getInstance().getToken();

        // The largest local value for this user is sent with the list request; the other filter
        // arguments are left null.
        long maxByUser = DBHelper.getInstance().getBaby().getMaxByUser(appUserId);
        mBabyHttpUtils.getListBaby(appUserId, token, null,
                null, maxByUser, null, null, new BabyHttpUtils.OnListBabyListener() {
                    @Override
                    public void onSuccess(ListBabyBean bean) {
                        int code = bean.getCode();
                        if (code == 200) {
                            // Conversion and storage run on a new thread, so listener.onSuccess(4)
                            // is called from that thread rather than from the callback's thread.
                            new Thread(() -> {
                                List<BabyRecord> data = BabyTableUtil.getBabyRecord(bean.getData());
                                DBHelper.getInstance().getBaby().addBabyData(data);

                                if (listener != null) {
                                    listener.onSuccess(4);
                                }

                            }).start();

                        } else {
                            // A non-200 reply only logs and reports failure; nothing is stored
                            // locally.
                            L.e(TAG, "下传数据网络异常:" + code);
                            if (listener != null) {
                                listener.onFailed(4);
                            }
                        }
                    }

                    @Override
                    public void onFailed(ListBabyBean bean) {
                        L.e(TAG, "下传数据网络异常:null");
                        if (listener != null) {
                            listener.onFailed(4);
                        }
                    }
                });

    }

    /**
     * Sends one request per record and skips nulls; each reply is handled on its own, and the
     * caller gets no overall completion report.
     */
    private void postAddRecord(List<BabyRecord> records, long appUserId, String token, long userInfoId, long babyId) {
        if (records == null || records.size() <= 0) {
            return;
        }
        for (BabyRecord record : records) {
            if (record == null) {
                continue;
            }
            mBabyHttpUtils.postAddBaby(appUserId, token, userInfoId, babyId, record.getHeight(), record.getHeightUnit(),
                    record.getHeightPoint(), record.getWeight(), record.getWeightUnit(),
                    record.getWeightPoint(), record.getHeadCirc(), record.getHeadUnit(), record.getHeadPoint(),
                    record.getCreateTime(), new BabyHttpUtils.OnAddBabyListener() {
                        @Override
                        public void onSuccess(AddBabyBean bean) {
                            int code = bean.getCode();
                            if (code == 200) {
                                // The server's version of the record is passed to
                                // updateBabyDataId; a non-200 code or a network failure only logs.
                                DBHelper.getInstance().getBaby().updateBabyDataId(BabyTableUtil.getBabyRecord(bean.getData()));
                            } else {
                                L.e(TAG, "上传数据异常:" + code);
                            }
                        }

                        @Override
                        public void onFailed(AddBabyBean bean) {
                            L.e(TAG, "上传数据网络异常");
                        }
                    });


        }

    }

    /**
     * 删除记录
     *
     * @param babyRecords babyRecords
     * @param listener    listener
     */
    public void deleteRecord(List<BabyRecord> babyRecords, onDeleteRecord listener) {
        // A null or empty list counts as success at once, without any request.
        if (babyRecords == null || babyRecords.size() <= 0) {
            if (listener != null) {
                listener.deleteSuccess();
            }
            return;
        }
        long appUserId = SP.getInstance().getAppUserId();
        String token = SP.getInstance().getToken();

        StringBuilder stringBuilder = new StringBuilder();
        for (BabyRecord record : babyRecords) {
            // Example: ids 12 and 15 build "12,15,", and the trailing comma is then removed to
            // give "12,15".
            stringBuilder.append(record.getBabyDataId()).append(",");
        }
        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        // Without a user id or with an empty token, no request is made and the listener is not
        // called.
        if (appUserId != 0 && !"".equals(token)) {
            mBabyHttpUtils.postDeleteBaby(appUserId, token, stringBuilder.toString(), new BabyHttpUtils.OnDeleteBabyListener() {
                @Override
                public void onSuccess(DeleteBabyBean bean) {
                    int code = bean.getCode();
                    if (code == 200) {
                        // Local rows are deleted only after the server confirms the delete.
                        DBHelper.getInstance().getBaby().deleteBabyData(babyRecords);
                        if (listener != null) {
                            listener.deleteSuccess();
                        }
                    } else {
                        // Non-200 codes are passed to HttpCodeIm; a network failure is reported to
                        // it as 400.
                        HttpCodeIm.getInstance().onCode(code);
                        if (listener != null) {
                            listener.deleteFailure();
                        }
                    }
                }

                @Override
                public void onFailed(DeleteBabyBean bean) {
                    HttpCodeIm.getInstance().onCode(400);
                    if (listener != null) {
                        listener.deleteFailure();
                    }
                }
            });
        }

    }

    /**
     * 删除记录 接口
     */
    public interface onDeleteRecord {
        /**
         * 删除成功
         */
        void deleteSuccess();

        /**
         * 删除失败
         */
        void deleteFailure();
    }
}
