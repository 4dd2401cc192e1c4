package zalvotia.net.toothbrush;

/**
 * 碎片通知所在界面: 15 设置了刷牙时长 (Integer 秒), 16 用户切换需刷新记录, 22 删除设备
 */
public interface FragmentToActivity {
    void toActivity(int type, Object o);
}
