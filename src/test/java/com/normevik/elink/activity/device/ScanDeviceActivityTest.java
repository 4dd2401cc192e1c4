/*
 * Tests the single-type scan screen that AppStart.startAddModuleActivity opens from a plain host
 * Activity. Each test follows the started Intent with AddDeviceActivityTest.startNext, lets the
 * scan run with scanFor2s, and reads the RecyclerView of results. The tests cover filtering by
 * type and by MACs already stored, survival of results across a recreated fragment view, a
 * broadcast scale routed to NotConnectBindDeviceActivity, and the Bluetooth-enable request when
 * Bluetooth is off.
 */
package com.normevik.elink.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.MyApplication;
import com.normevik.elink.R;
import com.normevik.elink.tools.StandIns;
import com.normevik.elink.tools.StartApp;
import com.normevik.elink.utils.AppStart;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.SP;
import com.normevik.stubble.StubBleDevice;
import com.normevik.stubserver.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Scanning for one device type (ScanDeviceActivity with ScanDeviceFragment), as AppStart.startAddModuleActivity
 * opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanDeviceActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        SP.getInstance().putAgreePolicy(true);
        MyApplication.getInstance().init();
        // Both Bluetooth runtime permissions are granted before any activity is built, so a
        // permission check does not stop the scan.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
    }

    @After
    public void tearDown() {
        StandIns.stop();
    }

    @Test
    public void foundScaleOfTheTypeGoesToTheBindScreen() throws Exception {
        AddDeviceActivityTest.logIn("type@example.com", "Hall");
        // Empty image arrays are enough here because only the name is asserted.
        StandInServer.customize(14, 3, 5, "Homescale FS-2", new byte[0], new byte[0]);
        // A stored shared type 14 device whose MAC matches the FS-1 advertiser below; that
        // advertiser is expected to be left off the list.
        Device shared = new Device();
        shared.setDeviceId(99L);
        shared.setShareId(1L);
        shared.setType(14);
        shared.setMac("C0:FF:EE:00:00:99");
        DBHelper.getInstance().addDevice(shared);
        // A stored device of another type with no MAC set; the list is still expected to hold one
        // entry, so a stored null MAC must not break the comparison.
        Device withoutMac = new Device();
        withoutMac.setDeviceId(98L);
        withoutMac.setShareId(1L);
        withoutMac.setType(25);
        DBHelper.getInstance().addDevice(withoutMac);
        StubBleDevice.enableBluetooth();
        // Three advertisers: one whose MAC is already stored, one of type 4, and one that is type
        // 14 and unknown, which is the only one expected to be listed.
        new StubBleDevice("C0:FF:EE:00:00:99", "FS-1", 14, 3, 5).advertise();
        new StubBleDevice("C0:FF:EE:00:00:04", "BS-1", 4, 7, 9).advertise();
        new StubBleDevice("C0:FF:EE:00:00:14", "FS-2", 14, 3, 5).advertise();

        // A bare built Activity is enough as the host; it only has to start the scan screen for
        // type 14.
        AppStart.startAddModuleActivity(Robolectric.buildActivity(Activity.class).setup().get(), 14);
        Activity scan = AddDeviceActivityTest.startNext(ScanDeviceActivity.class);
        AddDeviceActivityTest.scanFor2s();

        RecyclerView list = scan.findViewById(R.id.img_scan_device_list);
        // One item: the type 4 scale and the already-stored MAC are both left out.
        assertEquals(1, list.getAdapter().getItemCount());
        String seen = AddDeviceActivityTest.text(scan);
        assertTrue(seen, seen.contains("Homescale FS-2") && seen.contains("C0:FF:EE:00:00:14"));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        StartApp.settle();

        Intent bind = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BindDeviceActivity.class.getName(), bind.getComponent().getClassName());
        // Type, vid and pid come from the advertisement, and device_name comes from the server's
        // customize answer.
        assertEquals(14, bind.getIntExtra("deviceType", 0));
        assertEquals("C0:FF:EE:00:00:14", bind.getStringExtra("deviceMac"));
        assertEquals(3, bind.getIntExtra("deviceVid", 0));
        assertEquals(5, bind.getIntExtra("devicePid", 0));
        assertEquals("Homescale FS-2", bind.getStringExtra("device_name"));
        assertTrue(scan.isFinishing());
    }

    @Test
    public void aFoundScaleIsListedAfterTheListViewIsMadeAgain() throws Exception {
        StubBleDevice.enableBluetooth();
        new StubBleDevice("C0:FF:EE:00:00:14", "FS-2", 14, 3, 5).advertise();
        AppStart.startAddModuleActivity(Robolectric.buildActivity(Activity.class).setup().get(), 14);
        FragmentManager fragments = ((FragmentActivity) AddDeviceActivityTest.startNext(ScanDeviceActivity.class)).getSupportFragmentManager();
        Fragment found = fragments.findFragmentById(R.id.frameLayout);
        // Detaching and reattaching with commitNow destroys and recreates the fragment's view
        // while the same fragment instance stays, so results from the following scan must reach
        // the new list.
        fragments.beginTransaction().detach(found).commitNow();
        fragments.beginTransaction().attach(found).commitNow();
        AddDeviceActivityTest.scanFor2s();

        // The list is looked up in the fragment's current view, not through the activity, to be
        // sure it is the recreated one.
        RecyclerView list = found.requireView().findViewById(R.id.img_scan_device_list);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void broadcastScaleIsListedUnderItsBroadcastType() throws Exception {
        StubBleDevice.enableBluetooth();
        new StubBleDevice("C0:FF:EE:00:00:01", "BC-1", 1, 2, 3).setBroadcast(true).advertise();

        // The advertiser reports type 1 with the broadcast flag set, while the screen is opened
        // for 65536. The tap must then carry 65536, the requested type, on to
        // NotConnectBindDeviceActivity.
        AppStart.startAddModuleActivity(Robolectric.buildActivity(Activity.class).setup().get(), 65536);
        Activity scan = AddDeviceActivityTest.startNext(ScanDeviceActivity.class);
        AddDeviceActivityTest.scanFor2s();
        RecyclerView list = scan.findViewById(R.id.img_scan_device_list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        StartApp.settle();

        Intent bind = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NotConnectBindDeviceActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals(65536, bind.getIntExtra("deviceType", 0));
    }

    @Test
    public void bluetoothOffAsksToTurnItOn() throws Exception {
        // Bluetooth is never enabled in this test, so when the delayed scan starts, the screen's
        // only action is the system enable request.
        AppStart.startAddModuleActivity(Robolectric.buildActivity(Activity.class).setup().get(), 14);
        AddDeviceActivityTest.startNext(ScanDeviceActivity.class);
        AddDeviceActivityTest.scanFor2s();

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, next.getAction());
    }
}
