package cn.net.zalvotia.modulebodyfatscale.Model;

/**
 * Model 回调 View 的接口
 */
public interface BaseModel {
    /** type 对应界面 Handler 的消息号 */
    void showData(int type, Object object);

    /** 用户数据加载完成 */
    void downDataSuccess();
}
