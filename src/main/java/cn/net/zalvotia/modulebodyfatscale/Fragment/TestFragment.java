/*
 * Drives the measurement screen. It caches the current sub-user and that user's newest record for
 * the stored device id, and redraws the user name, status line, live weight and last-record
 * summary from them. The host pushes state in through the public methods, which store their values
 * and touch views only when they exist. onCreateView then replays the stored user, status, status
 * click listener and theme once the layout is inflated. tosaveData ends a measurement by
 * completing and inserting the record and then redrawing from the database.
 */
package cn.net.zalvotia.modulebodyfatscale.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;

import cn.net.zalvotia.modulebodyfatscale.R;
import cn.net.zalvotia.modulebodyfatscale.Util.ArithmeticUtils;
import cn.net.zalvotia.modulebodyfatscale.Util.SPbodyfat;
import cn.net.zalvotia.modulebodyfatscale.Util.Tools;
import cn.net.zalvotia.modulebodyfatscale.Util.UnitUtil;
import cn.net.zalvotia.modulebodyfatscale.imp.ToRefreshActivity;

/**
 * 测量页：当前用户、连接状态、实时体重和最近一条记录。
 * tosaveData computes the body composition for the current user and saves the record.
 */
public class TestFragment extends Fragment {
    private static final String TAG = TestFragment.class.getName();
    private final boolean mIsWifiBle;
    private ToRefreshActivity mToRefreshActivity;
    private User mUser;
    private BodyFatRecord mRecord;
    /**
     * Empty rather than null so onCreateView can always pass it to refreshBleTatus.
     */
    private String mStatus = "";
    private boolean mStatusAnima;
    private View.OnClickListener mStatusClick;
    private int mThemeColor;
    /**
     * True while a measurement is in progress. startTestAnima sets it, and stopTestAnima,
     * disconnect, connectSuccess and tosaveData clear it. While it is set, refreRecordUi leaves
     * the weight and unit text alone, so a live weight from refreshWeight is not replaced by the
     * saved one.
     */
    private boolean mTesting;

    private TextView mTvUser, mTvStatus, mTvWeight, mTvUnit, mTvRecord, mTvOffline;

