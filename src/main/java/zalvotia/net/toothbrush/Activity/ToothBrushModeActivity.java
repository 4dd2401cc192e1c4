/*
 * Builds the plain toolbar screen, then reads the shared toothbrush config from ToothConfig and
 * shows ModeUtil's name for its current mode.
 */
package zalvotia.net.toothbrush.Activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.normevik.httplib.device.ToothBrush.ToothBrushConfigBean;

import zalvotia.net.toothbrush.R;
import zalvotia.net.toothbrush.Utils.ModeUtil;
import zalvotia.net.toothbrush.Utils.ToothConfig;

/**
 * 刷牙模式 (占位界面): 标题和当前牙刷的模式名称
 */
public class ToothBrushModeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toothbrush_plain);
        Toolbar toolbar = findViewById(R.id.tb_public_title);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_public_title)).setText(R.string.tooth_brush_mode);
        // Can be null; in that case tv_content keeps whatever text the layout defines.
        ToothBrushConfigBean bean = ToothConfig.getToothBrushConfigBean();
        TextView tv_content = findViewById(R.id.tv_content);
        if (bean != null) {
            tv_content.setText(ModeUtil.getModeName(bean.getCurrentMode()));
        }
    }
}
