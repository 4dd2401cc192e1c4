/*
 * Stores a login reply and then loads the user's families, rooms and devices from the server into
 * the local database. saveLoginData writes the user id, token and login name to SP and the
 * sub-users to the database. It then requests the family list and registers a push alias built
 * from the SP values it just wrote. The family reply flows through saveFamily, which writes each
 * family's rooms and each room's devices and starts one icon request per device; those requests
 * update the saved devices later. The LoginListener set beforehand is told when the family request
 * returns, whether it succeeded or not.
 */
package com.normevik.elink.activity.user.http;

import zalvotia.net.ailipushlibrary.AliPushUtils;

import cn.net.zalvotia.modulecustomize.CustomizeInfoUtils;

import com.google.gson.Gson;
import com.normevik.elink.MyApplication;
import com.normevik.elink.db.TableUtils;
import com.normevik.greendaolib.bean.CustomizeInfo;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.HttpConfig;
import com.normevik.httplib.app.bean.FamilyDataBean;
import com.normevik.httplib.app.bean.HttpUser;
import com.normevik.httplib.app.bean.ListFamilyBean;
import com.normevik.httplib.app.bean.LoginBean;
import com.normevik.httplib.app.bean.RoomDataBean;
import com.normevik.httplib.app.family.FamilyHttpUtils;
import com.normevik.modulebase.config.UserConfig;
import com.normevik.modulebase.db.DeviceTableUtils;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.VerificationNamePwdUtils;

import java.util.List;
import java.util.Locale;

/**
 * Each instance keeps its listener and a FamilyHttpUtils created on first use and reused
 * afterwards; nothing here is static.
 */
public class LoginDataUtils {
    private String TAG = LoginDataUtils.class.getName();

    /**
     * Called from saveFamily; when null, saving still happens and nobody is told.
     */
    private LoginListener mListener;


    public void setListener(LoginListener listener) {
        mListener = listener;
    }

    public void saveLoginData(LoginBean bean) {
        LoginBean.DataEntity data = bean.getData();
        // A reply without data stops here: nothing is stored, no family request is made and the
        // listener is never called.
        if (data == null) {
            return;
        }

        // The id and token go to SP first because registerAli and getCustom read them back from
        // SP, not from the bean.
        SP.getInstance().putAppUserId(data.getAppUserId());
        SP.getInstance().putToken(bean.getToken());

        if (VerificationNamePwdUtils.isEmailOk(data.getUsername().toLowerCase(Locale.US)) ||
                VerificationNamePwdUtils.isMobilePhone(data.getUsername())) {
            SP.getInstance().putEmail(data.getUsername().toLowerCase(Locale.US));
        } else {
            SP.getInstance().remove(UserConfig.USER_EMAIL);
        }

        List<User> users = TableUtils.getUser(data.getSubUserList());
        L.iwJson(TAG, bean, LoginBean.class);
        // An empty converted list skips the database write.
        if (users.size() > 0) {
            DBHelper.getInstance().addUser(users);
        }

        //家庭、房间、设备列表的保存
        getFamilyList(data.getAppUserId(), bean.getToken());
        // 绑定阿里推送
        registerAli();
    }

    /**
     * 绑定阿里推送
     */
    private void registerAli() {

        // 推送前缀
        String pushPrefix = HttpConfig.PUSHPREFIX;
        // 推送后缀
        String pushSuffix = SP.getInstance().getString(HttpConfig.PUSHPREFIX);
        // The suffix is read from SP under the key named by the prefix constant. With prefix "p",
        // stored suffix "s" and user id 42 the alias is "ps_42"; trim only removes outer
        // whitespace.
        long appUserId = SP.getInstance().getAppUserId();
        //注册阿里推送
        String alias = pushPrefix + pushSuffix + "_" + appUserId;
        alias = alias.trim();
        AliPushUtils.getInstance().addAlias(alias);
    }

    /**
     * 获取主用户的id，没有返回-1
     *
     * @param bean
     * @return
     */
    public long getSubUserMain(LoginBean bean) {
        LoginBean.DataEntity data = bean.getData();
        if (data == null) {
            return -1;
        }
        // Every sub-user is scanned and the last one whose flag equals 1 wins; with flags [0, 1,
        // 1] and ids [5, 6, 7] the result is 7. A null flag is skipped before unboxing, and no
        // match or no list leaves -1.
        long subUserId = -1;

        List<HttpUser> dataList = data.getSubUserList();
        if (dataList != null && dataList.size() > 0) {
            for (HttpUser user : dataList) {
                if (user.getUserFlag() != null && user.getUserFlag() == 1) {
                    subUserId = user.getSubUserId();
                }
            }
        }
        return subUserId;
    }


    /**
     * 家庭
     */
    private FamilyHttpUtils mFamilyHttpUtils;

