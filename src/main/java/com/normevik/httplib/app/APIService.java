/*
 * Declares the server endpoints for Retrofit. Every method returns a raw Call<ResponseBody>, and
 * callers hand it to BaseHttpUtils.post with the bean class to parse. Each @Body Map is turned
 * into JSON by the Gson converter registered in APIServiceIm. The paths have no leading slash, so
 * they are appended to the path of the base URL. putObject instead takes a full address through
 * @Url, which overrides the base URL, and sends its RequestBody without conversion.
 */
package com.normevik.httplib.app;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

/**
 * 服务器接口，参数都以 json 发送，返回由 BaseHttpUtils 按 bean 类型解析
 */
public interface APIService {
    //验证码
    @POST("app/code/send")
    Call<ResponseBody> postSendCode(@Body Map<String, Object> map);

    /**
     * Goes with postSendCode above and uses the same map-as-JSON body.
     */
    @POST("app/code/check")
    Call<ResponseBody> postCheckCode(@Body Map<String, Object> map);

    //用户
    @POST("app/user/register")
    Call<ResponseBody> postRegistered(@Body Map<String, Object> map);

    /**
     * A reply that is not HTTP 2xx never reaches a bean, so only the server's code field separates
     * a refused login from a success.
     */
    @POST("app/user/login")
    Call<ResponseBody> postLogin(@Body Map<String, Object> map);

    @POST("app/user/forgetPwd")
    Call<ResponseBody> postForgetPwd(@Body Map<String, Object> map);

    @POST("app/user/bindEmail")
    Call<ResponseBody> postBindEmail(@Body Map<String, Object> map);

    @POST("app/subUser/update")
    Call<ResponseBody> postUpdateSubUser(@Body Map<String, Object> map);

    @POST("app/subUser/delete")
    Call<ResponseBody> postDeleteSubUser(@Body Map<String, Object> map);

    //家庭
    @POST("app/family/add")
    Call<ResponseBody> postAddFamily(@Body Map<String, Object> map);

    @POST("app/family/update")
    Call<ResponseBody> postUpdateFamily(@Body Map<String, Object> map);

    @POST("app/family/delete")
    Call<ResponseBody> postDeleteFamily(@Body Map<String, Object> map);

    /**
     * Despite the "get" name, this is sent as POST like every endpoint here, with its parameters
     * in the JSON body.
     */
    @POST("app/family/list")
    Call<ResponseBody> getListFamily(@Body Map<String, Object> map);

    //血压
    @POST("device/bloodPressure/add")
    Call<ResponseBody> postAddSphyData(@Body Map<String, Object> map);

    //用户数据：心率、血压（不分设备）
    @POST("app/userData/heartRate/add")
    Call<ResponseBody> postAddUserHeartRate(@Body Map<String, Object> map);

    /**
     * These user-data endpoints carry no device path, unlike the device/ endpoints below.
     */
    @POST("app/userData/bloodPressure/add")
    Call<ResponseBody> postAddUserBloodPressure(@Body Map<String, Object> map);

    //客户定制
    @POST("app/customize/info")
    Call<ResponseBody> getCustomizeInfo(@Body Map<String, Object> map);

    //设备
    @POST("device/update")
    Call<ResponseBody> postUpdateDevice(@Body Map<String, Object> map);

    /**
     * Returns a raw body, as every endpoint here does. The answer is read from whatever bean class
     * the caller gives to BaseHttpUtils.
     */
    @POST("device/isBind")
    Call<ResponseBody> getDeviceIsBind(@Body Map<String, Object> map);

    //血糖
    @POST("device/bloodSugar/add")
    Call<ResponseBody> addBloodSugarData(@Body Map<String, Object> map);

    @POST("device/bloodSugar/list")
    Call<ResponseBody> getBloodSugarData(@Body Map<String, Object> map);

    //牙刷
    @POST("device/toothbrush/add")
    Call<ResponseBody> addToothBrush(@Body Map<String, Object> map);

    @POST("device/toothbrush/offline")
    Call<ResponseBody> getToothBrushOffLineRecord(@Body Map<String, Object> map);

    @POST("device/toothbrush/list")
    Call<ResponseBody> getToothBrushRecord(@Body Map<String, Object> map);

    @POST("device/toothbrush/config/get")
    Call<ResponseBody> getToothBrushConfig(@Body Map<String, Object> map);

    @POST("device/toothbrush/config/add")
    Call<ResponseBody> addToothBrushConfig(@Body Map<String, Object> map);

    //体脂秤：秤联网上传、还没分给用户的离线记录；子用户的历史记录
    @POST("device/bodyFat/offline")
    Call<ResponseBody> getOfflineBodyFat(@Body Map<String, Object> map);

    /**
     * A leading slash here would resolve the path from the host root and drop the base URL's path
     * segments.
     */
    @POST("device/bodyFat/list")
    Call<ResponseBody> getListBodyFat(@Body Map<String, Object> map);

    //婴儿秤
    @POST("device/baby/add")
    Call<ResponseBody> postAddBaby(@Body Map<String, Object> map);

    @POST("device/baby/list")
    Call<ResponseBody> getListBaby(@Body Map<String, Object> map);

    /**
     * The delete endpoints are POSTs too. What to delete is sent in the JSON map, not in the path.
     */
    @POST("device/baby/delete")
    Call<ResponseBody> postDeleteBaby(@Body Map<String, Object> map);

    //体温计
    @POST("device/temp/list")
    Call<ResponseBody> getListTemp(@Body Map<String, Object> map);

    //上传文件（OSS），url 为完整地址
    @PUT
    Call<ResponseBody> putObject(@Url String url, @Body RequestBody body);
}
