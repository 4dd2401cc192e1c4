/*
 * Drives the BLE service under Robolectric against stub devices and logs every OnCallbackBle
 * callback and every CallbackDisIm disconnect notice as text in one ordered list that the
 * assertions compare whole. Before each test a fresh service gets the callback and the disconnect
 * listener is registered; after it the listener is removed. Scanning is checked before and after
 * Bluetooth is enabled, with a scan filter and a timeout. A connected stub answers written frames
 * and pushes notifications, and disconnects, refused connections included, must reach both the
 * callback and the listener in that order.
 */
package com.normevik.bluetoothlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.config.BleConfig;
import com.normevik.bluetoothlib.device.BaseBleDeviceData;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.device.SendMcuBean;
import com.normevik.bluetoothlib.listener.CallbackDisIm;
import com.normevik.bluetoothlib.listener.OnBleVersionListener;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.bluetoothlib.listener.OnCallbackDis;
import com.normevik.bluetoothlib.listener.OnScanFilterListener;
import com.normevik.bluetoothlib.server.ELinkBleServer;
import com.normevik.stubble.StubBleDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The BLE service: scanning with the callers' UUID filters and scan filter, connecting, the frames of a
 * connected device, and the connect and disconnect callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class ELinkBleServerTest {

    /**
     * Upper-case form; the connect tests pass it lower-cased and expect the callbacks to report
     * this form.
     */
    private static final String MAC = "C0:FF:EE:00:00:04";

    private ELinkBleServer mServer;
    /**
     * Shared by the callback and the disconnect listener, so its order shows which of the two was
     * told first.
     */
    private final List<String> mEvents = new ArrayList<>();
    /**
     * Lives in a shared CallbackDisIm registry, so tearDown must remove it or later tests would
     * log its events too.
     */
    private final OnCallbackDis mDis = (mac, status) -> mEvents.add("dis-listener " + mac + " " + status);

    private final OnCallbackBle mCallback = new OnCallbackBle() {
        @Override
        public void onScanning(BleValueBean data) {
            mEvents.add("scanning " + data.getMac() + " " + data.getCid());
        }

        @Override
        public void onScanTimeOut() {
            mEvents.add("timeout");
        }

        @Override
        public void onConnecting(String mac) {
            mEvents.add("connecting " + mac);
        }

        @Override
        public void onConnectionSuccess(String mac) {
            mEvents.add("connected " + mac);
        }

        @Override
        public void onServicesDiscovered(String mac) {
            mEvents.add("discovered " + mac);
        }

        @Override
        public void onDisConnected(String mac, int code) {
            mEvents.add("disconnected " + mac + " " + code);
        }

        @Override
        public void bleClose() {
            mEvents.add("bleClose");
        }
    };

    @Before
    public void setUp() {
        // setupService creates the service and runs its onCreate, so it is ready before the
        // callback is set.
        mServer = Robolectric.setupService(ELinkBleServer.class);
        mServer.setOnCallback(mCallback);
        CallbackDisIm.getInstance().addListListener(mDis);
    }

    @After
    public void tearDown() {
        CallbackDisIm.getInstance().removeListener(mDis);
    }

    @Test
    public void scanPassesOnlyFilteredUuidsAndListenerChoiceUntilTimeout() {
        // Bluetooth is not yet enabled, so the only event expected is bleClose and no scanning
        // result.
        mServer.scanLeDevice(1000, BleConfig.UUID_SERVER_AILINK);
        assertEquals(Collections.singletonList("bleClose"), mEvents);
        mEvents.clear();

        StubBleDevice.enableBluetooth();
        // The third constructor argument is what the scanning event reports as cid, here 4.
        new StubBleDevice(MAC, "BS-1", 4, 7, 9).advertise();
        // Cid 14, which the filter set below rejects.
        new StubBleDevice("C0:FF:EE:00:00:0E", "FS-1", 14, 1, 1).advertise();
        // Broadcast stub; like the filtered one and the raw result below, it is expected to
        // produce no scanning event.
        new StubBleDevice("C0:FF:EE:00:00:01", "BC-1", 1, 1, 1).setBroadcast(true).advertise();
        // a device without the library's service, and one without any advertised service
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ShadowBluetoothLeScanner scanner = Shadow.extract(adapter.getBluetoothLeScanner());
        scanner.addScanResult(new ScanResult(adapter.getRemoteDevice("C0:FF:EE:00:00:AA"),
                ScanRecord.parseFromBytes(new byte[]{3, 0x03, 0x0D, 0x18}), -50, 0));
        // Returning false drops a result before onScanning; here that is only the cid 14 device.
        mServer.setOnScanFilterListener(new OnScanFilterListener() {
            @Override
            public boolean onFilter(BleValueBean bean) {
                return bean.getCid() != 14;
            }
        });

        mServer.scanLeDevice(1000, BleConfig.UUID_SERVER_AILINK);
        // Runs the posted scan results so the events are recorded before the check.
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList("scanning " + MAC + " 4"), mEvents);
        assertTrue(mServer.isScanStatus());

        // Advancing one second reaches the 1000 ms passed to scanLeDevice; the scan must then
        // report timeout, clear the scan status and leave the scanner with no active scan.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("timeout", mEvents.get(mEvents.size() - 1));
        assertFalse(mServer.isScanStatus());
        assertTrue(scanner.getActiveScans().isEmpty());
    }

    @Test
    public void connectedDeviceExchangesFramesAndReportsDisconnect() {
        StubBleDevice.enableBluetooth();
        StubBleDevice device = new StubBleDevice(MAC, "BS-1", 4, 7, 9)
                .setReply((d, frame) -> Collections.singletonList(StubBleDevice.mcuFrame(4, new byte[]{0x02, 0x10})));
        device.advertise();
        // Lower-case MAC on purpose; the events below still name the upper-case one.
        mServer.connectDevice(MAC.toLowerCase());
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("connecting " + MAC, "connected " + MAC, "discovered " + MAC), mEvents);
        assertTrue(device.isConnected());

        BleDevice bleDevice = mServer.getBleDevice(MAC.toLowerCase());
        List<String> got = new ArrayList<>();
        // Logs each notification as type, payload length and second byte; for the reply, 0x10
        // becomes 16, so the entry is "4:2:16".
        new BaseBleDeviceData(bleDevice) {
            @Override
            public void onNotifyData(byte[] hex, int type) {
                got.add(type + ":" + hex.length + ":" + hex[1]);
            }
        }.sendData(mcu(new byte[]{0x01}));
        bleDevice.setOnBleVersionListener(new OnBleVersionListener() {
            @Override
            public void onBmVersion(String version) {
                got.add("version " + version);
            }
        });
        byte[] bad = StubBleDevice.mcuFrame(4, new byte[]{0x02, 0x11});
        // Changing the second-to-last byte makes a frame that the assertion below expects to be
        // dropped: no "4:2:17" entry appears.
        bad[bad.length - 2]++;
        device.notifyData(bad);
        // The frame starting 0x8E is expected to reach the version listener as "V1", not
        // onNotifyData.
        device.notifyData(StubBleDevice.bleFrame(new byte[]{(byte) 0x8E, 'V', '1'}));
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("4:2:16", "version V1"), got);
        // Only the one sendData frame was written; the incoming frames caused no writes.
        assertEquals(1, device.getWritten().size());

        mEvents.clear();
        device.disconnect();
        ShadowLooper.idleMainLooper();
        // The callback is told first and the disconnect listener second, both with code 0, and the
        // device is no longer held by the server.
        assertEquals(List.of("disconnected " + MAC + " 0", "dis-listener " + MAC + " 0"), mEvents);
        assertNull(mServer.getBleDevice(MAC));
    }

    @Test
    public void refusedConnectionIsReportedAsDisconnect() {
        StubBleDevice.enableBluetooth();
        // Not advertised and set to refuse, so the connect attempt fails.
        new StubBleDevice(MAC, "BS-1", 4, 7, 9).setAcceptConnection(false);
        mServer.connectDevice(MAC);
        ShadowLooper.idleMainLooper();

        // A refused attempt is reported as a disconnect with status 133 to both receivers, after
        // the connecting event.
        assertEquals(List.of("connecting " + MAC, "disconnected " + MAC + " 133", "dis-listener " + MAC + " 133"), mEvents);
        assertNull(mServer.getBleDevice(MAC));
        // After the refusal the server accepts a new attempt and reports connecting again.
        mServer.connectDevice(MAC);
        assertEquals("connecting " + MAC, mEvents.get(mEvents.size() - 1));
    }

    /**
     * A frame of type 4, the type the stub's reply above also uses.
     */
    private static SendMcuBean mcu(byte[] payload) {
        SendMcuBean bean = new SendMcuBean();
        bean.setHex(4, payload);
        return bean;
    }
}
