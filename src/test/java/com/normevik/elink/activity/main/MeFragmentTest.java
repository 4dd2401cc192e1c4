/*
 * Opens MainActivity for an account that the Accounts helpers register and log in, switches to the
 * Me tab, and checks the header text and where each row leads. One room and one device are stored
 * in the selected home before MainActivity is built, so the device count should read 1. Each row
 * click is checked only by the Intent it starts; no target activity is built, so the same decor
 * view stays in use for every click.
 */
package com.normevik.elink.activity.main;

import static com.normevik.elink.tools.Accounts.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.normevik.elink.AboutActivity;
import com.normevik.elink.R;
import com.normevik.elink.activity.family.MeFamilyManagementActivity;
import com.normevik.elink.activity.user.MeDataActivity;
import com.normevik.elink.activity.user.MeHelpActivity;
import com.normevik.elink.activity.user.MeSettingActivity;
import com.normevik.elink.activity.user.MyFamilyPeopleActivity;
import com.normevik.elink.activity.user.UserMessageActivity;
import com.normevik.elink.tools.Accounts;
import com.normevik.elink.tools.StandIns;
import com.normevik.elink.tools.StartApp;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.Room;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.SP;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import cn.net.zalvotia.modulecustomize.CustomizeProblemAndSuggestActivity;

/**
 * The "Me" tab of MainActivity: the main user and the device count, and the screen each row opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Accounts.startApp();
        Accounts.register("mum@example.com", "secret1");
        Accounts.loggedIn("mum@example.com", "secret1");
    }

    @After
    public void tearDown() {
        StandIns.stop();
    }

    @Test
    public void meTabShowsTheMainUserAndEachRowOpensItsScreen() throws Exception {
        // The room belongs to the selected home, and the device's roomId of 900 links it there,
        // which is how it counts toward that home's total.
        DBHelper.getInstance().addRoom(Collections.singletonList(new Room(900L, SP.getInstance().getSelectedHomeId(), "Bedroom")));
        Device device = new Device();
        device.setDeviceId(901L);
        device.setRoomId(900L);
        device.setType(4);
        device.setDeviceName("Baby scale");
        device.setMac("AA:BB:CC:DD:EE:01");
        DBHelper.getInstance().addDevice(device);

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        click(root, R.id.rb_main_me);
        StartApp.settle();
        StringBuilder text = new StringBuilder();
        StartApp.visibleText(root, text);
        assertTrue(text.toString(), text.toString().contains("mum@example.com"));
        // The count is matched through the formatted device_quantity_txt string, with "1" passed
        // as a string argument.
        assertTrue(text.toString(), text.toString().contains(app.getString(R.string.device_quantity_txt, "1")));

        // rows and screens are parallel arrays: clicking rows[i] must start screens[i], so a new
        // row has to be added to both at the same index.
        int[] rows = {R.id.ll_me_data, R.id.ll_me_family_people, R.id.ll_me_family_management, R.id.ll_me_setting_help,
                R.id.ll_me_setting_suggest, R.id.ll_me_setting_set, R.id.ll_me_setting_about, R.id.img_me_user_messae};
        Class<?>[] screens = {MeDataActivity.class, MyFamilyPeopleActivity.class, MeFamilyManagementActivity.class, MeHelpActivity.class,
                CustomizeProblemAndSuggestActivity.class, MeSettingActivity.class, AboutActivity.class, UserMessageActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(root, rows[i]);
            // Each pass pops only the Intent its own click started, so a click that starts nothing
            // fails with a NullPointerException on the next line.
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }
}
