/*
 * Displays the temperature readings of one saved record, loaded from the database by the stored
 * device id, the app user id from SP and the recordid intent extra. The readings feed a table
 * fragment, shown first, and a chart fragment created on the first chart tab tap. Both fragments
 * share the frame_layout container, and showFragment hides the current one before showing the
 * next. As a ShareActivity it fills the picture hook with header, content and footer views and the
 * spreadsheet hooks with one row per reading plus column titles. It also sets isPic to match the
 * selected tab.
 */
package zalvotia.net.moduleinfraredtemp.Activity;

import zalvotia.net.moduleinfraredtemp.Ble.BleDataCmdUtils;
import zalvotia.net.moduleinfraredtemp.Callback.ActivityCallback;
import zalvotia.net.moduleinfraredtemp.Fragment.InFraredDataPicFragment;
import zalvotia.net.moduleinfraredtemp.Fragment.InFraredDataXlsFragment;
import zalvotia.net.moduleinfraredtemp.Fragment.InfraredBaseFragment;
import zalvotia.net.moduleinfraredtemp.R;
import zalvotia.net.moduleinfraredtemp.Utils.SPInfraredTemp;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.net.zalvotia.modulecustomize.CustomizeInfoUtils;

import com.normevik.greendaolib.bean.CustomizeInfo;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.HpInfraredTemp;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.ShareActivity;
import com.normevik.modulebase.utils.DeviceTypeUtils;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.utils.ProjectBean;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/*
* 历史记录详情界面
* */
public class RecordDetailActivity extends ShareActivity implements View.OnClickListener, ActivityCallback {
    private Toolbar mToolbar;
    private TextView mTvtitle;
    private LinearLayout history_ll_title, history_ll_end;
    private ImageView iv_device_icon;
    private TextView tv_device_name;
    private TextView tv_data, tv_char;
    private FrameLayout frame_layout;
    private InfraredBaseFragment currentShowFragment;
    private long recordId, appId, deviceId;
    private List<HpInfraredTemp> list;

    private Device mDevice;
    private InFraredDataPicFragment picFragment;
    private InFraredDataXlsFragment xlsFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives record id 0.
        recordId = getIntent().getLongExtra("recordid", 0L);
        appId = SP.getInstance().getAppUserId();
        // Taken from the shared SPInfraredTemp store rather than the intent, so it is whichever
        // device id was last saved there.
        deviceId = SPInfraredTemp.Companion.getInstance().getDeviceId();

        setContentView(R.layout.activity_infrare_temp_record_deatil);

        mDevice = DBHelper.getInstance().findDevice(deviceId);
        history_ll_end = findViewById(R.id.history_ll_end);
        history_ll_title = findViewById(R.id.history_ll_title);
        iv_device_icon = findViewById(R.id.iv_device_icon);

        tv_device_name = findViewById(R.id.tv_device_name);
        mToolbar = findViewById(R.id.tb_public_title);
        mTvtitle = findViewById(R.id.tv_public_title);

        tv_data = findViewById(R.id.tv_data);
        tv_char = findViewById(R.id.tv_char);
        // Hands the chart tab view to the parent share screen as locationView.
        locationView = tv_char;
        frame_layout = findViewById(R.id.frame_layout);

        //初始化顶部，视图绑定完成后进行
        if (mToolbar != null) {
            mToolbar.setBackgroundColor(getResources().getColor(R.color.public_white));
            if (mToolbar.getMenu().findItem(R.id.img_public_right) != null) {
                mToolbar.getMenu().findItem(R.id.img_public_right).setVisible(true);
            }
            mToolbar.setNavigationIcon(R.drawable.back);
            mToolbar.setTitle("");
            setSupportActionBar(mToolbar);
        }
        mTvtitle.setText("");

        // On a null result the method stops here: the tabs get no listeners, no fragment is shown
        // and the device name and icon stay unset.
        list = DBHelper.getDbhpInfraredTempHelper().getData(deviceId, appId, recordId);
        if (list == null) {
            return;
        }
        tv_data.setOnClickListener(this);
        tv_char.setOnClickListener(this);

        // Only the table fragment is created up front; the chart one waits for its tab.
        xlsFragment = new InFraredDataXlsFragment();
        xlsFragment.setHpInfraredTempList(list);
        showFragment(xlsFragment);


