/*
 * Checks that BindDeviceActivity refuses to bind a scale whose MAC another account already bound,
 * and that it blocks binding in a home without rooms. Both tests build the bind screen from the
 * same extras in scaleIntent and create accounts with AddDeviceActivityTest.logIn. In the first
 * test, two logins in a row share server state, so the second account meets the first account's
 * binding.
 */
package com.normevik.elink.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.normevik.elink.MyApplication;
import com.normevik.elink.R;
import com.normevik.elink.tools.StandIns;
import com.normevik.elink.tools.StartApp;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebabyscale.activity.user.BabyUnitSetActivity;
import com.normevik.modulebase.utils.SP;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The bind screen's refusals: a device bound to another account, and a home without rooms.
 */
@RunWith(RobolectricTestRunner.class)
public class BindDeviceActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        SP.getInstance().putAgreePolicy(true);
        MyApplication.getInstance().init();
    }

    @After
    public void tearDown() {
        StandIns.stop();
    }

    @Test
    public void deviceOfAnotherAccountIsRefused() throws Exception {
        AddDeviceActivityTest.logIn("first@example.com", "Bedroom");
        // The first account's bind must succeed, which the start of the module screen proves,
        // before the second account tries.
        bindScale();
        assertEquals(BabyUnitSetActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        AddDeviceActivityTest.logIn("second@example.com", "Kitchen");
        // The second login replaces the session, then it tries to bind the same MAC.
        Activity bind = bindScale();

        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(bind.getString(R.string.basecore_http_device_other_bound), ShadowToast.getTextOfLatestToast());
        // The refusal leaves the bind screen open, starts nothing, and shows the server's
        // other-bound message as a toast.
        assertFalse(bind.isFinishing());
    }

    @Test
    public void homeWithoutRoomsCanNotBind() throws Exception {
        // An empty room name sets up an account whose home has no room.
        AddDeviceActivityTest.logIn("norooms@example.com", "");
        Activity bind = Robolectric.buildActivity(BindDeviceActivity.class, scaleIntent()).setup().get();
        StartApp.settle();

        assertEquals(bind.getString(R.string.bind_device_no_room_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(bind.findViewById(R.id.tv_bind_device_ok).isEnabled());
        // The OK button is disabled and no device row is written, so nothing can be bound into a
        // home without a room.
        assertEquals(0, DBHelper.getInstance().findDeviceCount());
    }

    /**
     * Settles once so the screen can load, and again after OK so the bind response arrives before
     * the caller asserts.
     */
    private static Activity bindScale() throws Exception {
        Activity bind = Robolectric.buildActivity(BindDeviceActivity.class, scaleIntent()).setup().get();
        StartApp.settle();
        bind.findViewById(R.id.tv_bind_device_ok).performClick();
        StartApp.settle();
        return bind;
    }

    private static Intent scaleIntent() {
        // Type 4, vid 7 and pid 9 with this MAC match the scale advertised in
        // AddDeviceActivityTest, under the extra keys the scan screens also fill.
        return new Intent(RuntimeEnvironment.getApplication(), BindDeviceActivity.class)
                .putExtra("deviceType", 4).putExtra("deviceMac", "C0:FF:EE:00:00:04")
                .putExtra("deviceVid", 7).putExtra("devicePid", 9);
    }
}
