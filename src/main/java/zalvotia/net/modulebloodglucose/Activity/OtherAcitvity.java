/*
 * Shows a page whose only content is a toolbar with a back button and a title. The title is chosen
 * from the integer extra stored under BaseConfig.TO_OTHER_ACTIVITY_TYPE.
 */
package zalvotia.net.modulebloodglucose.Activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import zalvotia.net.modulebloodglucose.R;
import zalvotia.net.modulebloodglucose.Utils.BaseConfig;

/**
 * 其他页面（占位页面：只显示extra BaseConfig.TO_OTHER_ACTIVITY_TYPE 对应的标题：3个人信息，4设置，5新建用户）
 */
public class OtherAcitvity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blood_glucosr_activity_other);
        Toolbar toolbar = findViewById(R.id.tb_public_title);
        toolbar.setNavigationIcon(R.mipmap.bloodsugar_back_ic);
        toolbar.setNavigationOnClickListener(v -> finish());
        TextView tv_public_title = findViewById(R.id.tv_public_title);
        // A missing extra reads as 0. Zero, or any value other than 3, 4 or 5, leaves the title as
        // the layout defines it.
        int type = getIntent().getIntExtra(BaseConfig.TO_OTHER_ACTIVITY_TYPE, 0);
        switch (type) {
            case 3:
                tv_public_title.setText(R.string.bloodsugar_user_info);
                break;
            case 4:
                tv_public_title.setText(R.string.bloodsugar_setting);
                break;
            case 5:
                tv_public_title.setText(R.string.bloodsugar_create_user);
                break;
            default:
                break;
        }
    }
}
