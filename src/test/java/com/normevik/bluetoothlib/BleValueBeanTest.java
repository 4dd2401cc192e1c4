/*
 * Builds raw BLE advertisements byte by byte, parses them with the platform ScanRecord, wraps them
 * in a ScanResult for a remote device, and checks what BleValueBean reads from them. The parse
 * helper lays out the same elements in the same order each time. A test can therefore vary only
 * the MAC, the 16-bit service UUID, the manufacturer bytes and any trailing elements.
 */
package com.normevik.bluetoothlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import com.normevik.bluetoothlib.bean.BleValueBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Advertising data parsed into BleValueBean: MAC, name, RSSI and the ids of the manufacturer data.
 */
@RunWith(RobolectricTestRunner.class)
public class BleValueBeanTest {

    /** flags, one 16-bit service UUID, manufacturer data, then the given name elements */
    private static BleValueBean parse(String mac, int uuid16, byte[] manufacturer, byte[] rest) {
        // Each element is length, type, payload, and the length counts the type byte: flags
        // (length 2), then a 16-bit UUID list (length 3, UUID low byte first), then the
        // manufacturer header. That header's length is the data length plus one, so the 9 ids
        // bytes below get length 10.
        byte[] head = {2, 0x01, 0x06, 3, 0x03, (byte) uuid16, (byte) (uuid16 >> 8),
                (byte) (manufacturer.length + 1), (byte) 0xFF};
        byte[] data = new byte[head.length + manufacturer.length + rest.length];
        System.arraycopy(head, 0, data, 0, head.length);
        System.arraycopy(manufacturer, 0, data, head.length, manufacturer.length);
        System.arraycopy(rest, 0, data, head.length + manufacturer.length, rest.length);
        // RSSI -67 and timestamp 0 are fixed here, which is why the RSSI assertion expects -67.
        return new BleValueBean(new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac),
                ScanRecord.parseFromBytes(data), -67, 0));
    }

    @Test
    public void idsNameAndMacComeFromTheAdvertisement() {
        // As asserted, bytes 3-4 give cid 4, bytes 5-6 give vid 0x0102, bytes 7-8 give pid 0x0AFB
        // and the ninth byte gives the binding, each pair read high byte first.
        byte[] ids = {(byte) 0xAC, 0x05, 0x00, 0x04, 0x01, 0x02, 0x0A, (byte) 0xFB, (byte) 0xAA};
        // A trailing element of length 3 and type 0x09 that holds the two name characters.
        BleValueBean bean = parse("C0:FF:EE:00:00:04", 0xFFE0, ids, new byte[]{3, 0x09, 'B', 'S'});

        assertEquals("C0:FF:EE:00:00:04", bean.getMac());
        assertEquals("BS", bean.getName());
        assertEquals(-67, bean.getRssi());
        assertEquals(4, bean.getCid());
        assertEquals(0x0102, bean.getVid());
        assertEquals(0x0AFB, bean.getPid());
        assertEquals((byte) 0xAA, bean.getBinding());
        assertFalse(bean.isBroadcastModule());
    }

    @Test
    public void broadcastUuidShortDataAndEquality() {
        // Eight manufacturer bytes leave no ninth byte, so the binding is expected as 0; with no
        // name element the name is expected as the empty string, not null.
        BleValueBean broadcast = parse("C0:FF:EE:00:00:01", 0xF0A0,
                new byte[]{(byte) 0xAC, 0x05, 0x00, 0x01, 0x00, 0x02, 0x00, 0x03}, new byte[0]);
        assertTrue(broadcast.isBroadcastModule());
        assertEquals(1, broadcast.getCid());
        assertEquals(0, broadcast.getBinding());
        assertEquals("", broadcast.getName());

        // With only four bytes, cid and vid are expected as 0 even though the 0x00, 0x04 pair that
        // gave cid 4 above is present.
        BleValueBean shortData = parse("C0:FF:EE:00:00:02", 0xFFE0, new byte[]{(byte) 0xAC, 0x05, 0x00, 0x04}, new byte[0]);
        assertEquals(0, shortData.getCid());
        assertEquals(0, shortData.getVid());

        // The same MAC with another UUID and two-byte data is expected to be equal, and a
        // different MAC unequal.
        assertEquals(broadcast, parse("C0:FF:EE:00:00:01", 0xFFE0, new byte[]{0, 0}, new byte[0]));
        assertNotEquals(broadcast, shortData);
    }
}
