package com.normevik.modulebase.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.normevik.modulebase.R;

/**
 * 设备模块主页
 * The main screen of a device module whose content is not part of this source: it shows the device it was
 * opened for (extras "device_id" and "device_name", as AppStart.startModuleActivity hands them).
 */
public class DeviceModuleActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_module);
        String name = getIntent().getStringExtra("device_name");
        if (name != null) {
            setTitle(name);
        }
        TextView tvId = findViewById(R.id.tv_device_module_id);
        tvId.setText(String.valueOf(getIntent().getLongExtra("device_id", -1)));
    }
}