        // The name stays the default device string unless a customize entry matching the device's
        // type, vid and pid has a non-empty name; then the client bind name for its cid is used.
        CustomizeInfo customizeInfo = DBHelper.getCustomize().getCustomizeInfo(mDevice.getType(), mDevice.getVid(), mDevice.getPid());
        String name = getResources().getString(R.string.hp_infrared_temp_device_name);
        if (customizeInfo != null) {
            if (!TextUtils.isEmpty(customizeInfo.getName())) {
                name = CustomizeInfoUtils.getInstance(this).getDeviceBindNameByClient(customizeInfo.getCid(), customizeInfo.getName());
            }
        }
        // Line breaks are stripped from the name before it is passed with black text colour, size
        // 14 and the download-app text that embeds the app name.
        tv_device_name.setText(com.normevik.modulebase.utils.TextUtils.setTitleText(this, name.replace("\n", ""), getResources().getColor(R.color.blackTextColor), 14,
                getResources().getString(R.string.hp_infrared_temp_donw_app, getResources().getString(R.string.app_name))));
        GlideShowImgUtil.showDefaultImg(this, DeviceTypeUtils.getDeviceImage(mDevice.getType()), mDevice.getIconUrl(), iv_device_icon);
    }

    /**
     * Hiding must run first because it reads currentShowFragment, which is only overwritten at the
     * end. An already added fragment is just shown; otherwise it is added to frame_layout. Each
     * step commits its own transaction.
     */
    private void showFragment(InfraredBaseFragment fragment) {
        hideFragment();
        if (fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().show(fragment).commit();
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, fragment).commit();
        }
        currentShowFragment = fragment;
    }

    private void hideFragment() {
        if (currentShowFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(currentShowFragment).commit();
        }
    }

    /**
     * Views for the picture share, top to bottom: record header, fragment container, footer.
     */
    @Override
    protected List<View> initPic() {
        List<View> viewList = new ArrayList<>();
        viewList.add(history_ll_title);
        viewList.add(frame_layout);
        viewList.add(history_ll_end);
        return viewList;
    }

    @Override
    protected List<ProjectBean> initXls() {
        List<ProjectBean> projectBeans = new ArrayList<>();
        // One row per reading; value is the 1-based position, so index 0 is numbered "1".
        // Temperatures take the unit text from UnitStr for that reading's own unit. Each optional
        // field shows "--" when null, e.g. a reading with no humidity gets "--" in value6 instead
        // of a percentage.
        for (int i = 0; i < list.size(); i++) {
            HpInfraredTemp hpInfraredTempInfo = list.get(i);
            String unit = BleDataCmdUtils.UnitStr(hpInfraredTempInfo.getTempUnit());
            ProjectBean item = new ProjectBean();
            item.setValue((i + 1) + "");
            item.setValue1(TimeUtils.getTimeSecondAll(hpInfraredTempInfo.getCreateTime()));
            item.setValue2(null != hpInfraredTempInfo.getTempStatus() ? hpInfraredTempInfo.getTempStatus() : "--");
            item.setValue3(hpInfraredTempInfo.getTemp() + unit);
            item.setValue4(null != hpInfraredTempInfo.getDewTemp() ? hpInfraredTempInfo.getDewTemp() + unit : "--");
            item.setValue5(null != hpInfraredTempInfo.getEnvTemp() ? hpInfraredTempInfo.getEnvTemp() + unit : "--");
            item.setValue6(null != hpInfraredTempInfo.getHumidity() ? hpInfraredTempInfo.getHumidity() + "%" : "--");
            item.setValue7("");
            item.setValue8("");
            projectBeans.add(item);
        }
        return projectBeans;
    }

    @Override
    protected String[] initXlsTitleName() {
        // Title order matches the row setters in initXls, from value for the number through
        // value7, whose title is empty like its value.
        return new String[]{
                getResources().getString(R.string.hp_infrared_temp_no),
                getResources().getString(R.string.hp_infrared_temp_time),
                getResources().getString(R.string.hp_infrared_temp_status),
                getResources().getString(R.string.hp_infrared_temp_temp),
                getResources().getString(R.string.hp_infrared_temp_dpt),
                getResources().getString(R.string.hp_infrared_temp_ta),
                getResources().getString(R.string.hp_infrared_temp_humidity),
                ""
        };
    }

    //创建右上角菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.public_toolbar_menu, menu);
        // Shows the right-hand toolbar item with the share icon; returning true lets the menu
        // appear.
        MenuItem imgPublicRight = menu.findItem(R.id.img_public_right);
        if (imgPublicRight != null) {
            imgPublicRight.setIcon(R.drawable.baby_scale_share_bt);
            imgPublicRight.setVisible(true);
        }
        return true;
    }


    @Override
    public void onClick(View v) {
        // Each tab sets isPic, puts the blue highlight and white text on itself, clears the other
        // tab's background and restores its black text, then shows its fragment.
        if (v.getId() == R.id.tv_data) {
            isPic = false;
            tv_data.setBackgroundResource(R.drawable.hp_infrared_temp_bg_cir_blue_1);
            tv_data.setTextColor(getResources().getColor(R.color.public_white));
            tv_char.setBackground(null);
            tv_char.setTextColor(getResources().getColor(R.color.blackTextColor));
            showFragment(xlsFragment);
        } else if (v.getId() == R.id.tv_char) {
            isPic = true;
            tv_data.setBackground(null);
            tv_data.setTextColor(getResources().getColor(R.color.blackTextColor));
            tv_char.setBackgroundResource(R.drawable.hp_infrared_temp_bg_cir_blue_1);
            tv_char.setTextColor(getResources().getColor(R.color.public_white));
            // Built and given the readings only on the first chart tap, then reused on later taps.
            if (picFragment == null) {
                picFragment = new InFraredDataPicFragment();
                picFragment.setHpInfraredTempList(list);
            }
            showFragment(picFragment);
        }
    }

    /**
     * Required by ActivityCallback; no operation code is handled here.
     */
    @Override
    public void onToActivity(int operation) {
    }
}
