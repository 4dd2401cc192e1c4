/*
 * Shows the use count of the brush head on a plain page with a back button. The count comes from
 * the configuration held in ToothConfig.
 */
package zalvotia.net.toothbrush.Activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.normevik.httplib.device.ToothBrush.ToothBrushConfigBean;

import zalvotia.net.toothbrush.R;
import zalvotia.net.toothbrush.Utils.ToothConfig;

/**
 * 刷头使用次数 (占位界面): 标题和当前的使用次数
 */
public class UseToothBrushNumberActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toothbrush_plain);
        Toolbar toolbar = findViewById(R.id.tb_public_title);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_public_title)).setText(R.string.tooth_brush_use_number);
        // The configuration is null until the main screen stores one, and
        // ToothConfig.clearToothConfig sets it back to null. In that case tv_content keeps
        // whatever text the layout gives it.
        ToothBrushConfigBean bean = ToothConfig.getToothBrushConfigBean();
        if (bean != null) {
            ((TextView) findViewById(R.id.tv_content)).setText(String.valueOf(bean.getUseNumber()));
        }
    }
}