    /**
     * 获取家庭列表
     */
    private void getFamilyList(final long appUserId, final String token) {
        // The helper is created even when the guard below returns.
        if (mFamilyHttpUtils == null) {
            mFamilyHttpUtils = new FamilyHttpUtils();
        }
        // A zero user id or an empty token stops before any request, so saveFamily does not run
        // and the listener is not notified.
        if (appUserId == 0 || token == null || token.equals("")) {
            return;
        }
        // Both callbacks end in saveFamily, which is the single place the listener fires.
        mFamilyHttpUtils.getListFamily(appUserId, token, new FamilyHttpUtils.OnListFamilyListener() {
            @Override
            public void onSuccess(ListFamilyBean bean) {
                int code = bean.getCode();
                // A non-200 code goes to HttpCodeIm. Nothing is saved, and the listener fires as on a
                // failed request.
                if (code == 200) {
                    //业务处理
                    saveFamily(bean);
                } else {
                    //验证各种问题
                    httpDataProcess(code);
                    saveFamily(null);
                }
            }


            @Override
            public void onFailed(ListFamilyBean bean) {
                saveFamily(null);
            }


        });
    }

    private void httpDataProcess(int code) {
        HttpCodeIm.getInstance().onCode(code);
    }

    /**
     * 保存家庭
     */
    public void saveFamily(ListFamilyBean bean) {
        // A null bean writes nothing and only notifies the listener.
        if (bean != null) {
            //初始化默认家庭
            if (SP.getInstance().getSelectedHomeId() == 0 && bean.getData() != null && bean.getData().size() > 0) {
                long homeId = bean.getData().get(0).getHomeId();
                SP.getInstance().putSelectedHomeId(homeId);
            }
            // All families are written in one batch before any of their rooms or devices.
            DBHelper.getInstance().addFamily(TableUtils.getFamily(bean.getData(), 0));

            // A 200 reply may hold no family list, or a family whose room list is null.
            List<FamilyDataBean> families = bean.getData();
            if (families != null) {
                for (FamilyDataBean familyDataBean : families) {
                    //保存房间
                    saveRoom(familyDataBean);
                    List<RoomDataBean> roomDataBeans = familyDataBean.getRoomList();
                    if (roomDataBeans != null) {
                        for (RoomDataBean roomDataBean : roomDataBeans) {
                            //保存设备
                            saveDevice(roomDataBean);
                        }
                    }
                }
            }


            // The whole reply is turned into JSON with Gson only for the log line.
            String json = new Gson().toJson(bean, ListFamilyBean.class);
            L.iw(TAG, "保存家庭,房间,设备" + json);
        }
        if (mListener != null) {
            mListener.OnSuccess();
        }
    }

    /**
     * 保存房间
     *
     * @param bean
     */
    private void saveRoom(FamilyDataBean bean) {
        if (bean == null) {
            return;
        }
        // All rooms of one family go to the database in one call.
        DBHelper.getInstance().addRoom(TableUtils.getRoom(bean.getRoomList()));
    }

    /**
     * 保存设备
     *
     * @param bean
     */
    private void saveDevice(RoomDataBean bean) {
        if (bean == null) {
            return;
        }
        // Devices are saved before their icon requests start; each successful request adds the
        // device again with its URLs.
        List<Device> devices = DeviceTableUtils.getDevice(bean.getDeviceList());
        DBHelper.getInstance().addDevice(devices);
        //获取定制图片和保存
        getCustom(devices);
    }

    /**
     * 获取定制图片
     *
     * @param list
     */
    private void getCustom(final List<Device> list) {
        if (list == null) {
            return;
        }
        for (final Device device : list) {
            final int cid;
            final int vid;
            final int pid;

            // Null ids count as 0. A device lacking vid or pid gets no icon request; vid 3 with
            // pid null is skipped. cid is used only in the failure log.
            cid = device.getType() == null ? 0 : device.getType();
            vid = device.getVid() == null ? 0 : device.getVid();
            pid = device.getPid() == null ? 0 : device.getPid();
            if (vid == 0 || pid == 0) {
                continue;
            }
            // One request per device, using the user id and token from SP; replies arrive through
            // the callback, so several can be pending at once.
            CustomizeInfoUtils.getInstance(MyApplication.getInstance()).getCustomizeInfo(SP.getInstance().getAppUserId(), SP.getInstance().getToken(),
                    device.getType(), device.getVid() == null ? 0 : device.getVid(),
                    device.getPid() == null ? 0 : device.getPid(), new CustomizeInfoUtils.onCustomizeInfoListener() {
                        @Override
                        public void onSuccess(CustomizeInfo data) {
                            // The in-memory device gets both URLs, both images are preloaded
                            // through Glide, and the device is saved again.
                            device.setBindUrl(data.getBindIcon());
                            device.setIconUrl(data.getIcon());
                            GlideShowImgUtil.prestrain(MyApplication.getInstance(), data.getIcon());
                            GlideShowImgUtil.prestrain(MyApplication.getInstance(), data.getBindIcon());
                            DBHelper.getInstance().addDevice(device);
                        }

                        @Override
                        public void onFailure() {
                            // On failure the device keeps what was saved before; only its ids are
                            // logged.
                            L.i("定制图片下载失败,使用默认图片:" + "cid=" + cid + " ,vid=" + vid +
                                    " ,pid=" + pid);
                        }
                    });
        }
    }


    public interface LoginListener {
        /**
         * Fired once for each saveFamily call.
         */
        void OnSuccess();
    }


}