    public TestFragment(boolean isWifiBle) {
        mIsWifiBle = isWifiBle;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bodyfat_test, container, false);
        mTvUser = view.findViewById(R.id.bf_test_user);
        mTvStatus = view.findViewById(R.id.bf_test_status);
        mTvWeight = view.findViewById(R.id.bf_test_weight);
        mTvUnit = view.findViewById(R.id.bf_test_unit);
        mTvRecord = view.findViewById(R.id.bf_test_record);
        mTvOffline = view.findViewById(R.id.bf_test_offline);
        mTvUser.setOnClickListener(v -> {
            if (mToRefreshActivity != null) {
                mToRefreshActivity.refreshfromFragment(710, this, null);
            }
        });
        // A user set through refreshUser before the view existed is kept; only an empty cache is
        // loaded from storage.
        if (mUser == null) {
            loadUser();
        }
        refreshUser(mUser);
        refreshBleTatus(mStatus);
        setTest_statusOnclick(mStatusClick);
        if (mThemeColor != 0) {
            chageTheme(mThemeColor);
        }
        return view;
    }

    private void loadUser() {
        mUser = DBHelper.getInstance().findUserId(SPbodyfat.getInstance().getDataSubUserId());
        // With no user there is no record lookup, so the summary falls back to the no-record text.
        mRecord = mUser == null ? null : DBHelper.getBodyFat().getNewData(mUser.getSubUserId(), SPbodyfat.getInstance().getDeviceeId());
    }

    public void setToRefreshActivity(ToRefreshActivity toRefreshActivity) {
        mToRefreshActivity = toRefreshActivity;
    }

    public User getUser() {
        if (mUser == null) {
            loadUser();
        }
        return mUser;
    }

    /** 最近一条记录的 id(它的创建时间，同一用户和设备下唯一)，没有记录时为 -1 */
    public long getRecordId() {
        if (mRecord == null || mRecord.getCreateTime() == null) {
            return -1;
        }
        return mRecord.getCreateTime();
    }

    /** 当前用户最近一次的体重(公斤)，没有记录时为0 */
    public float getLastWeight() {
        if (mRecord == null || mRecord.getWeight() == null) {
            return 0;
        }
        // Converts with the record's own unit, so a record of "150" in unit 2 (lb) gives about
        // 68.04 kg.
        return UnitUtil.getKg(mRecord.getWeight(), mRecord.getWeightUnit());
    }

    public void refreshUser(User user) {
        // A null user keeps the cached one and only redraws, so callers can pass null to refresh
        // the name and record.
        if (user != null) {
            mUser = user;
            mRecord = DBHelper.getBodyFat().getNewData(user.getSubUserId(), SPbodyfat.getInstance().getDeviceeId());
        }
        if (mTvUser != null) {
            mTvUser.setText(mUser == null ? "" : mUser.getNickname());
        }
        refreRecordUi();
    }

    /** 重新读最近一条记录并显示 */
    public void refreRecordUi() {
        if (mUser != null) {
            // Re-queried on every call, so a record written elsewhere for this user and device
            // appears without extra calls.
            mRecord = DBHelper.getBodyFat().getNewData(mUser.getSubUserId(), SPbodyfat.getInstance().getDeviceeId());
        }
        if (mTvRecord == null) {
            return;
        }
        if (mRecord == null) {
            mTvRecord.setText(R.string.body_fat_scale_no_record);
            if (!mTesting) {
                mTvWeight.setText("--");
                // A stored unit of -1 (not chosen yet) is clamped to 0 and shown as kg.
                mTvUnit.setText(UnitUtil.weightUnitToString(Math.max(SPbodyfat.getInstance().getWeightUnit(), 0)));
            }
            return;
        }
        // A record without a unit is treated as kg.
        int unit = mRecord.getWeightUnit() == null ? 0 : mRecord.getWeightUnit();
        if (!mTesting) {
            mTvWeight.setText(mRecord.getWeight());
            mTvUnit.setText(UnitUtil.weightUnitToString(unit));
        }
        // Missing body-fat, muscle or water values show "--" instead of a number with a percent
        // sign.
        mTvRecord.setText(getString(R.string.body_fat_scale_record_text,
                mRecord.getWeight() + UnitUtil.weightUnitToString(unit),
                mRecord.getBfr() == null ? "--" : mRecord.getBfr() + "%",
                mRecord.getRom() == null ? "--" : mRecord.getRom() + "%",
                mRecord.getVwc() == null ? "--" : mRecord.getVwc() + "%"));
    }

    public void refreshBleTatus(String status) {
        // Null is stored as empty text so the view never shows "null".
        mStatus = status == null ? "" : status;
        if (mTvStatus != null) {
            mTvStatus.setText(mStatus);
        }
    }

    /** 状态文字闪烁(扫描、分析中) */
    public void setRefreshtatusAnima(boolean anima) {
        mStatusAnima = anima;
        if (mTvStatus != null) {
            mTvStatus.setAlpha(anima ? 0.6f : 1f);
        }
    }

    public void setTest_statusOnclick(View.OnClickListener listener) {
        mStatusClick = listener;
        if (mTvStatus != null) {
            mTvStatus.setOnClickListener(listener);
            // Clickable follows the listener, so clearing the listener also stops the view from
            // reacting to taps.
            mTvStatus.setClickable(listener != null);
        }
    }

    public void startTestAnima() {
        mTesting = true;
    }

    public void stopTestAnima() {
        mTesting = false;
    }

    public void disconnect() {
        mTesting = false;
        if (mTvWeight != null) {
            // With mTesting now false, this puts the last saved weight back in place of the live
            // reading.
            refreRecordUi();
        }
    }

    public void connectSuccess() {
        mTesting = false;
    }

    /** 显示服务器上的离线记录条数 */
    public void showOfflineRecord(int count) {
        if (mTvOffline != null) {
            // The text is set even when the count is zero; the row is only hidden.
            mTvOffline.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            mTvOffline.setText(getString(R.string.body_fat_scale_offline_record_tips, count));
        }
    }

    public void refreshWeight(String weight, String unit) {
        if (mTvWeight != null) {
            mTvWeight.setText(weight);
            mTvUnit.setText(unit);
        }
    }

    public void refreshWeightUnit() {
        refreRecordUi();
    }

    /**
     * 保存测量结果：按当前用户算出体脂成分，补上用户、设备和时间后写入数据库
     */
    public void tosaveData(BodyFatRecord record) {
        if (record == null) {
            return;
        }
        User user = getUser();
        long deviceId = SPbodyfat.getInstance().getDeviceeId();
        // The raw reading is converted to kg before the composition step, which expects kg.
        float kg = UnitUtil.getKg(record.getWeight(), record.getWeightUnit());
        // A missing impedance becomes 0, which makes getBodyFat return the record without
        // composition values.
        int adc = record.getAdc() == null ? 0 : record.getAdc();
        if (user != null) {
            // Height is converted to cm from the user's own unit. Age comes from the birthday and
            // is 0 when the birthday is missing or unreadable.
            record = ArithmeticUtils.getInstance().getBodyFat(record, 1, user.getSex(),
                    UnitUtil.SynHeightUnit(user.getHeightUnit(), "cm", user.getHeight()), kg, Tools.getAge(user.getBirthday()), adc);
            record.setSubUserId(user.getSubUserId());
            // A missing mode type is stored as 0.
            record.setDataMode(user.getModeType() == null ? 0 : user.getModeType());
        }
        record.setDeviceId(deviceId);
        record.setAppUserId(SP.getInstance().getAppUserId());
        // A reading that already has a creation time keeps it; only null or 0 gets the current
        // time. That time is also what getRecordId returns.
        if (record.getCreateTime() == null || record.getCreateTime() == 0) {
            record.setCreateTime(System.currentTimeMillis());
        }
        record.setIsofflineRecord(0);
        record.setDataFrom(0);
        DBHelper.getBodyFat().addBabyData(record);
        L.i(TAG, "保存体脂数据:" + record.getWeight());
        mTesting = false;
        // Set directly so the summary shows this record even without a user. With a user,
        // refreRecordUi reloads the newest record from the database.
        mRecord = record;
        refreRecordUi();
    }

    public void chageTheme(int color) {
        mThemeColor = color;
        if (mTvWeight != null) {
            mTvWeight.setTextColor(color);
        }
    }
}
