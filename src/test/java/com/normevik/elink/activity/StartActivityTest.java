package com.normevik.elink.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.MyApplication;
import com.normevik.elink.R;
import com.normevik.elink.activity.main.MainActivity;
import com.normevik.elink.activity.user.SelectLoginRegisteredActivity;
import com.normevik.elink.tools.StartApp;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.Family;
import com.normevik.greendaolib.bean.Room;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.SP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * The app's start: the launcher asks for the privacy agreement, then opens login/register without a token and
 * the home screen with one.
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void withoutTokenAgreeingOpensLoginRegister() {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        View agree = start.findViewById(R.id.tv_start_agree);
        assertTrue(agree.isShown());

        agree.performClick();

        assertTrue(SP.getInstance().isAgreePolicy());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SelectLoginRegisteredActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withTokenHomeListsTheStoredDevice() throws Exception {
        SP.getInstance().putAgreePolicy(true);
        SP.getInstance().putToken("token-1");
        SP.getInstance().putSelectedHomeId(7);
        DBHelper.getInstance().addFamily(Collections.singletonList(new Family(7L, 1L, "Home", 0)));
        DBHelper.getInstance().addRoom(Collections.singletonList(new Room(70L, 7L, "Bedroom")));
        Device device = new Device();
        device.setDeviceId(700L);
        device.setRoomId(70L);
        device.setType(4);
        device.setDeviceName("Baby scale");
        device.setMac("AA:BB:CC:DD:EE:01");
        DBHelper.getInstance().addDevice(device);

        // a stored token means the next process start runs init(), as MyApplication.onCreate does
        MyApplication.getInstance().init();
        Activity activity = StartApp.run(new Intent(RuntimeEnvironment.getApplication(), StartActivity.class));

        assertTrue(activity instanceof MainActivity);
        StringBuilder text = new StringBuilder();
        StartApp.visibleText(activity.getWindow().getDecorView(), text);
        assertTrue(text.toString(), text.toString().contains("Baby scale"));
    }
}
